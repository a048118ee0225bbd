/*
 * Runs a drag-and-drop puzzle scene and opens the way to scene 11 once the puzzle is solved. show
 * builds the stage from sliced textures: two porta halves, five cassetta targets and ten lettera
 * pieces. Each lettera follows the finger while dragged. On release, checkRange looks for a
 * cassetta near the drop point; a hit hides the piece and records that cassetta index in stato,
 * while a miss tweens the piece back to its start. Once all ten pieces are placed, checkFinito
 * compares stato with soluzione. A match animates porta and then apriPorta shows the clickable
 * freccia; a mismatch sends every piece back. All timelines run on manager, which render advances
 * each frame, so show must run before render because it creates the camera, stage and batch.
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

public class Scene10b extends GameScreen {
	int NUM_SCENA = 10;
	/**
	 * Instance field initializers run in order, so NUM_SCENA is already 10 here and PRE becomes
	 * "data/scene10b/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";

	OrthographicCamera camera;
	SpriteBatch batch;

	Image background;
	Texture backgroundTexture;
       	
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;

    Texture frecciaTexture;
    Image freccia;

    Texture letteraTexture;
    TextureRegion[] letteraTextureRegions;
    
    Texture cassettaTexture;
    TextureRegion[] cassettaTextureRegions;

    Image[] porta = new Image[2];
    
    Image[] lettera = new Image[10];
    Image[] cassetta = new Image[5];
    
    /**
     * Entry k of xCassetta and yCassetta is the bottom-left corner of cassetta[k]. The index that
     * checkRange returns is this same k.
     */
    float[] xCassetta = {0,0,386,386,191};
    float[] yCassetta = {587,371,587,371,681};		

    float[] xLettera = {28,84,146,162,220,264,312,367,412,200};
    float[] yLettera = {243,219,201,259,223,190,240,200,235,200};

    /**
     * stato[i] holds the cassetta index where lettera[i] was dropped, or -1 while that piece is
     * not placed.
     */
    int stato[] = new int[10];
    /**
     * soluzione[i] selects both the texture region that lettera[i] shows and the cassetta it must
     * end in, so pieces i and i+5 share both. For example, lettera[7] shows region 2 and belongs
     * in cassetta[2].
     */
    int soluzione[] = {0,1,2,3,4,0,1,2,3,4};
    
    /**
     * This is the drop tolerance in pixels, applied separately to the x and y axes by checkRange.
     */
    int deltaIngresso = 70;
    
	public Scene10b() {
		init();
	}

	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		
		if(manager != null)
			manager.update(delta);		
		
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The step is capped at 1/30 s, so a long frame advances the stage's actions by at most
		// that amount.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();
		
		// The key is polled rather than handled as an event, so nextLevel(this, -1) is called on
		// every rendered frame while BACK is down.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this,-1);
        }
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// The stage uses the same 480×800 space and becomes the input processor, so the listeners
		// added below receive touches.
		stage = new Stage(480, 800, true);
        Gdx.input.setInputProcessor(stage);
			
		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		
		/* predisposizione immagini */
		
		// background
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-pixel space.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
	
		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the texture into two equal halves in a single row; [0] selects that row.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,
			    portaTexture.getHeight())[0];
		  
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			
			if(i==0) {
				porta[i].setPosition(112, 308);
				porta[i].setOrigin(0,0);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				// porta[1] sits directly to the right of porta[0]. Its origin is at its own right
				// edge, while porta[0] keeps its origin at its left edge.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// cassetta
		cassettaTexture = new Texture(Gdx.files.internal(PRE + "cassetta.png"));
		// The strip is split into five equal columns, one per cassetta.
		cassettaTextureRegions= TextureRegion.split(cassettaTexture, cassettaTexture.getWidth() / 5,
	    	    cassettaTexture.getHeight())[0];	
		for (int i = 0; i < cassetta.length; i++) {			
			cassetta[i] = new Image(new TextureRegionDrawable(cassettaTextureRegions[i]));
			cassetta[i].setPosition(xCassetta[i],yCassetta[i]);			
			Common.centraOrigine(cassetta[i]);
			stage.addActor(cassetta[i]);
		}
		
		// lettere
		letteraTexture = new Texture(Gdx.files.internal(PRE + "lettera.png"));
		letteraTextureRegions= TextureRegion.split(letteraTexture, letteraTexture.getWidth() / 5,
	    	    letteraTexture.getHeight())[0];	
		for (int i = 0; i < lettera.length; i++) {	
			// Every piece starts unplaced each time show builds the scene.
			stato[i] = -1;
			final int indice = i;
			// This anonymous Image subclass uses an instance initializer to attach the listener to
			// itself.
			lettera[i] = new Image(new TextureRegionDrawable(letteraTextureRegions[soluzione[i]])) {
				{
					addListener(new InputListener() {
						public boolean touchDown(InputEvent event, float x, float y,
			                int pointer, int button) {
							// Only the first pointer is accepted. Returning true is what makes the
							// stage send the later touchDragged and touchUp events to this
							// listener.
							if (pointer != 0)
								return false;							
							return true;
						};

						public void touchDragged(InputEvent event, float x, float y,
			                int pointer) {
							if (pointer != 0)
								return;
							
							// Subtracting half the size keeps the image centred under the finger.
							float posX = event.getStageX() - (getWidth() / 2);
							float posY = event.getStageY() - (getHeight() / 2);
							setPosition(posX, posY);
						};

						public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								if (pointer != 0)
									return;
								
								float posX = event.getStageX() - (getWidth() / 2);
								float posY = event.getStageY() - (getHeight() / 2);
								
								// checkRange di questa immagine rispetto a quelle presenti
								int ris = checkRange(posX,posY);
								
								if(ris != -1)
								{
									// lettera inserita nel punto corretto
									SuoniSingleton.getInstance().playIngoia();
									Timeline s = Timeline.createSequence()
											.beginSequence()
												.push(Tween.to(cassetta[ris], 3,0.2f).target(0.95f,0.95f).ease(Linear.INOUT))			
												.push(Tween.to(cassetta[ris], 3,0.2f).target(1,1).ease(Linear.INOUT))
											.end()
									.repeat(1, 0);
									s.start(manager); 
									// The piece is hidden rather than removed, so checkFinito can
									// show it again after a wrong answer.
									lettera[indice].setVisible(false);
									stato[indice] = ris;
									checkFinito();
								}
								else
								{
									// lettera non inserita
									SuoniSingleton.getInstance().playErrore();
									Timeline s = Timeline.createSequence()
										.beginSequence()
											.push(Tween.to(lettera[indice], 1,1).target(xLettera[indice], yLettera[indice]).ease(Linear.INOUT))
										.end();
									s.start(manager);
									stato[indice] = -1;
								}
							}
					});

				}
			};
			lettera[i].setPosition(xLettera[i],yLettera[i]);			
			Common.centraOrigine(lettera[i]);
			stage.addActor(lettera[i]);
		}
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146,361);
		Common.centraOrigine(freccia);

		// start partita
		Common.apriPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);
		
		stage.setCamera(camera);
	}

	/**
	 * For k from 0 to 4, passes each axis to Common.inRange with deltaIngresso. It returns the
	 * first k for which both axes pass, or -1 if none does.
	 */
	private int checkRange( float posX, float posY ) {
		for (int k = 0; k < cassetta.length; k++) {
			if(Common.inRange(cassetta[k].getX(),posX,deltaIngresso) && Common.inRange(cassetta[k].getY(),posY,deltaIngresso)) {
				return k;
			}
		}
		return -1;
	}	

	/**
	 * The first loop returns while any piece is still unplaced, so the verdict waits for all ten.
	 * Since checkRange accepts any cassetta, a wrong placement only shows up here; for example,
	 * lettera[5] dropped on cassetta[2] makes finito false and resets all ten pieces.
	 */
	private void checkFinito() {
		for (int k = 0; k < stato.length; k++) {
			if(stato[k] == -1)
				return;
		}
		
		boolean finito = true;
		for (int k = 0; k < stato.length; k++) {
			if(stato[k] != soluzione[k])
				finito = false;
		}
		
		if(finito) {
			SuoniSingleton.getInstance().playAperturaporta();
			// Both porta tweens run in parallel for 1.2 s. The callback fires when the timeline
			// completes, so apriPorta runs only after the animation ends.
			Timeline.createSequence()
			.beginParallel()
				.push(Tween.to(porta[0], 3,1.2f).target(0,1).ease(Linear.INOUT))			
				.push(Tween.to(porta[1], 3,1.2f).target(0,1).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) { apriPorta(); }
			}).start(manager);


		}
		else {
			SuoniSingleton.getInstance().playErrore();
			// Every piece is made visible again, tweened back to its start and marked unplaced.
			for (int k = 0; k < lettera.length; k++) {
				lettera[k].setVisible(true);
				Timeline s = Timeline.createSequence()
							.beginSequence()
							.push(Tween.to(lettera[k], 1, 1).target(xLettera[k], yLettera[k]).ease(Linear.INOUT))
							.end();
				s.start(manager);
				stato[k] = -1;
			}
		}
	}
	
	private void apriPorta() {
		// freccia is created in show but only added to the stage here, so it cannot be seen or
		// clicked before the puzzle is solved.
		stage.addActor(freccia);
		// Alpha starts at 0, and the tween that follows moves freccia toward 1 over 2 s.
		freccia.setColor(1, 1, 1, 0);
		
		Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 5,2).target(1).ease(Linear.INOUT))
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
				Common.chiudiPortaInizale(stage,manager,NUM_SCENA, portaTextureRegions);
				// The listener removes itself so a second click cannot call nextLevel again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				// With NUM_SCENA at 10, this advances to level 11.
				ScreenManager.getInstance().nextLevel(Scene10b.this, NUM_SCENA+1);
			}
		});
		
		Timeline s1 = Timeline.createSequence()
		.beginSequence()
			.push(Tween.to(freccia, 3,0.7f).target(0.9f,0.9f).ease(Linear.INOUT))			
			.push(Tween.to(freccia, 3,0.7f).target(1,1).ease(Linear.INOUT))
		.end()
		.repeat(Tween.INFINITY, 0);

		s1.start(manager);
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
		// Besides the superclass cleanup, this releases the five textures created in show, the
		// stage and the batch.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(letteraTexture);
		Common.dispose(cassettaTexture);
	}

}
