/*
 * A fire scene: show() builds a stage with a background, a two-half door, an extinguisher covered
 * by a glass case, a hammer, and fire and smoke particle effects, and render() advances the tweens
 * and the stage. Clicking the case while getSelezionato(0) returns 2 fades the case and puts the
 * extinguisher into the sacca. Clicking the fire area while getSelezionato(1) returns 2 stops the
 * fire, starts the smoke and runs the door tween. When the door tween ends, apriPorta shows a
 * pulsing arrow. A single click on the arrow closes the starting door and moves to level 6.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.ParticleEffectActor;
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
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene5b extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;
	Image background;
	Texture backgroundTexture;
	Texture frecciaTexture;
	Image freccia;
	
	/**
	 * PRE works out to data/scene5b/, the folder for every scene-specific asset below.
	 */
	int NUM_SCENA = 5;
	String PRE = "data/scene" + NUM_SCENA + "b/";
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Texture estintoreTexture;
	Image estintore;
	Texture tecaTexture;
	Image teca;
	Texture martelloTexture;
	Image martello;
	/**
	 * particleEffect is the fire and particleEffect2 the smoke; each is drawn through its own
	 * ParticleEffectActor added in show().
	 */
	ParticleEffect particleEffect;
	ParticleEffect particleEffect2;
	
	public Scene5b() {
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
		// Capping the step at 1/30 s keeps stage actions and particle actors from jumping after a
		// slow frame.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();
		if(Gdx.input.isKeyPressed(Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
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
		// Row 0 of the split holds the left door half at index 0 and the right half at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for(int i=0;i<porta.length;i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0) {
				porta[i].setPosition(113, 319);
				porta[i].setOrigin(0, 0);
			} else {
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
				// The right half's origin sits at its own right edge and the left half's at its
				// left edge, so the door tween is anchored at the outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		//corpo estintore
		estintoreTexture = new Texture(Gdx.files.internal(PRE + "estintore.png"));
		// The extinguisher is added before the case, so the case, at nearly the same spot, is
		// drawn over it and gets clicks first.
		estintore = new Image(estintoreTexture);
		estintore.setPosition(8, 411);
		Common.centraOrigine(estintore);
		stage.addActor(estintore);
		
		//uso estintore sul fuoco
		background.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event,
					float x,
					float y) {
				
				// The hit box is centred on (240,143), 240 wide and 300 tall: x in (120,360) and y
				// in (-7,293). A click at (240,100) with getSelezionato(1) equal to 2 passes; one
				// at (100,100) fails because |100-240| = 140 is not below 120.
				if((Math.abs(x-240))<120 && (Math.abs(y-143))<150 && SaccaSingleton.getInstance().getSelezionato(1) == 2) {
					// Disabling the background makes this sequence run only once, even though the
					// door tween takes 1.2 s.
					background.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playSoffio();
					// allowCompletion lets the fire's existing particles run out instead of
					// restarting, while the smoke effect begins.
					particleEffect.allowCompletion();
					particleEffect2.start();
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
			}
		});
		
		//martello
		martelloTexture = new Texture(Gdx.files.internal(PRE + "martello.png"));
		// The hammer goes into the sacca at index 0 right away; the case listener queries the same
		// index with getSelezionato(0).
		martello = new Image(martelloTexture);
		martello.setPosition(421, 263);
		Common.centraOrigine(martello);
		stage.addActor(martello);
		//inserisco in sacca
		Common.inserisciInSacca(martello, 0);
		
		//teca
		tecaTexture = new Texture(Gdx.files.internal(PRE + "teca.png"));
		teca = new Image(tecaTexture);
		teca.setPosition(3, 411);
		Common.centraOrigine(teca);
		stage.addActor(teca);
		teca.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event,
					float x,
					float y) {
				// Clicks are ignored unless getSelezionato(0) returns 2, so the case stays in
				// place.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 2) {	
					SuoniSingleton.getInstance().playVetro();

					Timeline.createSequence().beginSequence()
					.push(Tween.to(teca, 5, 1.5f).target(0).ease(Linear.INOUT))
					.end()
					.start(manager);
					// The case is disabled at once rather than after the 1.5 s fade, so repeated
					// clicks cannot replay the sound or insert the extinguisher again.
					teca.setTouchable(Touchable.disabled);
					// The extinguisher enters the sacca at index 1, the index the background
					// listener checks with getSelezionato(1).
					Common.inserisciInSacca(estintore, 1);
				}
			}
		});
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);
		
		
		//mi assicuro di settare la giusta camera per la camera prospettica del particle effect.
		stage.setCamera(camera);
		//fuoco
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/fireballs.p"),  Gdx.files.internal("data/particle"));
		particleEffect.setPosition(145, 290);
		// adding particle effect to actor
		ParticleEffectActor particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);
		// Particle actors sit above the background but take no touches, so clicks on the fire or
		// smoke reach the background listener.
		particleEffectActor.setTouchable(Touchable.disabled);
		
		particleEffect2 = new ParticleEffect();
		particleEffect2.load(Gdx.files.internal("data/particle/smokebig.p"),  Gdx.files.internal("data/particle"));
		particleEffect2.setPosition(236, 299);
		ParticleEffectActor particleEffectActor2 = new ParticleEffectActor();
		particleEffectActor2.setEffect(particleEffect2);
		stage.addActor(particleEffectActor2);
		particleEffectActor2.setTouchable(Touchable.disabled);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
	}

	private void apriPorta() {
		stage.addActor(freccia);
		// The alpha starts at 0 so the 2 s tween toward 1 is visible from the start.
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
		freccia.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				//chiudo porta inziale
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);

				// The listener removes itself so a second tap cannot call nextLevel twice.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// Scene5b.this is needed because this refers to the listener here; the target
				// level is 5 + 1 = 6.
				ScreenManager.getInstance().nextLevel(Scene5b.this,	NUM_SCENA + 1);
			}});
		// Pulses the arrow forever: 0.7 s to 0.9, 0.7 s back to 1, with no delay between repeats.
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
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
		// Both particle effects are released along with the textures, stage and batch created in
		// show().
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(estintoreTexture);
		Common.dispose(particleEffect);
		Common.dispose(particleEffect2);
		Common.dispose(martelloTexture);
		Common.dispose(tecaTexture);
	}

}
