/*
 * A puzzle screen with three steps. First the player clears the bars from a window, by clicking
 * them or pressing SPACE. Then the player drags a mirror into place, which lights a keypad and
 * reveals its digits. Finally the player enters a five-digit code, which opens a double door and
 * shows an arrow that leads on to scene 51. show() builds every actor and its listener, and
 * render() advances the tween manager and the stage each frame. The listeners share the flags
 * traviTolte, specchioOK and visibile and the counter contatore, so each step only works once the
 * step before it has set its flag.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.FontManager;
import zenmezo.n3.common.SaccaSingleton;
import zenmezo.n3.common.SuoniSingleton;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene50b extends GameScreen {
	
	int NUM_SCENA = 50;
	/**
	 * Field initializers run in order, so NUM_SCENA is already 50 here and PRE becomes
	 * "data/scene50b/".
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";

	OrthographicCamera camera;
	
	SpriteBatch batch;
	
	Texture backgroundTexture;
	Image background;
	
	BitmapFont font;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	/**
	 * Index 0 is the left door half and index 1 is the right half, cut from one texture in show().
	 */
	Image porta[] = new Image[2];
	
	Texture specchioTexture;
	Image specchio;
	
	Texture frecciaTexture;
	Image freccia;
	
	Texture luceFinestraTexture;
	Image luceFinestra;
	
	Texture traviFinestraTexture;
	Image traviFinestra;
	
	Texture luceSpecchioTexture;
	Image luceSpecchio;

	Texture cellaOKTexture;
	Image cellaOK;
	
	/**
	 * These are keypad cell positions in a 3x3 grid, where index i holds digit i+1. The y values
	 * fall row by row, so digits 1-3 form the top row.
	 */
	int posizioneNumeroX[] = new int[]{161,228,295,161,228,295,161,228,295};
	int posizioneNumeroY[] = new int[]{518,518,518,459,459,459,400,400,400};
	
	Label numero[] = new Label[9];
	
	boolean traviTolte = false;
	boolean specchioOK = false;
	
	int contatore = 0;
	
	/**
	 * This is the code as digits. Clicks compare the label index against soluzione[contatore]-1,
	 * so digit 8 means label index 7.
	 */
	int soluzione[] = new int[]{8,1,5,2,1};
	
	/**
	 * This is set once the bars have been slid to x >= 423, after which clicks on them are
	 * ignored.
	 */
	boolean visibile = false;

	public Scene50b() {
		super();
		init();
	}

	/**
	 * Resets the puzzle state. It runs from the constructor after super().
	 */
	public void init() {
		super.init();
		contatore = 0;
		traviTolte = false;
		specchioOK = false;
		visibile = false;
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		if(manager!=null)
			manager.update(delta);

		camera.update();

		batch.setProjectionMatrix(camera.combined);

		// The step is capped at 1/30 s, so a slow frame cannot push the stage animations forward
		// by more than that.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
		batch.begin();
		stage.draw();
		batch.end();
		
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
		// The SPACE shortcut can fire on every frame while the key is held. eliminaTravi acts only
		// the first time.
		if (Gdx.input.isKeyPressed(Keys.SPACE))
			eliminaTravi();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// The camera and the stage share a virtual 480x800 portrait space.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);

		batch = new SpriteBatch();
		
		SaccaSingleton.getInstance().initSacca(stage,this,NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background=new Image(backgroundTexture);
		background.setPosition(0,800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// The door image is split into a left half and a right half. Row [0] of the split result
		// holds both regions.
		portaTextureRegions = TextureRegion.split( portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight() )[0];
		
		for(int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if(i == 0) {
				porta[i].setPosition(114, 319);
				porta[i].setOrigin(0, 0);
			}
			else {
				porta[i].setPosition(
						porta[i-1].getX()+porta[i-1].getWidth(), 
						porta[i-1].getY()
				);
				// The right half sits flush against the left one, and its origin is at its own
				// right edge. The left half's origin is at its left edge, so origin-relative
				// tweens anchor each half at its outer side.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}
		
		
		specchioTexture = new Texture(Gdx.files.internal(PRE+"specchio.png"));
		// This anonymous Image draws its region straight at its position, without applying scale,
		// rotation or colour.
		specchio = new Image() {
			boolean fineDrag = false;
			TextureRegion region = new TextureRegion(specchioTexture);
			{
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						// Only the first pointer is accepted. Returning true here is what routes
						// the following drag events to this listener.
						return pointer == 0 && fineDrag == false;
					}
					public void touchDragged(InputEvent event, float x, float y, int pointer) {
						if(pointer == 0 && fineDrag == false) {
							// horizontal position the mirror is dragged to
							float x1 = event.getStageX()-getWidth()/2;
							// Movement is clamped to -100 < x1 < 430 and frozen once the mirror is
							// solved.
							if(x1>-100 && x1<430 && !specchioOK)
								setPosition(x1, getY());
							// The target x is 201-171 = 30, with a tolerance of 20. For example,
							// x1 = 45 gives |15| < 20, so the mirror is solved, but only if the
							// bars are already gone.
							if(Math.abs((x1 - (201-171)))<20 && traviTolte && !specchioOK) {
								SuoniSingleton.getInstance().playSynth1();
								specchioOK = true;
								luceSpecchio.setVisible(true);
								cellaOK.setVisible(true);
								for(int i = 0; i < numero.length; i++)
									numero[i].setVisible(true);
							}
						}
					}
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						if(pointer == 0 && fineDrag) {
						}
					}
			   });
			}

	        public void draw (SpriteBatch batch, float parentAlpha) {
				batch.draw(region, this.getX(), this.getY());
            }
		};
		// The mirror starts at (201, 192), 171 px right of the snap target.
		specchio.setPosition(201,372-180);
		Common.centraOrigine(specchio);
		stage.addActor(specchio);
		
		luceFinestraTexture = new Texture(Gdx.files.internal(PRE+"luceFinestra.png"));
		luceFinestra = new Image(luceFinestraTexture);
		luceFinestra.setPosition(1, 180);
		Common.centraOrigine(luceFinestra);
		stage.addActor(luceFinestra);
		luceFinestra.setVisible(false);
		luceFinestra.setTouchable(Touchable.disabled);
		
		cellaOKTexture = new Texture(Gdx.files.internal(PRE+"cellaOK.png"));
		cellaOK = new Image(cellaOKTexture);
		cellaOK.setPosition(132,586);
		Common.centraOrigine(cellaOK);
		cellaOK.setVisible(false);
		stage.addActor(cellaOK);
		
		luceSpecchioTexture = new Texture(Gdx.files.internal(PRE+"luceSpecchio.png"));
		luceSpecchio = new Image(luceSpecchioTexture);
		luceSpecchio.setPosition(0, 182);
		Common.centraOrigine(luceSpecchio);
		stage.addActor(luceSpecchio);
		luceSpecchio.setVisible(false);
		luceSpecchio.setTouchable(Touchable.disabled);

		traviFinestraTexture = new Texture(Gdx.files.internal(PRE+"traviFinestra.png"));
		traviFinestra = new Image(traviFinestraTexture);
		traviFinestra.setPosition(323, 284);
		Common.centraOrigine(traviFinestra);
		stage.addActor(traviFinestra);
		traviFinestra.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Each click slides the bars 5 px right, so going from 323 to 423 takes 20 clicks.
				if(!visibile) {
					SuoniSingleton.getInstance().playAggancio();
					traviFinestra.setPosition(traviFinestra.getX()+5,traviFinestra.getY());
					if(traviFinestra.getX() >= 423) {
						visibile = true;
						eliminaTravi();
					}
				}
			}
			
		});

		font = FontManager.getInstance().getF50();
		for(int i = 0; i < numero.length; i++) {
			final int indice = i;
			numero[i] = new Label(""+(i+1), new Label.LabelStyle(font, Color.BLACK));
			numero[i].setPosition(posizioneNumeroX[i]-5,posizioneNumeroY[i]-8);
			Common.centraOrigine(numero[i]);
			numero[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick1();
					// This gives visual press feedback: 0.2 s toward 0.8 and 0.2 s back to 1.
					Timeline.createSequence()
					.beginSequence()
					.push(Tween.to(numero[indice], 3, 0.2f).target(0.8f, 0.8f).ease(Linear.INOUT))
					.push(Tween.to(numero[indice], 3, 0.2f).target(1f, 1f).ease(Linear.INOUT))
					.end()
					.start(manager);
					// Digits count only after the mirror is placed. A wrong digit resets to zero
					// even if it equals the first digit. For example, 8,1,8 leaves contatore at 0,
					// so the whole code 8,1,5,2,1 must be entered again.
					if(contatore < soluzione.length && specchioOK) {
						if(indice == soluzione[contatore]-1)
							contatore++;
						else
							contatore = 0;
						if(contatore == soluzione.length) {
							// contatore stays at 5, so any later click skips this block.
							cellaOK.remove();
							for(int i = 0; i < numero.length; i++)
								numero[i].remove();
							SuoniSingleton.getInstance().playAperturaporta();
							// Both halves tween in parallel for 1.2 s. The callback runs apriPorta
							// when the timeline completes.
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
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);
			numero[i].setVisible(false);
		}

		// The arrow is loaded from the shared data folder rather than PRE. It is added to the
		// stage only in apriPorta.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(371-228, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage,manager,NUM_SCENA,portaTextureRegions);
		
		// The camera is attached to the stage only after all the actors exist.
		stage.setCamera(camera);
	}

	/**
	 * Shows the exit arrow once the door has opened. The arrow is added to the stage here and
	 * starts fully transparent before its 2 s tween.
	 */
	private void apriPorta() {
		stage.addActor(freccia);
		
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 5, 2.0f).target(1).ease(Linear.INOUT))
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
				Common.chiudiPortaInizale(stage,manager,NUM_SCENA,portaTextureRegions);
				// The listener removes itself, so a second click cannot call nextLevel again while
				// the transition runs.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene50b.this, NUM_SCENA+1);
			}
		});

		// The arrow pulses between 0.9 and 1 for 0.7 s each way, and the pulse repeats forever on
		// the shared manager.
		Timeline.createSequence()
		.beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(Linear.INOUT))
		.end()
		.repeat(Tween.INFINITY, 0)
		.start(manager);
	}
	
	/**
	 * Removes the bars, and is reached from either the bar clicks or SPACE. The traviTolte guard
	 * makes repeated calls do nothing, so the sound plays only once.
	 */
	private void eliminaTravi() {
		if (!traviTolte) {
			SuoniSingleton.getInstance().playSchiaccia2();
			traviTolte=true;
			traviFinestra.setVisible(false);
			luceFinestra.setVisible(true);
		}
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

	/**
	 * Releases the textures, stage and batch this screen created. The font comes from FontManager
	 * and is not disposed here.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(specchioTexture);
		Common.dispose(luceFinestraTexture);
		Common.dispose(luceSpecchioTexture);
		Common.dispose(traviFinestraTexture);
		Common.dispose(cellaOKTexture);
	}

}
