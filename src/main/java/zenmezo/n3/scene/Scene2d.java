/*
 * Runs one tilt-controlled physics level. show builds a camera and stage fixed at 480 by 800
 * units, a Box2D world, a background, a two-leaf door, a dynamic ball body and a kinematic maze
 * body. Each body is paired with an image actor whose outline and origin come from a
 * BodyEditorLoader file. Each render tilts gravity from the accelerometer, steps the world,
 * advances the tween manager, then copies every body's position and angle onto its image before
 * the stage acts and draws. show must run before render, because render reads the world, bodies
 * and camera that show creates.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.BodyEditorLoader;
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
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene2d extends GameScreen {

	Body labirintoModel;
	/**
	 * Offset from the maze body's position to its image's lower-left corner, scaled by the image
	 * width in show; render subtracts it to place the image and uses it as the rotation pivot.
	 */
	Vector2 labirintoModelOrigin;

	Body chiaveModel;
	Vector2 chiaveModelOrigin;
	World world;
	Box2DDebugRenderer debugRenderer;
	SpriteBatch batch;

	OrthographicCamera camera;

	Texture backgroundTexture;
	Image background;
	Image freccia;
	Texture frecciaTexture;
	Image labirinto;
	Texture labirintoTexture;
	Image chiave;
	Texture chiaveTexture;

	Texture portaTexture;
	TextureRegion[] portaTextureRegions;

	/**
	 * Scene index, passed to the top bar and, plus one, to ScreenManager when the arrow is
	 * clicked.
	 */
	int NUM_SCENA = 29;
	/**
	 * Prefix for every asset path of this scene except the shared arrow image.
	 */
	String PRE = "data/scene2d/";

	/**
	 * Two door leaves, left at index 0 and right at 1, filled in show.
	 */
	Image[] porta;

	public Scene2d() {
		porta = new Image[2];
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		// Gravity follows device tilt, scaled by -100 on each axis: an accelerometer X of 2 gives
		// a horizontal pull of -200.
		world.setGravity(new Vector2(-100 * Gdx.input.getAccelerometerX(), -100
				* Gdx.input.getAccelerometerY()));
		// Steps with the raw frame time and 3 velocity and 3 position iterations, so a long frame
		// gives one large step.
		world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Tweens started in apriPorta run on this manager, so they advance only here and only when
		// it exists.
		if (manager != null)
			manager.update(delta);

		camera.update();

		// Image corner is body position minus origin offset: a body at (66, 779) with an offset of
		// (10, 10) puts the image at (56, 769), and using the same offset as origin makes the
		// image turn about the body's point.
		Vector2 chiavePos = chiaveModel.getPosition().sub(chiaveModelOrigin);
		chiave.setPosition(chiavePos.x, chiavePos.y);
		chiave.setOrigin(chiaveModelOrigin.x, chiaveModelOrigin.y);
		chiave.setRotation(chiaveModel.getAngle() * MathUtils.radiansToDegrees);

		// Same mapping for the maze; as a kinematic body with no velocity set, it keeps the pose
		// show gave it.
		Vector2 labirintoPos = labirintoModel.getPosition().sub(labirintoModelOrigin);
		labirinto.setPosition(labirintoPos.x, labirintoPos.y);
		labirinto.setOrigin(labirintoModelOrigin.x, labirintoModelOrigin.y);
		labirinto.setRotation(labirintoModel.getAngle() * MathUtils.radiansToDegrees);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		// The batch shares the camera's 480 by 800 projection, which show also gives to the stage.
		batch.setProjectionMatrix(camera.combined);

		// Actor time is capped at 1/30 s: a 0.1 s frame advances actions by only about 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so the request for level -1 repeats while the back key stays held.
		if (Gdx.input.isKeyPressed(Keys.BACK))
			ScreenManager.getInstance().nextLevel(this, -1);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		camera = new OrthographicCamera();
		// A y-up view of a fixed 480 by 800 area that matches the stage size, so every position
		// below is in these units whatever the screen size.
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(480, 800, true);
		// Initial downward gravity, replaced by the accelerometer-based value before the first
		// step.
		world = new World(new Vector2(0, -1000f), false);
		debugRenderer = new Box2DDebugRenderer();

		// The stage must receive touch input for the arrow's click listener to fire.
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// barra in alto
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		// METTO LO SFONDO
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit view.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		// la porta
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the door image into two equal columns of a single row and keeps that row: a
		// 200-wide texture yields two 100-wide regions.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2,
				portaTexture.getHeight())[0];
		for (int i = 0; i < porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			if (i == 0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0, 0);
			} 
			
			else {
				// The right leaf sits directly right of the left one at the same height: with a
				// 100-wide left leaf at (114, 316) it lands at (214, 316).
				porta[i].setPosition(porta[i - 1].getX() + porta[i - 1].getWidth(), porta[i - 1]
						.getY());
				// Origin on the right leaf's outer right edge mirrors the left leaf's origin at
				// (0, 0), so any rotation or scaling pivots on the outer edges.
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
		
			stage.addActor(porta[i]);
			
		}
		
		
		
		// labirintoPallina
		chiaveTexture = new Texture(Gdx.files.internal(PRE + "ball2.png"));
		chiave = new Image(chiaveTexture);
		chiave.setSize(chiave.getWidth(), chiave.getHeight());

		BodyEditorLoader chiaveLoader = new BodyEditorLoader(Gdx.files.internal(PRE + "ball2.json"));
		BodyDef chiaveBodyDef = new BodyDef();
		// The ball starts high on the left, near the top of the 800-unit view.
		chiaveBodyDef.position.set(66, 779);
		chiaveBodyDef.type = BodyDef.BodyType.DynamicBody;
		FixtureDef chiaveFixtureDef = new FixtureDef();
		chiaveFixtureDef.density = 1;
		chiaveFixtureDef.friction = .5f;
		chiaveFixtureDef.restitution = 0.3f;

		chiaveModel = world.createBody(chiaveBodyDef);
		// The outline is scaled by the image height, as is the origin on the next line, so shape,
		// origin and image stay aligned.
		chiaveLoader.attachFixture(chiaveModel, "ball2", chiaveFixtureDef, chiave.getHeight());
		// cpy keeps a separate vector that render reuses every frame.
		chiaveModelOrigin = chiaveLoader.getOrigin("ball2", chiave.getHeight()).cpy();
		stage.addActor(chiave);


		// labirinto
		labirintoTexture = new Texture(Gdx.files.internal(PRE + "maze4.png"));
		labirinto = new Image(labirintoTexture);
		labirinto.setSize(labirinto.getWidth(), labirinto.getHeight());

		BodyEditorLoader labirintoLoader = new BodyEditorLoader(Gdx.files.internal(PRE + "maze4.json"));
		BodyDef labirintoBodyDef = new BodyDef();
		labirintoBodyDef.position.set(1, 196);
		// Kinematic: gravity and the ball do not move it, but the ball still collides with it.
		labirintoBodyDef.type = BodyDef.BodyType.KinematicBody;
		FixtureDef labirintoFixtureDef = new FixtureDef();
		labirintoFixtureDef.density = 1;
		labirintoFixtureDef.friction = .5f;
		labirintoFixtureDef.restitution = 0.3f;

		labirintoModel = world.createBody(labirintoBodyDef);
		// The maze is scaled by its image width, and the origin below must use that same value.
		labirintoLoader.attachFixture(labirintoModel, "Maze4", labirintoFixtureDef, labirinto.getWidth());
		labirintoModelOrigin = labirintoLoader.getOrigin("Maze4", labirinto.getWidth()).cpy();

		stage.addActor(labirinto);

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// Created here, but added to the stage only in apriPorta.
		freccia.setPosition(143, 339);	// posizione FRECCIA
		Common.centraOrigine(freccia);
		
		// The stage draws through the same camera as the batch.
		stage.setCamera(camera);

	}

	/**
	 * Shows the arrow and runs its fade-in tween and endless pulse; a click plays footsteps and
	 * moves to the next scene.
	 */
	private void apriPorta() {

		stage.addActor(freccia);
		// The arrow starts fully transparent.
		freccia.setColor(1f, 1f, 1f, 0);

		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 5, 2f).target(1f).ease(Linear.INOUT))
		.end().setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {
			}
		}).start(manager);

		freccia.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The listener removes itself first, so repeated taps before the screen changes
				// request only one level switch.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene2d.this, NUM_SCENA + 1);

			}
		});
		
		// Endless two-step loop of 0.7 s each, targeting (0.9, 0.9) and then (1, 1) with no delay
		// between repeats; it runs on manager, so it advances only while render updates it.
		Timeline.createSequence().beginSequence().push(Tween.to(freccia, 3, .7f).target(.9f, .9f).ease(Linear.INOUT)).push(Tween.to(freccia, 3, .7f).target(1, 1).ease(Linear.INOUT)).end()
				.repeat(Tween.INFINITY, 0).start(manager);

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
		// Each texture is released once, after the superclass cleanup; both door regions share
		// portaTexture.
		super.dispose();

		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(chiaveTexture);
		Common.dispose(labirintoTexture);

		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(world);
		// debugRenderer exists only after show, hence the null check.
		if (debugRenderer != null)
			debugRenderer.dispose();
	}

}
