/*
 * Runs a drag-and-drop puzzle on a 480x800 stage. show() adds a background, a door split into two
 * halves, two fixed slot images and two draggable pieces cut from the same textures, and render()
 * advances the tween manager and the stage each frame. Dragging with the first pointer keeps a
 * piece centred under the finger. Releasing it calls checkFinito(), which needs both pieces within
 * tolleranza of their slots. On success it snaps them in place, sets finito to lock further
 * dragging, starts an endless rotation and opens the door, then calls apriPorta(), whose arrow
 * leads to the next scene.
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
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene13b extends GameScreen {

	SpriteBatch batch;
	OrthographicCamera camera;	
	
	/**
	 * Scene number used for the asset prefix ("data/scene13b/") and for initSacca; one more than
	 * it is the level the arrow opens.
	 */
	int NUM_SCENA = 13;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	Image background;
	Texture backgroundTexture;
	
	Image freccia;
	Texture frecciaTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];	
	
	Texture lunaTexture;
	TextureRegion[] lunaTextureRegions;
	Image[] luna = new Image[2];
	
	Texture soleTexture;
	TextureRegion[] soleTextureRegions;
	Image[] sole = new Image[2];
		
	/**
	 * Distance passed to Common.inRange for each coordinate of a piece against its slot when
	 * checking for a solve.
	 */
	float tolleranza = 20f;
	/**
	 * Set once both pieces are placed; from then on neither piece moves and checkFinito() is not
	 * reached again.
	 */
	boolean finito = false;
	
	public Scene13b() {
		init();
	}
	
	public void init() {
		// Reset before super.init() so a reinitialised screen starts with draggable pieces.
		finito = false;
		super.init();				
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);		
		if (manager!=null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Stage time per frame is capped at 1/30 s, while the tween manager above gets the raw
		// delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();		
		batch.end();
		
		// Polled every frame, so holding back calls nextLevel(this, -1) on each frame it stays
		// pressed.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
		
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
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
				
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Door image split into two equal halves; row [0] holds the left half at index 0 and the
		// right at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for(int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half pivots on its bottom-left corner and the right half, placed flush
			// beside it, on its bottom-right corner, so scale or rotation acts from the door's
			// outer edges.
			if (i==0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0f, 0f);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0f);
			}
			stage.addActor(porta[i]);
		}
		
		
		// index 0: target slots, index 1: draggable pieces
		lunaTexture = new Texture(Gdx.files.internal(PRE+"luna.png"));
		// The moon and sun textures are each cut into two halves: region 1 becomes the fixed slot,
		// region 0 the piece the player drags.
		lunaTextureRegions = TextureRegion.split(lunaTexture, lunaTexture.getWidth() / 2, lunaTexture.getHeight())[0];
		luna[0] = new Image(new TextureRegionDrawable(lunaTextureRegions[1]));
		luna[0].setPosition(440, 574);
		stage.addActor(luna[0]);
		
		soleTexture = new Texture(Gdx.files.internal(PRE+"sole.png"));
		soleTextureRegions = TextureRegion.split(soleTexture, soleTexture.getWidth() / 2, soleTexture.getHeight())[0];
		sole[0] = new Image(new TextureRegionDrawable(soleTextureRegions[1]));
		sole[0].setPosition(53, 674);
		stage.addActor(sole[0]);
		
		// Anonymous subclass whose instance initializer attaches the drag listener, so getWidth(),
		// getHeight() and setPosition() inside it act on this piece.
		luna[1] = new Image(new TextureRegionDrawable(lunaTextureRegions[0])) {
			{
				addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Returning false once finito is set makes the moon ignore the touch, so
						// no drag or touchUp follows for it.
						return pointer == 0 && !finito;
					}
					@Override
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if (pointer == 0 && !finito) {
							// Centres the piece under the finger: a touch at stage (300, 500) with
							// an 80x80 piece puts its bottom-left corner at (260, 460).
							float x1 = event.getStageX() - getWidth() / 2;
							float y1 = event.getStageY() - getHeight() / 2;
							setPosition(x1, y1);
						}
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// Release of the first pointer runs the solve check; this handler gets the
						// event only when touchDown returned true.
						if (pointer == 0)
							checkFinito();
					}
				});				
			}
		};
		// Starting positions are far from the slots (moon at 277, 466 against its slot at 440,
		// 574), so the puzzle does not begin solved.
		luna[1].setPosition(277, 466);
		stage.addActor(luna[1]);
		Common.centraOrigine(luna[1]);
		
		sole[1] = new Image(new TextureRegionDrawable(soleTextureRegions[0])) {
			{
				addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// The sun still accepts touches after finito, but its drag and release
						// handlers both test finito, so it no longer moves or calls checkFinito().
						return pointer == 0;
					}
					@Override
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if (pointer == 0 && !finito) {
							float x1 = event.getStageX() - getWidth() / 2;
							float y1 = event.getStageY() - getHeight() / 2;
							setPosition(x1, y1);
						}
					}
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if (pointer == 0 && !finito)
							checkFinito();
					}
				});				
			}
		};
		sole[1].setPosition(145, 451);
		stage.addActor(sole[1]);
		Common.centraOrigine(sole[1]);
		
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
		
	}
	
	private void checkFinito() {
		// A release of either piece tests both, so a piece dropped on its slot has no effect until
		// the other one is in place too.
		if (Common.inRange(luna[1].getX(), luna[0].getX(), tolleranza) &&
			Common.inRange(luna[1].getY(), luna[0].getY(), tolleranza) &&
			Common.inRange(sole[1].getX(), sole[0].getX(), tolleranza) &&
			Common.inRange(sole[1].getY(), sole[0].getY(), tolleranza)) {
			
			SuoniSingleton.getInstance().playAggancio();
			
			// snap both pieces onto their slots
			luna[1].setPosition(luna[0].getX(), luna[0].getY());
			sole[1].setPosition(sole[0].getX(), sole[0].getY());
			
			// Both pieces tween type 4 toward 360 over 8 s together, repeating forever with no
			// delay.
			Timeline.createSequence().beginParallel()
			.push(Tween.to(luna[1], 4, 8f).target(360f).ease(Linear.INOUT))
			.push(Tween.to(sole[1], 4, 8f).target(360f).ease(Linear.INOUT))
			.end().repeat(Tween.INFINITY, 0f).start(manager);
			
			// Set right after the snap, before the door tweens, so the pieces cannot be dragged
			// off their slots while the door opens.
			finito = true;
			
			SuoniSingleton.getInstance().playAperturaporta();
			// Both door halves tween for 1.2 s in parallel; the callback on the finished timeline
			// then reveals the arrow through apriPorta().
			Timeline.createSequence().beginParallel()
			.push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
			.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					apriPorta();
				}
			}).start(manager);					

		}
	}

	private void apriPorta() {
		// The arrow joins the stage only now, so before this it is neither drawn nor clickable.
		stage.addActor(freccia);
		// Alpha is set to 0 before the 2-second tween of type 5 toward 1 begins.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence().beginSequence()
        	.push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
        	.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {}
			}).start(manager);		
        freccia.addListener(new ClickListener() {
        	@Override
        	public void clicked(InputEvent event, float x, float y) {
        		Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
        		// Listener removed before moving to scene NUM_SCENA + 1, so a second tap cannot
        		// call nextLevel again.
        		freccia.removeListener(this);
        		SuoniSingleton.getInstance().playPassi();
        		ScreenManager.getInstance().nextLevel(Scene13b.this, NUM_SCENA+1);
        	};
        });
        // Endless loop of type 3 tweens to (0.9, 0.9) and back to (1, 1), 0.7 s each way.
        Timeline.createSequence().beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0f).start(manager);
	}
	

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		// Parent cleanup runs first, then the textures loaded in show(), the stage and the batch
		// are released.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(lunaTexture);
		Common.dispose(soleTexture);
	}

}
