package zenmezo.n3.common;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

/**
 * Helpers shared by the screens: saved progress and settings (kept in the preferences "dati"
 * that MainGame also uses), actor utilities, disposal and the door animations.
 */
public class Common {

	private static Preferences getDati() {
		return Gdx.app.getPreferences("dati");
	}

	/**
	 * Highest level reached; 1 when nothing is saved, so the first level is always open.
	 */
	public static int getNextLevel() {
		return getDati().getInteger("nextLevel", 1);
	}

	public static void setNextLevel(int livello) {
		Preferences dati = getDati();
		dati.putInteger("nextLevel", livello);
		dati.flush();
	}

	public static boolean getSoundOn() {
		return getDati().getBoolean("soundOn", true);
	}

	public static void setSound(boolean on) {
		Preferences dati = getDati();
		dati.putBoolean("soundOn", on);
		dati.flush();
	}

	public static boolean getVibrazioneOn() {
		return getDati().getBoolean("vibrazioneOn", true);
	}

	public static void setVibrazione(boolean on) {
		Preferences dati = getDati();
		dati.putBoolean("vibrazioneOn", on);
		dati.flush();
	}

	/**
	 * Scale and rotation then pivot on the middle of the actor.
	 */
	public static void centraOrigine(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * Scale then keeps the lower-left corner in place.
	 */
	public static void resetOrigine(Actor actor) {
		actor.setOrigin(0, 0);
	}

	public static void setOpacity(Actor actor, float alpha) {
		Color colore = actor.getColor();
		actor.setColor(colore.r, colore.g, colore.b, alpha);
	}

	/**
	 * True when a and b are at most tolleranza apart.
	 */
	public static boolean inRange(float a, float b, float tolleranza) {
		return Math.abs(a - b) <= tolleranza;
	}

	public static void shuffleArray(int[] array) {
		for (int i = array.length - 1; i > 0; i--) {
			int j = MathUtils.random(i);
			int tmp = array[i];
			array[i] = array[j];
			array[j] = tmp;
		}
	}

	/**
	 * Null is allowed: some screens dispose what they never created.
	 */
	public static void dispose(Disposable risorsa) {
		if (risorsa != null) risorsa.dispose();
	}

	/**
	 * Cancels the timer's tasks and stops it; safe from inside one of its own tasks.
	 */
	public static void dispose(Timer timer) {
		if (timer != null) {
			timer.clear();
			timer.stop();
		}
	}

	/**
	 * Makes the image a bag item for the given slot: a tap puts it in the bag, the next taps
	 * select and deselect it.
	 */
	public static void inserisciInSacca(final Image oggetto, final int posizione) {
		oggetto.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				SaccaSingleton sacca = SaccaSingleton.getInstance();
				if (sacca.getSelezionato(posizione) == 0) {
					sacca.inserisciOggetto(posizione, oggetto);
				} else if (sacca.getSelezionato(posizione) == 1) {
					sacca.selezionaOggetto(posizione);
				} else if (sacca.getSelezionato(posizione) == 2) {
					sacca.deselezionaOggetto(posizione);
				}
			}
		});
	}

	/**
	 * Entrance: the two door leaves cover the whole screen and swing open on their outer edges,
	 * then leave the stage.
	 */
	public static void apriPortaInizale(final Stage stage, TweenManager manager, int numScena,
			TextureRegion[] porta) {
		final Image[] ante = aggiungiAnte(stage, porta);
		Timeline.createParallel()
				.push(Tween.to(ante[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				.push(Tween.to(ante[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						ante[0].remove();
						ante[1].remove();
					}
				})
				.start(manager);
	}

	/**
	 * Exit: the two door leaves swing shut over the whole screen.
	 */
	public static void chiudiPortaInizale(Stage stage, TweenManager manager, int numScena,
			TextureRegion[] porta) {
		final Image[] ante = aggiungiAnte(stage, porta);
		ante[0].setScale(0, 1);
		ante[1].setScale(0, 1);
		Timeline.createParallel()
				.push(Tween.to(ante[0], 3, 1.2f).target(1, 1).ease(Linear.INOUT))
				.push(Tween.to(ante[1], 3, 1.2f).target(1, 1).ease(Linear.INOUT))
				.start(manager);
	}

	/**
	 * Adds the left and right leaf on top of everything, each covering half the stage, with the
	 * origin on the hinge side. They take the touches while they are there.
	 */
	private static Image[] aggiungiAnte(Stage stage, TextureRegion[] porta) {
		Image[] ante = new Image[2];
		float larghezza = stage.getWidth() / 2;
		for (int i = 0; i < ante.length; i++) {
			ante[i] = new Image(new TextureRegionDrawable(porta[i]));
			ante[i].setBounds(i * larghezza, 0, larghezza, stage.getHeight());
			ante[i].setOrigin(i * larghezza, 0);
			stage.addActor(ante[i]);
		}
		return ante;
	}
}
