/*
 * Runs a level in which a dynamic ball moves under tilt-controlled gravity inside a rectangular
 * frame of static walls while a kinematic bar spins at a constant rate. show builds a camera and
 * stage fixed at 480 by 800 units and a Box2D world. It adds the ball and bar bodies, whose
 * outlines come from BodyEditorLoader files, and four walls. render tilts gravity, steps the world
 * and copies each body's position and angle onto its image actor. show must run before render, and
 * the camera must exist before the walls are built, because addWall reads it.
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
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Scene30 extends GameScreen {

	Body labirintoModel;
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

	int NUM_SCENA = 30;
	/**
	 * Field initialisers run in declaration order, so NUM_SCENA is already 30 here and the prefix
	 * becomes data/scene30/.
	 */
	String PRE = "data/scene" + NUM_SCENA + "/";

	Image[] porta;

	public Scene30() {
		porta = new Image[2];
		init();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void render(float delta) {
		// Gravity is -3 times each accelerometer axis: a Y reading of 9.8 gives a pull of about
		// -29.4.
		world.setGravity(new Vector2(-3 * Gdx.input.getAccelerometerX(), -3
				* Gdx.input.getAccelerometerY()));
		// Steps with the raw frame time and 3 velocity and 3 position iterations.
		world.step(Gdx.app.getGraphics().getDeltaTime(), 3, 3);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (manager != null)
			manager.update(delta);

		camera.update();

		// Image corner is body position minus origin offset; using the same offset as origin makes
		// the image turn about the body's point.
		Vector2 chiavePos = chiaveModel.getPosition().sub(chiaveModelOrigin);
		chiave.setPosition(chiavePos.x, chiavePos.y);
		chiave.setOrigin(chiaveModelOrigin.x, chiaveModelOrigin.y);
		chiave.setRotation(chiaveModel.getAngle() * MathUtils.radiansToDegrees);

		// The bar keeps its angular velocity, so its image turns about 57.3 degrees per second
		// around the origin offset.
		Vector2 labirintoPos = labirintoModel.getPosition().sub(labirintoModelOrigin);
		labirinto.setPosition(labirintoPos.x, labirintoPos.y);
		labirinto.setOrigin(labirintoModelOrigin.x, labirintoModelOrigin.y);
		labirinto.setRotation(labirintoModel.getAngle() * MathUtils.radiansToDegrees);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actor time is capped at 1/30 s, so a slow frame cannot jump animations far ahead.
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
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(480, 800, true);
		// Standard earth gravity, replaced by the tilt-based value at the first render.
		world = new World(new Vector2(0, -9.80665f), false);
		debugRenderer = new Box2DDebugRenderer();

		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();

		// barra in alto
		
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		// labirintoPallina
		chiaveTexture = new Texture(Gdx.files.internal(PRE + "ball.png"));
		chiave = new Image(chiaveTexture);
		chiave.setSize(chiave.getWidth(), chiave.getHeight());

		BodyEditorLoader chiaveLoader = new BodyEditorLoader(Gdx.files.internal(PRE + "ball.json"));
		BodyDef chiaveBodyDef = new BodyDef();
		// The ball starts at (66, 650), inside the frame that creaBoxInterno builds between y 180
		// and y 800.
		chiaveBodyDef.position.set(66, 650);
		chiaveBodyDef.type = BodyDef.BodyType.DynamicBody;
		FixtureDef chiaveFixtureDef = new FixtureDef();
		chiaveFixtureDef.density = 2;
		// Zero friction and restitution on both ball and bar let the ball slide freely without
		// bouncing off the walls or the bar.
		chiaveFixtureDef.friction = .0f;
		chiaveFixtureDef.restitution = 0.0f;

		chiaveModel = world.createBody(chiaveBodyDef);
		chiaveLoader.attachFixture(chiaveModel, "ball", chiaveFixtureDef, chiave.getHeight());
		chiaveModelOrigin = chiaveLoader.getOrigin("ball", chiave.getHeight()).cpy();
		stage.addActor(chiave);


		// labirinto
		labirintoTexture = new Texture(Gdx.files.internal(PRE + "barra.png"));
		labirinto = new Image(labirintoTexture);
		labirinto.setSize(labirinto.getWidth(), labirinto.getHeight());

		BodyEditorLoader labirintoLoader = new BodyEditorLoader(Gdx.files.internal(PRE + "barra.json"));
		BodyDef labirintoBodyDef = new BodyDef();
		labirintoBodyDef.position.set(215, 371);
		// At 1 rad/s, a kinematic body keeps this spin regardless of collisions and turns once
		// about every 6.28 s.
		labirintoBodyDef.angularVelocity = 1;
		labirintoBodyDef.type = BodyDef.BodyType.KinematicBody;
		FixtureDef labirintoFixtureDef = new FixtureDef();
		labirintoFixtureDef.density = 2;
		labirintoFixtureDef.friction = .0f;
		labirintoFixtureDef.restitution = 0.0f;

		labirintoModel = world.createBody(labirintoBodyDef);
		// The bar is scaled by its image width, and the origin below must use that same value.
		labirintoLoader.attachFixture(labirintoModel, "barra", labirintoFixtureDef, labirinto.getWidth());
		labirintoModelOrigin = labirintoLoader.getOrigin("barra", labirinto.getWidth()).cpy();

		stage.addActor(labirinto);

		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		// Created here, but added to the stage only in apriPorta.
		freccia.setPosition(143, 339);	// posizione FRECCIA
		Common.centraOrigine(freccia);

		// Walls lie on y 180 and y 800 and on x 0 and x 480, enclosing the ball's area.
		creaBoxInterno(0, 180, 480, 620);
		
		stage.setCamera(camera);

	}

	/**
	 * Shows the arrow and runs its fade-in tween and endless pulse; a click plays footsteps and
	 * moves to scene 31.
	 */
	private void apriPorta() {

		stage.addActor(freccia);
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
				// Self-removal ensures repeated taps request only one level switch.
				freccia.removeListener(this);
				
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene30.this, NUM_SCENA + 1);

			}
		});
		
		// Endless loop of two 0.7 s steps, targeting (0.9, 0.9) and then (1, 1), driven by manager
		// in render.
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

	/**
	 * Builds four walls of the rectangle with lower-left corner (x, y). With (0, 180, 480, 620),
	 * the bodies sit at (0, 180) for the bottom and left walls, (480, 800) for the right wall and
	 * (0, 800) for the top wall.
	 */
	private void creaBoxInterno(float x, float y, float larghezza, float altezza) {

		addWall(x, y, larghezza, true);
		addWall(x, y, altezza, false);

		addWall(x + larghezza, y + altezza, altezza, false);
		addWall(x, y + altezza, larghezza, true);

	}
	
	/**
	 * Creates a default (static) body at (x, y) holding a zero-thickness box: a line centred on
	 * (x, y) that reaches lunghezza to each side, horizontal or vertical as orizzontale selects.
	 */
	private void addWall(float x, float y, float lunghezza, boolean orizzontale) {
		BodyDef groundBodyDef = new BodyDef();
		// Set its world position
		groundBodyDef.position.set(new Vector2(x, y));

		// Create a body from the defintion and add it to the world
		Body groundBody = world.createBody(groundBodyDef);

		// Create a polygon shape
		PolygonShape groundBox = new PolygonShape();

		// (setAsBox takes half-width and half-height as arguments)
		if (orizzontale)
			groundBox.setAsBox(lunghezza, 0);
		else
			groundBox.setAsBox(0, lunghezza);
		System.out.println(camera.viewportWidth + " --- " + camera.viewportHeight);

		// Create a fixture from our polygon shape and add it to our ground body
		groundBody.createFixture(groundBox, 1.0f);

		// Clean up after ourselves
		groundBox.dispose();
	}

	/**
	 * Static horizontal line at height posizione, centred on x 0, with half-width equal to the
	 * viewport width: for a 480-wide view it spans -480 to 480.
	 */
	private void addWall1(float posizione) {
		// Create our body definition
		BodyDef groundBodyDef = new BodyDef();
		// Set its world position
		groundBodyDef.position.set(new Vector2(0, posizione));

		// Create a body from the defintion and add it to the world
		Body groundBody = world.createBody(groundBodyDef);

		// Create a polygon shape
		PolygonShape groundBox = new PolygonShape();

		// (setAsBox takes half-width and half-height as arguments)
		groundBox.setAsBox(camera.viewportWidth, 0);
		System.out.println(camera.viewportWidth + " --- " + camera.viewportHeight);

		// Create a fixture from our polygon shape and add it to our ground body
		groundBody.createFixture(groundBox, 1.0f);

		// Clean up after ourselves
		groundBox.dispose();
	}

	/**
	 * Static vertical line at x posizione, centred on y 0, with half-height equal to the viewport
	 * height: for an 800-high view it spans -800 to 800.
	 */
	private void addWall2(float posizione) {
		// Create our body definition
		BodyDef groundBodyDef = new BodyDef();
		// Set its world position
		groundBodyDef.position.set(new Vector2(posizione, 0));

		// Create a body from the defintion and add it to the world
		Body groundBody = world.createBody(groundBodyDef);

		// Create a polygon shape
		PolygonShape groundBox = new PolygonShape();

		// (setAsBox takes half-width and half-height as arguments)
		groundBox.setAsBox(0, camera.viewportHeight);

		// Create a fixture from our polygon shape and add it to our ground body
		groundBody.createFixture(groundBox, 1.0f);

		// Clean up after ourselves
		groundBox.dispose();
	}

	@Override
	public void dispose() {
		super.dispose();

		// portaTexture and backgroundTexture are not loaded by this scene's show, so they reach
		// Common.dispose as null.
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
