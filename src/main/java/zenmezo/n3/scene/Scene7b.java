/*
 * Runs a screen where bird can be placed into SaccaSingleton, and once getSelezionato(0) returns
 * 2, tapping cucu reveals bird2, opens the two porta halves and then shows freccia, whose click
 * moves to scene 8. Every click on box slides it 6 pixels right with a smoke burst; nothing limits
 * this or ties it to the door. show builds all actors, textures and listeners and must run before
 * render, which steps the tween manager and the stage each frame. Holding BACK leaves with level
 * -1.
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

public class Scene7b extends GameScreen {

	int NUM_SCENA = 7;
	/**
	 * Evaluated at field initialization, giving "data/scene7b/" as the prefix for this scene's
	 * assets.
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";

	TextureRegion portaTextureRegions[];

	Image porta[]= new Image[2];

	Texture birdTexture;
	Texture portaTexture;

	Image background;
	Texture backgroundTexture;

	Image freccia;
	Texture frecciaTexture;

	Image bird;
	Image bird2;

	Image box;
	Texture boxTexture;

	Image  cucu ;
	Texture cucuTexture;

	OrthographicCamera camera;
	SpriteBatch batch;

	/**
	 * Pixels box moves right per click: after five clicks box goes from x 62 to 92, and nothing
	 * stops it from leaving the 480-wide view.
	 */
	int spostamento=6;

	public ParticleEffect particleEffect;

	public Scene7b(){
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// The null check lets render run before a manager exists; otherwise it drives the door,
		// bird2 and freccia tweens with the uncapped delta.
		if(manager != null){
			manager.update(delta);
		}

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Caps actor time at 1/30 s per frame, so a long frame slows actions down rather than
		// skipping them ahead.
		float updateTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
		stage.act(updateTime);

		batch.begin();
		stage.draw();
		batch.end();

		// Checked on every frame, so this keeps firing while BACK is held, with -1 as the target
		// level.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {  
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// render relies on camera, stage and batch made here, so show must run before the first
		// render call.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage); 

		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg"+".jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		portaTextureRegions = TextureRegion.split(portaTexture,portaTexture.getWidth()/2,portaTexture.getHeight())[0];

		// Same layout as the other door: the left half at (115, 319) pivots at its bottom-left,
		// and the right half sits flush beside it, pivoting at its bottom-right. These halves stay
		// touchable.
		for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i==0){
				porta[i].setPosition(115, 319);
				porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// birdTexture backs both bird and bird2, so it is disposed only once.
		birdTexture= new Texture(Gdx.files.internal(PRE+"bird.png"));
		bird = new Image(birdTexture);
		bird.setPosition(220, 800-579);
		Common.centraOrigine(bird);
		stage.addActor(bird);
		bird.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				SuoniSingleton.getInstance().playClickmetallico2();

				// Branches on values 0, 1 and 2 of getSelezionato(0); any other value only plays
				// the sound.
				if(SaccaSingleton.getInstance().getSelezionato(0)==0){	
					SaccaSingleton.getInstance().inserisciOggetto(0, bird);
				}else if(SaccaSingleton.getInstance().getSelezionato(0)==1){	
					SaccaSingleton.getInstance().selezionaOggetto(0);
				}else if(SaccaSingleton.getInstance().getSelezionato(0)==2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		}); 


		boxTexture= new Texture(Gdx.files.internal(PRE+"box.png"));
		box = new Image(boxTexture);
		box.setPosition(62, 800-600);
		Common.centraOrigine(box);
		stage.addActor(box);
		box.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				SuoniSingleton.getInstance().playAggancio();
				// The smoke starts at the middle of box's bottom edge, read after the shift, so it
				// follows box to its new position.
				box.setPosition(box.getX()+spostamento, box.getY());
				particleEffect.setPosition(box.getX()+box.getWidth()/2,box.getY());
				particleEffect.start();
			}
		}); 

		cucuTexture= new Texture(Gdx.files.internal(PRE+"cucu.png"));
		cucu = new Image(cucuTexture);
		cucu.setPosition(386, 800-291);
		Common.centraOrigine(cucu);
		stage.addActor(cucu);
		cucu.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				// Only value 2 reacts. Disabling cucu at once makes this a one-time trigger, so
				// the doors open and the freccia listener is added only once.
				if(SaccaSingleton.getInstance().getSelezionato(0)==2){		
					// bird2 is assigned later in show, but clicks arrive only after show returns,
					// so it is set by the time this runs.
					bird2.setVisible(true);
					cucu.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playAperturaporta();
					Timeline.createSequence()
					.beginParallel()
					.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
					.end()
					.setCallback(new TweenCallback() {
						@Override public void onEvent(int type, BaseTween<?> source) {
							apriPorta();

						}
					})
					.start(manager);
				}
			}
		}); 

		bird2 = new Image(birdTexture);
		bird2.setPosition(424, 800-164);
		Common.centraOrigine(bird2);
		stage.addActor(bird2);
		bird2.setTouchable(Touchable.disabled);	
		bird2.setVisible(false);
		// This runs from show even while bird2 is hidden. The yoyo plays the 0.75 then 1.5
		// pair forward, then backward, forever, 1.4 s each way.
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(bird2, 3, 0.7f).target(0.75f,0.75f).ease(Linear.INOUT))
		.push(Tween.to(bird2, 3, 0.7f).target(1.5f,1.5f).ease(Linear.INOUT))
		.end()
		.repeatYoyo(Tween.INFINITY, 0f)
		.start(manager);


		// freccia is not added to the stage until apriPorta, so it stays hidden and unclickable
		// until cucu has been triggered.
		frecciaTexture= new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);


		// Added last, so the smoke actor draws above every actor added earlier in show.
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/smoke.p"), Gdx.files.internal("data/particle"));

		ParticleEffectActor particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);  
		particleEffectActor.setTouchable(Touchable.disabled);

	}






	private void apriPorta(){
		// freccia is added with alpha 0 and then tweened toward 1 over 2 s, so it fades in.
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT))
		.end()
		.setCallback(new TweenCallback() {
			@Override public void onEvent(int type, BaseTween<?> source) {

			}
		})
		.start(manager);
		freccia.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				// The listener removes itself on the first click, so a repeated click can't
				// trigger a second transition; the next level is NUM_SCENA+1, that is 8.
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);	
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene7b.this, NUM_SCENA+1);
			}
		}); 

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
		super.dispose();		
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(boxTexture);
		Common.dispose(birdTexture);
		Common.dispose(cucuTexture);
		Common.dispose(particleEffect);

	}
}
