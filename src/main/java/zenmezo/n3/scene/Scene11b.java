/*
 * Runs a puzzle screen in which the player bags a hammer, selects it, then strikes the door until
 * it breaks open. show() builds every actor and wires the listeners. numeroColpi is the strike
 * count shared by the door and hole listeners. The first strike lands on the door, and the next
 * four land on the hole it reveals. After the fifth strike the door-half tween runs, and its
 * callback brings in a pulsing arrow whose tap leaves for scene NUM_SCENA + 1.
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
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene11b extends GameScreen {

	OrthographicCamera camera;
	SpriteBatch batch;
	int NUM_SCENA = 11;
	/**
	 * Every scene-specific asset path starts with this prefix, which evaluates to
	 * "data/scene11b/". The arrow texture is the one asset loaded outside it.
	 */
	String PRE = "data/scene" + NUM_SCENA +"b/";
	Texture backgroundTexture, martelloTexture, bucoTexture, plantTexture, 
	portaTexture, cocciTexture, frecciaTexture;
	Image martello, buco, background, plant, cocci, freccia;
	/**
	 * Holds the left and right halves of porta.jpg. The same array is handed to Common when the
	 * door opens and closes.
	 */
	TextureRegion portaTextureRegions[];
	Image porta[] = new Image[2];
	/**
	 * Counts hammer strikes: the door listener takes it from 0 to 1, and the hole listener takes
	 * it from 1 to 5.
	 */
	int numeroColpi = 0;

	public Scene11b() {
		init();
	}

	@Override
	public void init() {
		// The counter is reset before super.init() so that a re-initialised screen starts the
		// puzzle from zero strikes.
		numeroColpi = 0;
		super.init();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// The tween manager is advanced before drawing so that the door and arrow tweens show
		// their positions for this frame.
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// fps
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		batch.begin();
		stage.draw();
		batch.end();

		// tasto back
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
		
		// sacca
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into two equal-width columns of full height; row [0] gives the
		// left half at index 0 and the right half at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0];

		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				// The left half pivots on its bottom-left corner and the right half on its
				// bottom-right, so any scale or rotation tween works from the outer edges.
				porta[i].setOrigin(0, 0);
			} else {
				// The right half is placed flush against the left half's right edge at the same
				// height.
				porta[i].setPosition(
						porta[i - 1].getX() + porta[i - 1].getWidth(),
						porta[i - 1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
		}

		// martello
		martelloTexture = new Texture(Gdx.files.internal(PRE + "martello.png"));
		martello = new Image(martelloTexture);
		martello.setPosition(328, 197);
		Common.centraOrigine(martello);
		martello.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClickmetallico2();
				// Bag state 0 puts the hammer into slot 0, state 1 selects it, and state 2
				// deselects it. The door and hole only accept strikes in state 2.
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0) {
					SaccaSingleton.getInstance().inserisciOggetto(0, martello);
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 1) {
					SaccaSingleton.getInstance().selezionaOggetto(0);
				} else if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		});
		
		// buco
		bucoTexture = new Texture(Gdx.files.internal(PRE + "rotta.png"));
		buco = new Image(bucoTexture);
		buco.setPosition(107, 321);
		buco.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The < 5 guard stops further strikes once the door has broken. Worked example:
				// the door strike sets the count to 1, and hole strikes take it to 2, 3, 4 and 5,
				// with the fifth triggering the break.
				if(SaccaSingleton.getInstance().getSelezionato(0) == 2 && numeroColpi < 5) {
					SuoniSingleton.getInstance().playMattoni();
					numeroColpi++;
					if(numeroColpi == 5) {
						buco.setVisible(false);
						plant.setVisible(false);
						cocci.setVisible(true);
						// suono vetro
						SuoniSingleton.getInstance().playVetro();
						SuoniSingleton.getInstance().playAperturaporta();
						// Both door halves are tweened in parallel over 1.2 s. apriPorta runs only
						// when the whole timeline finishes, so the arrow cannot appear early.
						Timeline.createSequence().beginParallel().push(
								Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(
										Linear.INOUT)).push(
								Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(
										Linear.INOUT)).end().setCallback(
								new TweenCallback() {
									public void onEvent(int type,
											BaseTween<?> source) {
										apriPorta();
									}
								}).start(manager);
					}
				}
			}
		});
		stage.addActor(martello);

		for (int i = 0; i < porta.length; i++) {
			porta[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (SaccaSingleton.getInstance().getSelezionato(0) == 2) {
						SuoniSingleton.getInstance().playMattoni();
						numeroColpi++;
						// The first strike reveals the hole actor and disables touch on both door
						// halves. This means the door listener can count at most one strike, and
						// every later strike must land on the hole.
						stage.addActor(buco);
						porta[0].setTouchable(Touchable.disabled);
						porta[1].setTouchable(Touchable.disabled);
					} else {
						// Without the selected hammer, a door tap only plays a knock and changes
						// no state.
						SuoniSingleton.getInstance().playKnock();
					}
				}
			});
		}
		
		// plant
		plantTexture = new Texture(Gdx.files.internal(PRE + "pianta.png"));
		// The plant is a custom Image that draws its own texture region and can be dragged only
		// along the x axis.
		plant = new Image(){
			boolean fineDrag = false;
			TextureRegion region = new TextureRegion(plantTexture);
			{
				setWidth(region.getRegionWidth());
				setHeight(region.getRegionHeight());
				addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x,
							float y, int pointer, int button) {
						if (pointer == 0 && !fineDrag ) {
							return true;
						}
						return false;
					}

					@Override
					public void touchDragged(InputEvent event, float x,
							float y, int pointer) {
						if (pointer == 0 && !fineDrag ) {
							// The dragged left edge is the touch x minus half the width, and it is
							// applied only while it stays strictly between -44 and 467. Y is kept
							// unchanged.
							if(event.getStageX() - getWidth()/2 > -44 && event.getStageX() - getWidth()/2 < 467){
								setPosition(event.getStageX() - getWidth()/2, getY());
							}	
						}
					}

					@Override
					public void touchUp(InputEvent event, float x,
							float y, int pointer, int button) {
						if (pointer == 0 && fineDrag ) {
						}
					}
				});
			}

			public void draw(SpriteBatch batch, float parentAlpha) {
				// Only the region and position are used here, so the actor's colour, alpha, scale
				// and rotation have no effect on how the plant is drawn.
				batch.draw(region, getX(), getY());

			}
		};
		plant.setPosition(299, 176);
		Common.centraOrigine(plant);
		stage.addActor(plant);
		
		// cocci
		cocciTexture = new Texture(Gdx.files.internal(PRE + "cocci.png"));
		cocci = new Image(cocciTexture);
		cocci.setPosition(0, 179);
		Common.centraOrigine(cocci);
		stage.addActor(cocci);
		// The shards stay hidden until the fifth strike makes them visible.
		cocci.setVisible(false);
		
		// freccia
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		// The arrow is created here but only added to the stage by apriPorta.
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA,
				portaTextureRegions);
		
		stage.setCamera(camera);
	}
	
	private void apriPorta(){
		stage.addActor(freccia);
		// avanti
		freccia.setColor(1, 1, 1, 0);
		Timeline
				.createSequence()
				.beginSequence()
				.push(
						Tween.to(freccia, 5, 2).target(1)
								.ease(Linear.INOUT)).end().setCallback(
						new TweenCallback() {
							public void onEvent(int type, BaseTween<?> source) {

							}
						}).start(manager);
		// freccia toccata
		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA,
						portaTextureRegions);
				// The listener removes itself on the first tap, so a second tap cannot request the
				// next level again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance()
						.nextLevel(Scene11b.this, NUM_SCENA +1);
			}
		});

		// pulsazioni freccia
		// Endless pulse: 0.7 s to 0.9, then 0.7 s back to 1, repeating every 1.4 s.
		Timeline
				.createSequence()
				.beginSequence()
				.push(
						Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(
								Linear.INOUT))
				.push(
						Tween.to(freccia, 3, 0.7f).target(1f, 1f).ease(
								Linear.INOUT)).end().repeat(Tween.INFINITY, 0).start(manager);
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
		// super.dispose() runs first, and then every texture, the stage and the batch created in
		// show() are released.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(bucoTexture);
		Common.dispose(martelloTexture);
		Common.dispose(plantTexture);
		Common.dispose(cocciTexture);
	}

}
