/*
 * Plays the game's sound effects and background music, always through the shared asset manager
 * with paths of the form data/suoni/<name>.<estensione>. Each effect method plays its sound at
 * full volume only when Common.getSoundOn() is true. Most of them also vibrate for a fixed number
 * of milliseconds when Common.getVibrazioneOn() is true, and the two settings are checked
 * independently. The assets must already be loaded in MainGame.istanza.assets, because assets.get
 * is used directly. The music methods act on one looping track: start obeys the sound setting,
 * while stop, pause and resume do not.
 */
package zenmezo.n3.common;

import zenmezo.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Reached through getInstance, which is the only place init is called, so the file extension is
 * set before any path is built.
 */
public class SuoniSingleton {

	private static SuoniSingleton instance = null;
	/**
	 * Suffix appended to every asset path; init sets it to "ogg".
	 */
	String estensione;

	protected SuoniSingleton() {
	}

	public static SuoniSingleton getInstance() {
		if (instance == null) {
			instance = new SuoniSingleton();
			// Runs only on first creation, so later getInstance calls keep the same extension.
			instance.init(); 
		}
		return instance;
	}

	public void init() {
		estensione = "ogg";
	}
	/**
	 * Sound only, with no vibration, like passi, campanelle, zanza and arrivo.
	 */
	public void playAperturaporta() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/aperturaporta."+estensione, Sound.class).play(1.0f);
		}
	}
	public void playPassi() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/passi."+estensione, Sound.class).play(1.0f);
		}
	}
	public void playVetro() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/vetro."+estensione, Sound.class).play(1.0f);
		}
		// Vibration is separate from the sound setting, so with sound off but vibration on the
		// device still vibrates for 200 ms.
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(200);
		}
	}
	
	public void playCampanelle() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/campanelle."+estensione, Sound.class).play(1.0f);
		}
	}
	public void playClickmetallico2() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/clickmetallico2."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			// Clicks and small hooks use the shortest vibration (50 ms); the longest are
			// explosions at 400 ms and taglio at 500 ms.
			Gdx.input.vibrate(50);
		}
	}
	public void playSoffio() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/soffio."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playFire() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/fire."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playErrore() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/errore."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playRuota() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/ruota."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playRuota2() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/ruota2."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playIngoia() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/ingoia."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(200);
		}
	}
	public void playBeep() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/beep."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(50);
		}
	}
	public void playMattoni() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/mattoni."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(200);
		}
	}
	
	/**
	 * The asset path is "esplosione", even though the method name differs.
	 */
	public void playEplosione() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/esplosione."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(400);
		}
	}
	public void playInterruttore() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/interruttore."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(200);
		}
	}
	public void playPietre2() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/pietre2."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(200);
		}
	}
	public void playAggancio() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/aggancio."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(50);
		}
	}
	
	public void playTaglio() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/taglio."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(500);
		}
	}
	
	public void playSchiaccia2() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/schiaccia2."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playKnock() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/knock."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playClick1() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/click1."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playClick2() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/click2."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playSynth1() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/synth1."+estensione, Sound.class).play(1.0f);
		}
		if(Common.getVibrazioneOn()==true){
			Gdx.input.vibrate(100);
		}
	}
	public void playZanza() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/zanza."+estensione, Sound.class).play(1.0f);
		}
	}
	public void playArrivo() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/arrivo."+estensione, Sound.class).play(1.0f);
		}
	}
	
	
	/**
	 * Looping is set before play so the track repeats. If play throws, looping and play are tried
	 * once more, and an exception from that second attempt is not caught here.
	 */
	public void suonaMusica() {
		if(Common.getSoundOn()==true){
			MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).setLooping(true);
			try{
			MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).play();
			}catch(Exception e){
				MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).setLooping(true);
				MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).play();
			}
		}
	}
	/**
	 * Not gated by the sound setting, so the music can still be stopped after sound is turned off.
	 */
	public void stopMusica() {
		if(MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class)!=null){
			MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).stop();
		}
	}
	public void pauseMusica() {
		if(MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class)!=null){
			MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).pause();
		}
	}
	/**
	 * Plays only when the track is not already playing. Like pause and stop, it ignores the sound
	 * setting, so resuming after sound is turned off still starts playback.
	 */
	public void resumeMusica() {
		if(MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class)!=null){
			if(!MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).isPlaying()){
				MainGame.istanza.assets.get("data/suoni/musica."+estensione, Music.class).play();
			}
		}
	}

}
