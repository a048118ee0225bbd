/*
 * Runs a memory-puzzle screen: pressing the button flashes a shuffled order of six symbols one at
 * a time in a single image. It then reveals all six as buttons in a 2 by 3 grid with shuffled
 * faces, and the player must click them in the order shown. show builds every actor and listener
 * on a fixed 480 by 800 stage, and render steps the tweens, the stage and an asynchronously loaded
 * 3D arrow each frame. The counters iterazione and sequenza carry progress between the timer task
 * and the click listeners. A full correct order opens the two door halves, after which apriPorta
 * offers an arrow that leads to the next scene.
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
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.lights.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.lights.Lights;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;

public class Scene123d extends GameScreen {
	int NUM_SCENA = 12;
	String PRE = "data/scene" + NUM_SCENA + "/";
	
	Texture backgroundTexture;
	Image background;
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];
	Image pulsante;
	Texture pulsanteTexture;
	Image freccia;
	Texture frecciaTexture;
	Image simon;
	Texture simboliTexture;
	TextureRegion[] simboliTextureRegions;
	Image[] simboli = new Image[6];
	
	SpriteBatch batch;
	OrthographicCamera camera;
	PerspectiveCamera cam;
	
	Timer timer;
	/**
	 * Order in which region indices are flashed; reshuffled at the start of each display and read
	 * at index sequenza when checking clicks.
	 */
	int soluzione[] = {0, 1, 2, 3, 4, 5};
	/**
	 * Number of symbols flashed so far in the current display; a value of 0 is also what lets the
	 * button accept a press.
	 */
	int iterazione = 0;
	/**
	 * Maps each grid slot to the region index it shows; reshuffled each time the grid is revealed.
	 */
	int posizioni[] = {0, 1, 2, 3, 4, 5};
	/**
	 * Count of correct clicks so far; a wrong click leaves it unchanged, so the player only has to
	 * find the next right symbol.
	 */
	int sequenza = 0;
	
	public Scene123d() {
		init();
	}
	
	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		
		// assets.update() advances the async load and returns true once the model is ready;
		// doneLoading clears loading, so this branch fires a single time.
		if (loading && assets.update()) doneLoading();
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        
		if (manager != null) manager.update(delta);
		camera.update();
		cam.update();
		
		batch.setProjectionMatrix(camera.combined);

		// Caps the step at 1/30 s so a long frame does not jump stage actions ahead.
		stage.act( Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f) );
		
		batch.begin();
		stage.draw();
		batch.end();
		
		// The model is drawn only after loading finishes, and because it renders after stage.draw
		// it appears over the 2D scene.
		if (!loading) {
            modelBatch.begin(cam);
            
			// rotazione swings between roughly 0 and 50 at 30 units per second; once it passes
			// either bound the flag flips, e.g. at 50.2 later frames start subtracting.
			if (direzione) {
				rotazione = rotazione + delta * 30;
			} else {
				rotazione = rotazione - delta * 30;
			}
			
			if (rotazione > 50) direzione = !direzione; 
			else if (rotazione < 0) direzione = !direzione;
			
			Vector3 position = cam.position;
			
			System.out.println("position.x=" + position.x + ", position.y=" + position.y + ", position.z=" + position.z);
			
			modelBatch.render(instance, lights);
			modelBatch.end();
		}
		
		// Checked every frame, so holding back keeps asking the screen manager for level -1.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}
	float rotazione;
	boolean direzione = false;
	AssetManager assets;
	Model model;
	ModelInstance instance;
	ModelBatch modelBatch;
    /**
     * True from show until doneLoading has built the model instance; render skips the 3D pass
     * while it is set.
     */
    public boolean loading;
    public Lights lights;

	@Override
	public void resize(int width, int height) {

	}
	
	private void doneLoading() {
		// Reached only after assets.update reports completion, so get returns the loaded model.
		instance = new ModelInstance(assets.get("data/3d/arrow.g3db", Model.class));
		
		loading = false;
	}

	@Override
	public void show() {
		modelBatch = new ModelBatch();
		
		// 67 degree field of view, placed 50 units along z looking at the origin; near and far
		// bound the depth range that gets drawn.
		cam = new PerspectiveCamera(67, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	    cam.position.set(0f, 0f, 50f);
	    cam.lookAt(0f, 0f, 0f);
	    cam.near = .1f;
	    cam.far = 300f;
	    cam.update();
	    
	    assets = new AssetManager();
	    assets.load("data/3d/arrow.g3db", Model.class);
		loading = true;
	    
	   // Ambient light plus a directional light
	    
	    lights = new Lights();
	    lights.ambientLight.set(0.4f, 0.4f, 0.4f, 1f);
	    lights.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -50f, -50f, -50f));
		
		camera = new OrthographicCamera();
		// The 2D camera and the stage share the same 480 by 800 space, which all positions below
		// use.
		camera.setToOrtho(false, 480, 800);
	    
	    // The stage becomes the input processor, and every click listener below depends on it.
	    stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
	    
	    batch = new SpriteBatch();
	    
	    SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
	    
	    backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door texture into two equal halves side by side; row 0 holds both.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for (int i=0; i<porta.length; i++) {

			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
	        
	        // The left half pivots on its own left edge; the right half sits flush against it and
	        // pivots on its own right edge, so each half hinges at the door's outer edge.
	        if (i == 0) {
	        	porta[i].setPosition(114, 1116 - 800);
	        	porta[i].setOrigin(0, 0);
	        } else {
	        	porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1].getY());
	        	porta[i].setOrigin(porta[1].getWidth(), 0);
	        }
			stage.addActor(porta[i]);
		}
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(190, 1477 - 800);
		stage.addActor(pulsante);
		Common.centraOrigine(pulsante);
		pulsante.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				// Presses are ignored while a display runs; iterazione returns to 0 when a display
				// ends, so a later press replays a new order.
				if (iterazione == 0) {
					
					SuoniSingleton.getInstance().playClick1();
					
					Timeline.createSequence()
			        .beginSequence()
			        .push(Tween.to(pulsante, 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
			        .push(Tween.to(pulsante, 3, 0.2f).target(1, 1).ease(Linear.INOUT))
			        .end()
			        .setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {	
						}
					})
			        .start(manager);
					
					timer = new Timer();
					
					// Shows the sequence one symbol at a time, then lets the player repeat it
					timer.scheduleTask(new Timer.Task() {
						@Override
						public void run() {
							
							// All six shown: hide simon, stop the timer, reset iterazione and fill
							// the grid through the freshly shuffled posizioni, e.g. posizioni[2] =
							// 4 puts region 4 in slot 2.
							if (iterazione == soluzione.length) {
								simon.setVisible(false);
								Common.dispose(timer);
								iterazione = 0;
								Common.shuffleArray(posizioni);
								for (int i=0; i<simboli.length; i++) {
									simboli[i].setVisible(true);
									simboli[i].setTouchable(Touchable.enabled);
									simboli[i].setDrawable(new TextureRegionDrawable(simboliTextureRegions[posizioni[i]]));
								}
								return;
							}
							
							if (iterazione == 0) {
								// Shuffling here and resetting sequenza makes each display a fresh
								// round, discarding earlier correct clicks.
								Common.shuffleArray(soluzione);
								sequenza = 0;
								for (int i=0; i<simboli.length; i++) {
									simboli[i].setVisible(false);
									simboli[i].setTouchable(Touchable.disabled);
									System.out.println(soluzione[i]);
								}
								simon.setVisible(true);
							}
							
							simon.setDrawable(new TextureRegionDrawable(simboliTextureRegions[soluzione[iterazione]]));
							
							iterazione++;
						}
					}, 0, 0.5f, 7);
					
				}
			}
		});
		
		simboliTexture = new Texture(Gdx.files.internal(PRE + "simboli.png"));
		// Six equal-width symbol regions in one row; an index into this array is the symbol
		// identity used by soluzione and posizioni.
		simboliTextureRegions = TextureRegion.split(simboliTexture, simboliTexture.getWidth() / 6, simboliTexture.getHeight())[0];
		
		float posX = -9;
		float posY = 1346 - 800;
		float dimX = 387;
		float dimY = 112;
		// Lays out a 2 by 3 grid with column i % 2 and row i / 2, e.g. i = 3 gives column 1, row 1
		// at (-9 + 387, 546 - 112) = (378, 434).
		for (int i=0; i<simboli.length; i++) {
			// Copied to a final local so the listener can capture it.
			final int indice = i;
			int x = i % 2;
			int y = i / 2;
			simboli[i] = new Image(new TextureRegionDrawable(simboliTextureRegions[i]));
			simboli[i].setPosition(posX + x * dimX, posY - y * dimY);
			stage.addActor(simboli[i]);
			Common.centraOrigine(simboli[i]);
			simboli[i].setVisible(false);
			simboli[i].setTouchable(Touchable.disabled);
			simboli[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					SuoniSingleton.getInstance().playClick2();
					
					Timeline.createSequence()
			        .beginSequence()
			        .push(Tween.to(simboli[indice], 3, 0.2f).target(0.95f, 0.95f).ease(Linear.INOUT))
			        .push(Tween.to(simboli[indice], 3, 0.2f).target(1, 1).ease(Linear.INOUT))
			        .end()
			        .setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {	
						}
					})
			        .start(manager);
					
					// Compares the region shown in this slot with the next expected one; e.g. with
					// soluzione = {3, 0, ...} and posizioni[1] = 3, clicking slot 1 first moves
					// sequenza to 1.
					if (posizioni[indice] == soluzione[sequenza]) sequenza++;
					if (sequenza == soluzione.length) {
						
						// Disabling every slot stops more clicks from pushing sequenza past the
						// end while the door animates.
						for (int j=0; j<simboli.length; j++) {
							simboli[j].setTouchable(Touchable.disabled);
						}
						
						SuoniSingleton.getInstance().playAperturaporta();
						
						Timeline.createSequence()
				        .beginParallel()
				        .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				        .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
				        .end()
				        .setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
			            		// Called only once both door tweens have finished.
			            		apriPorta();
							}
						})
				        .start(manager);
						
						return;
					}
				}
			});
	         
		}
		
		// Added after the grid, so it is drawn above the symbols; it starts on region 0 but stays
		// hidden until a display runs.
		simon = new Image(new TextureRegionDrawable(simboliTextureRegions[0]));
		simon.setPosition(184, 360);
		Common.centraOrigine(simon);
		stage.addActor(simon);
		simon.setVisible(false);
		
		// The arrow is not added to the stage here; apriPorta adds it once the door has opened.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
	}
	
	/**
	 * Adds the arrow fully transparent, tweens it to 1 over 2 s, wires its click to leave the
	 * scene and starts an endless 0.7 s pulse between 0.9 and 1.
	 */
	private void apriPorta() {
		
		stage.addActor(freccia);
		freccia.setColor(1, 1, 1, 0);
		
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
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// Removing the listener inside its own click stops a second tap from closing the
				// door or changing level again.
				freccia.removeListener(this);

				SuoniSingleton.getInstance().playPassi();
				
				ScreenManager.getInstance().nextLevel(Scene123d.this, NUM_SCENA + 1);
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
		// After super.dispose, each texture, batch, stage and asset manager created in show is
		// released.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(pulsanteTexture);
		Common.dispose(simboliTexture);
		Common.dispose(batch);
		Common.dispose(modelBatch);
		Common.dispose(assets);
	}
}
