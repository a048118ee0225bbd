/*
 * Builds and runs the home menu screen on a 480×800 virtual stage: a background, an animated eyes
 * image and title, a play button, sound and vibration toggles, and a particle effect. show creates
 * the camera, stage, actors and looping tweens, and wires click listeners; render then advances
 * the shared tween manager and the stage each frame. Each click plays a short press tween, and the
 * real action (next screen, or flipping a setting and its icon) runs only in that tween's
 * completion callback. Pressing Back asks the global comments dialog handler for its wall and
 * exits the app.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.ParticleEffectActor;
import zenmezo.n3.common.SuoniSingleton;
import zenmezo.n3.lib.MainGame;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

/**
 * La classe SceneHome è la scena che mostra il menu iniziale
 * Contiene i bottoni per avviare il gioco, abilitare o meno i suoni e altre opzioni
 *
 */
public class SceneHome extends GameScreen {
	/**
	 * Created in show and released in dispose, so show must run before render or dispose.
	 */
	SpriteBatch batch;
	OrthographicCamera camera;
	Image background;
	Image titolo;
	Image bottoneLevels;
	Image occhi;
	Image bottoneSuoni;
	Image bottoneVibrazioni;
	Image sky;
	/**
	 * Two-frame strips cut from a horizontal sheet: index 1 is drawn while the setting is on,
	 * index 0 while it is off.
	 */
	TextureRegion[] vibrazioniFrames;
	TextureRegion[] suoniFrames;
	ParticleEffect particleEffect;
	float rotazione1, rotazione2;
	float[] xLittleFire = new float[]{134, 142, 40, 241, 194};
	float[] yLittleFire = new float[]{285, 453, 308, 461, 387};
	Timer[] timer = new Timer[6];
	/**
	 * Latches after the first Back press so showWall runs once even though isKeyPressed stays true
	 * over several frames.
	 */
	boolean wallMostrato = false;
	int[] posizioneYPalla = new int[]{-300, -280, -205, -51, 19, 200, 344, 430, 500};
	int[] posizioneXPalla = new int[]{210, 350, 275, 452, 278, 519, 280, 350, 420};

	public SceneHome() {
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	/**
	 * Tweens are advanced before stage.act so actor properties changed by tweens are in place
	 * before the stage draws this frame.
	 */
	public void render (float delta) {	
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear (GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		if (manager != null) {
			manager.update(delta); // Update the tweens.
		}
		camera.update();
		// we instruct the camera to render and apply things
		batch.setProjectionMatrix(camera.combined);
		// The stage step is capped at 1/30 s, so a 0.1 s frame moves actors by only about 0.033 s;
		// tweens above still get the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		// Back is polled, not handled as an event, and only acts when a dialog handler exists;
		// without one the key does nothing here.
		if(Gdx.input.isKeyPressed(Input.Keys.BACK) && MainGame.commentiDialogHandler != null && ! wallMostrato) {
			wallMostrato = true;
			MainGame.commentiDialogHandler.showWall();
			Gdx.app.exit();
		}
	}

	public void resize (int width, int height) {
	}

	/**
	 * Everything is rebuilt on every show, and the stage becomes the input processor, so input
	 * reaches these buttons only after this runs.
	 */
	public void show () {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480,  800);

		// Stage and camera share the 480×800 virtual size, so every setPosition below is in those
		// units whatever the device resolution.
		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		background = new Image(MainGame.istanza.assets.get("data/copertina.jpg", Texture.class));
		// Aligns the image's top edge with y = 800; a taller image spills below the bottom.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		occhi = new Image(MainGame.istanza.assets.get("data/occhi.png", Texture.class));
		occhi.setPosition(64.5f, 641.5f);
		// centraOrigine runs before the tween starts so the looping animation pivots around the
		// image centre rather than its corner.
		Common.centraOrigine(occhi);
		// Tween.INFINITY with yoyo plays the tween forward, then backward, forever, with no
		// delay between cycles.
		Timeline.createSequence()
						.beginSequence()
						.push(
										Tween.to(occhi, 6, 2f)
														.target(255f, 0f, 0f)
														.ease(Bounce.INOUT)
						)
						.end()
						.repeatYoyo(Tween.INFINITY, 0)
						.start(manager);
		stage.addActor(occhi);

		titolo = new Image(MainGame.istanza.assets.get("data/titleFinal.png", Texture.class));
		titolo.setPosition(7, 371);
		stage.addActor(titolo);

		Common.centraOrigine(titolo);

		// Two 3 s steps toward 0.8 and back to 1.0, repeated with no pause, give a 6 s cycle;
		// repeat rather than repeatYoyo because the sequence already returns to its start.
		Timeline.createSequence()
						.beginSequence()
						.push(
										Tween.to(titolo, 3, 3f)
														.target(0.8f, 0.8f)
														.ease(Linear.INOUT)
						)
						.push(Tween.to(titolo, 3, 3f).target(1.0f, 1.0f).ease(Linear.INOUT))
						.end()
						.repeat(Tween.INFINITY, 0)
						.start(manager);

		// Bottoni configurazione
		Texture sheetVibrazioni = MainGame.istanza.assets.get("data/bottone_vibrazioni.png", Texture.class);
		// Splitting at half the width gives row 0 with two frames; the sheet must hold exactly two
		// side-by-side images.
		vibrazioniFrames = TextureRegion.split(sheetVibrazioni, sheetVibrazioni.getWidth() / 2, sheetVibrazioni.getHeight())[0];

		Texture sheetSuoni = MainGame.istanza.assets.get("data/bottone_suoni.png", Texture.class);
		suoniFrames = TextureRegion.split(sheetSuoni, sheetSuoni.getWidth() / 2, sheetSuoni.getHeight())[0];

		bottoneLevels = new Image(MainGame.istanza.assets.get("data/play.png", Texture.class));

		// The initial icon reflects the stored setting, so the button shows the right state before
		// any click.
		if(Common.getSoundOn()) {
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[1]));
		} else {
			bottoneSuoni = new Image(new TextureRegionDrawable(suoniFrames[0]));
		}
		if(Common.getVibrazioneOn()) {
			bottoneVibrazioni = new Image(new TextureRegionDrawable(vibrazioniFrames[1]));
		} else {
			bottoneVibrazioni = new Image(new TextureRegionDrawable(vibrazioniFrames[0]));
		}

		Common.centraOrigine(bottoneLevels);
		Common.centraOrigine(bottoneSuoni);
		Common.centraOrigine(bottoneVibrazioni);

		bottoneLevels.setPosition(91, 58);
		bottoneSuoni.setPosition(3, 81);
		bottoneVibrazioni.setPosition(378, 81);

		// This sequence already goes there and back and is also yoyoed, so each cycle plays
		// forward then mirrored, 8 s in total.
		Timeline.createSequence()
						.beginSequence()
						.push(
										Tween.to(bottoneLevels, 3, 2f)
														.target(1.05f, 1.0f)
														.ease(Linear.INOUT)
						)
						.push(Tween.to(bottoneLevels, 3, 2f).target(1.0f, 1.0f).ease(Linear.INOUT))
						.end()
						.repeatYoyo(Tween.INFINITY, 0)
						.start(manager);

		// Tween type 4 swings between -2 and 2 over 0.75 s per step; the sound and vibration
		// buttons use identical timings so they move in step.
		Timeline.createSequence()
						.beginSequence()
						.push(
										Tween.to(bottoneSuoni, 4, 0.75f)
														.target(-2f)
														.ease(Linear.INOUT)
						)
						.push(Tween.to(bottoneSuoni, 4, 0.75f).target(2f).ease(Linear.INOUT))
						.end()
						.repeatYoyo(Tween.INFINITY, 0)
						.start(manager);

		Timeline.createSequence()
						.beginSequence()
						.push(
										Tween.to(bottoneVibrazioni, 4, 0.75f)
														.target(-2f)
														.ease(Linear.INOUT)
						)
						.push(Tween.to(bottoneVibrazioni, 4, 0.75f).target(2f).ease(Linear.INOUT))
						.end()
						.repeatYoyo(Tween.INFINITY, 0)
						.start(manager);

		bottoneLevels.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click sound plays at once, while the screen change waits for the 0.2 s down
				// and 0.2 s up press animation.
				SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence()
								.beginSequence()
								.push(
												Tween.to(bottoneLevels, 3, 0.2f)
																.target(0.95f, 0.95f)
																.ease(Linear.INOUT)
								)
								.push(Tween.to(bottoneLevels, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
								.end()
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										// Runs when the press timeline completes, about 0.4 s
										// after the click; argument 0 is passed to the screen
										// manager together with this screen.
										ScreenManager.getInstance().nextLevel(SceneHome.this, 0);
									}
								})
								.start(manager);
			}
		});
		// The toggle is applied in the completion callback, so a second tap during the 0.4 s press
		// animation still sees the old setting.
		bottoneSuoni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence()
								.beginSequence()
								.push(
												Tween.to(bottoneSuoni, 3, 0.2f)
																.target(0.8f, 0.8f)
																.ease(Linear.INOUT)
								)
								.push(Tween.to(bottoneSuoni, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
								.end()
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										// The stored flag, the music state and the icon frame are
										// changed together so the three stay consistent.
										if(Common.getSoundOn()) {
											Common.setSound(false);
											SuoniSingleton.getInstance().pauseMusica();
											bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[0]));
										} else {
											// When enabling, music resumes before the flag is set;
											// when disabling, the flag is cleared before music
											// pauses.
											SuoniSingleton.getInstance().resumeMusica();
											Common.setSound(true);
											bottoneSuoni.setDrawable(new TextureRegionDrawable(suoniFrames[1]));
										}
									}
								})
								.start(manager);
			}
		});
		// Same pattern as the sound button, but only the flag and the icon change; no audio call
		// is made.
		bottoneVibrazioni.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick1();
				Timeline.createSequence()
								.beginSequence()
								.push(
												Tween.to(bottoneVibrazioni, 3, 0.2f)
																.target(0.8f, 0.8f)
																.ease(Linear.INOUT)
								)
								.push(Tween.to(bottoneVibrazioni, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
								.end()
								.setCallback(new TweenCallback() {
									@Override
									public void onEvent(int type, BaseTween<?> source) {
										// The stored flag is the source of truth: the new icon
										// frame is chosen from it, not from the current drawable.
										if(Common.getVibrazioneOn()) {
											Common.setVibrazione(false);
											bottoneVibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[0]));
										} else {
											Common.setVibrazione(true);
											bottoneVibrazioni.setDrawable(new TextureRegionDrawable(vibrazioniFrames[1]));
										}
									}
								})
								.start(manager);
			}
		});

		// Buttons are added after the title and eyes so they draw on top; the play button goes
		// last and is drawn above the two toggles.
		stage.addActor(bottoneSuoni);
		stage.addActor(bottoneVibrazioni);
		stage.addActor(bottoneLevels);

		// The stage is given the same camera updated in render, so the projection set on the batch
		// matches what the stage draws.
		stage.setCamera(camera);

		// Music starts on each show of this screen.
		SuoniSingleton.getInstance().suonaMusica();

		// The effect instance comes from the shared asset manager, so its state and position are
		// shared with anyone else fetching the same asset.
		particleEffect = MainGame.istanza.assets.get("data/particle/fireballs2.p", ParticleEffect.class);
		particleEffect.setPosition(50, 0);

		ParticleEffectActor particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);

		stage.addActor(particleEffectActor);
		// The particle actor is added last and sits on top; disabling touch lets taps pass through
		// to the buttons underneath.
		particleEffectActor.setTouchable(Touchable.disabled);
	}

	public void hide () {
	}

	public void pause () {
	}

	public void resume () {
	}

	public void dispose () {
		// Textures and the particle effect come from the shared asset manager, so only the batch
		// and the stage created in show are released here.
		batch.dispose();
		Common.dispose(stage);
	}
}
