/*
 * A switch puzzle scene: show() builds a 480x800 stage with a background, a door split into two
 * halves and eight toggle switches, and render() advances the tween manager and the stage each
 * frame. Each switch click flips its entry in stato and calls checkFinito. checkFinito compares
 * all eight entries with soluzione. On a match it runs the switch tweens, then the door tween,
 * then apriPorta, which shows a pulsing arrow and records the next level with ScreenManager.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.SaccaSingleton;
import zenmezo.n3.common.SuoniSingleton;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene55b extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;
	Image background;
	Texture backgroundTexture;
	Texture frecciaTexture;
	Image freccia;
	
	/**
	 * The scene number feeds the asset folder, the sacca setup and the level stored on completion;
	 * PRE works out to data/scene55b/.
	 */
	int NUM_SCENA = 55;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Texture interruttoreTexture;
	TextureRegion[] interruttoreTextureRegions;
	Image[] interruttori = new Image[8];
	/**
	 * These coordinates line up by index with interruttori, stato and soluzione: switch i is
	 * placed at (xInterruttori[i], yInterruttori[i]).
	 */
	float[] xInterruttori = {35, 35, 148, 148, 276, 276, 381, 381};
	float[] yInterruttori = {552, 407, 552, 380, 552, 380, 552, 407};
	boolean[] stato = new boolean[8];
	/**
	 * Target pattern: switches 0, 5, 6 and 7 on and the other four off; checkFinito requires all
	 * eight to match.
	 */
	boolean[] soluzione = {true, false, false, false, false, true, true, true};
	
	public Scene55b() {
		super();
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if(manager!=null) manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The actor time step is capped at 1/30 s so one long frame cannot make stage actions
		// jump, while the tween manager above still receives the raw delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		// The back key is polled rather than handled as an event, so nextLevel with -1 is called
		// on every frame the key is held.
		if(Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		// The stage viewport matches the camera's 480x800 ortho size, so actor coordinates and
		// camera units are the same.
		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		//BACKGROUND
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		//PORTA
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// The door image holds both halves side by side; cutting it into half-width cells gives
		// row 0 with the left half at index 0 and the right half at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for(int i=0;i<porta.length;i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0) {
				porta[i].setPosition(116, 314);
				porta[i].setOrigin(0, 0);
			} else {
				// The right half starts where the left half ends, at x = 116 + left width and the
				// same y of 314.
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The origin goes on the right half's own right edge, mirroring the left half's
				// origin at its left edge, so the door tween's transforms are anchored at the
				// outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		//interruttore
		interruttoreTexture = new Texture(Gdx.files.internal(PRE + "offon.png"));
		// offon.png is split into two halves: region 0 is drawn while a switch is off and region 1
		// while it is on.
		interruttoreTextureRegions = TextureRegion.split(interruttoreTexture, interruttoreTexture.getWidth() / 2, interruttoreTexture.getHeight())[0];
		for(int i=0;i<interruttori.length;i++) {
			// The loop variable i keeps changing, so the anonymous listener cannot capture it;
			// indice is a per-iteration copy that ties each listener to its own switch.
			int indice = i;
			stato[i] = false; //spento
			
			interruttori[i] = new Image(new TextureRegionDrawable(interruttoreTextureRegions[0]));
			interruttori[i].setPosition(xInterruttori[i], yInterruttori[i]);
			interruttori[i].addListener(new ClickListener() {
				public void clicked(InputEvent event,
						float x,
						float y) {
					SuoniSingleton.getInstance().playInterruttore();

					// State and drawable are flipped together, so the picture always matches
					// stato[indice].
					if(stato[indice]) {
						stato[indice] = false;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[0]));
					} else {
						stato[indice] = true;
						interruttori[indice].setDrawable(new TextureRegionDrawable(interruttoreTextureRegions[1]));
					}
					// The check runs after every click, so completion fires on the click that
					// makes the last mismatching entry match.
					checkFinito();
				}
			});
			stage.addActor(interruttori[i]);
		}
		
		//freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/moreComing.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(7, 427);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
	}

	/**
	 * All eight pairs are scanned without an early exit; finito stays true only if none differ.
	 * Example: with switches 0, 5 and 6 on but 7 off, index 7 differs and nothing happens.
	 */
	private void checkFinito() {
		boolean finito = true;
		for(int i=0;i<stato.length;i++) {
			if(stato[i]!=soluzione[i]) finito = false;
		}
		
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			
			Timeline t = Timeline.createSequence().beginSequence();
			// Each switch gets a 0.5 s tween of type 5 toward 0, queued one after another for 4 s
			// in total. Each switch is made untouchable right away, so no later click can change
			// stato or run this check again.
			for(int i=0;i<interruttori.length;i++) {
				t.push(Tween.to(interruttori[i], 5, 0.5f).target(0).ease(Linear.INOUT));
				interruttori[i].setTouchable(Touchable.disabled);
			}
			// The door tween starts only in the callback after the last switch tween ends, and
			// apriPorta runs only after both halves finish their parallel 1.2 s tweens.
			t.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							apriPorta();
						}
					})
					.start(manager);
				}
			}).start(manager);
		}
	}

	/**
	 * Adds the arrow, runs a 2 s tween of type 5 toward 1, stores level 56 and starts an endless
	 * loop of two 2 s type-3 tweens, first to 0.95 and then back to 1.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		// The alpha is set to 0 before the tween toward 1 starts.
		freccia.setColor(1f, 1f, 1f, 0);
		
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		})
		.start(manager);
		
		ScreenManager.getInstance().setLivello(NUM_SCENA + 1);
		
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 3, 2f).target(0.95f, 0.95f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 2f).target(1, 1).ease(Linear.INOUT))
		.end()
		.repeat(Tween.INFINITY, 0)
		.start(manager);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// Releases the textures, stage and batch created in show(); interruttoreTexture backs
		// every switch drawable.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(interruttoreTexture);
	}

}
