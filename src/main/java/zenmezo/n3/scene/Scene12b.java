/*
 * Runs a two-digit combination puzzle on a 480x800 stage. show() builds a background, a door split
 * into two halves, two tappable digit labels and two looping overlay images, and render() advances
 * the shared tween manager and the stage each frame. Each tap raises one digit by one, modulo 10,
 * then calls checkOK(), which compares situazione with numeroRotazioni. On a match it chains a
 * digit animation, a door tween and then apriPorta(), which reveals an arrow whose click moves to
 * the next scene. The stage, the tween manager and the textures built in show() are shared by
 * every later step and released in dispose().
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene12b extends GameScreen {

	SpriteBatch batch;
	OrthographicCamera camera;	
	
	/**
	 * Scene number; it builds the asset prefix below ("data/scene12b/"), and one more than it is
	 * the level the arrow leads to.
	 */
	int NUM_SCENA = 12;
	String PRE = "data/scene"+NUM_SCENA+"b/";
	Image background;
	Texture backgroundTexture;
	
	Image freccia;
	Texture frecciaTexture;
	
	Texture portaTexture;
	TextureRegion[] portaTextureRegions;
	Image[] porta = new Image[2];	
	
	Image punti1, punti2;
	Texture punti1Texture;
	Texture punti2Texture;
		
	/**
	 * Screen coordinates of the two digit labels; index i here pairs with situazione[i], numero[i]
	 * and numeroRotazioni[i].
	 */
	int[] posizioneNumeroX = new int[]{167,298};
	int[] posizioneNumeroY = new int[]{194,194};
	Label[] numero = new Label[2];
	/**
	 * Current value of each digit, kept in 0..9 by the click handler and compared with
	 * numeroRotazioni by checkOK().
	 */
	int[] situazione = new int[2];
	
	// digits the player must reach to open the door
	int[] numeroRotazioni = new int[]{9,8};

	
	public Scene12b() {
		init();
	}
	
	public void init() {
		super.init();				
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);		
		// Tweens advance by the raw frame delta before the stage acts, so values set by tweens
		// this frame are the ones the stage draws.
		if (manager!=null)
			manager.update(delta);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// Stage time per frame is capped at 1/30 s: a 0.1 s stall advances actors by only about
		// 0.033 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();
		stage.draw();		
		batch.end();
		
		// Polled every frame, so nextLevel(this, -1) is called on each frame the back key stays
		// held.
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
		// Stage and camera share the same 480x800 virtual size, which every hard-coded position
		// below assumes.
		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();	
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
		background = new Image(backgroundTexture);
		// Top-aligns the background: a 700-pixel-tall image gets y = 100, leaving any gap at the
		// bottom.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
		
		
		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the door image into two equal halves side by side; row [0] holds the left half at
		// index 0 and the right half at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture, portaTexture.getWidth() / 2, portaTexture.getHeight())[0];
		
		for(int i=0; i<porta.length; i++) {
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half sits at a fixed spot with its origin at its bottom-left corner; the
			// right half is placed flush against it with its origin at its bottom-right corner, so
			// any scale or rotation pivots on the door's outer edges.
			if (i==0) {
				porta[i].setPosition(114, 316);
				porta[i].setOrigin(0f, 0f);
			} else {
				porta[i].setPosition(porta[i-1].getX() + porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0f);
			}
			stage.addActor(porta[i]);
		}
		
		
		for(int i=0; i<numero.length; i++) {
			// The click listener needs a final copy of the loop index to know which digit it
			// changes.
			final int indice = i;
			situazione[i] = 0;
			numero[i] = new Label(""+situazione[i], 
					new LabelStyle(FontManager.getInstance().getD120(), Color.WHITE));
			numero[i].setPosition(posizioneNumeroX[i], posizioneNumeroY[i]);
			numero[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SuoniSingleton.getInstance().playClick2();
					// Wraps 9 back to 0; from the start value 0 the left digit needs nine taps and
					// the right one eight to match numeroRotazioni.
					situazione[indice] = ((situazione[indice] + 1) % 10);
					numero[indice].setText(""+situazione[indice]);
					checkOK();
				}
			});
			stage.addActor(numero[i]);
			Common.centraOrigine(numero[i]);			
		}
		
		
		punti1Texture = new Texture(Gdx.files.internal(PRE+"punti1.png"));
		punti1 = new Image(punti1Texture);
		punti1.setPosition(0, 180);
		Common.centraOrigine(punti1);
		stage.addActor(punti1);
		// The overlay is drawn above the digits, so it must ignore touches or it would take taps
		// meant for them.
		punti1.setTouchable(Touchable.disabled);
		// Loops forever, tweening type 5 to 0 and back to 1 at 3 s each step (6 s per cycle);
		// punti2 uses 4 s steps, so the two overlays drift out of step.
		Timeline.createSequence().beginSequence()
		.push(Tween.to(punti1, 5, 3f).target(0f).ease(Linear.INOUT))
		.push(Tween.to(punti1, 5, 3f).target(1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0f).start(manager);
		
		
		punti2Texture = new Texture(Gdx.files.internal(PRE+"punti2.png"));
		punti2 = new Image(punti2Texture);
		punti2.setPosition(0, 180);
		Common.centraOrigine(punti2);
		stage.addActor(punti2);
		punti2.setTouchable(Touchable.disabled);
		Timeline.createSequence().beginSequence()
		.push(Tween.to(punti2, 5, 4f).target(0f).ease(Linear.INOUT))
		.push(Tween.to(punti2, 5, 4f).target(1f).ease(Linear.INOUT))
		.end().repeat(Tween.INFINITY, 0f).start(manager);
		
		// The arrow is created here but is added to the stage only by apriPorta(), so it is
		// neither drawn nor clickable before the puzzle is solved.
		frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
		
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
		
	}

	private void checkOK() {
		// Stops at the first digit that differs; only when every digit matches does the door
		// sequence start.
		boolean finito = true;
		int i;
		for(i=0; i<situazione.length; i++)
			if (situazione[i] != numeroRotazioni[i]) {
				finito = false;
				break;
			}
		if (finito) {
			SuoniSingleton.getInstance().playCampanelle();
			// Parallel timeline: both digits run their two 2-second tweens at once, so the whole
			// group ends after 2 s.
			Timeline t = Timeline.createSequence().beginParallel();
			
			// grow and fade out the digits, then open the door
			for(i=0; i<numero.length; i++) {
				t.push(Tween.to(numero[i], 3, 2f).target(15, 15).ease(Linear.INOUT));
				t.push(Tween.to(numero[i], 5, 2f).target(0f).ease(Linear.INOUT));
				// Disabling touch stops further taps from changing a digit or re-entering
				// checkOK() and starting the sequence a second time.
				numero[i].setTouchable(Touchable.disabled);
			}
			// Chained callbacks: after the 2-second digit animation both door halves tween for 1.2
			// s in parallel, then apriPorta() runs, about 3.2 s after the solve.
			t.end().setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					SuoniSingleton.getInstance().playAperturaporta();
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
			}).start(manager);
		}
	}

	private void apriPorta() {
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
        		// Removing the listener before the level change keeps a second tap from calling
        		// nextLevel again.
        		freccia.removeListener(this);
        		SuoniSingleton.getInstance().playPassi();
        		ScreenManager.getInstance().nextLevel(Scene12b.this, NUM_SCENA+1);
        	};
        });
        // Endless loop of type 3 tweens to (0.9, 0.9) and back to (1, 1), 0.7 s each way, 1.4 s
        // per cycle.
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
		// Parent resources are released first, then the five textures, the stage and the batch
		// created in show().
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(punti1Texture);
		Common.dispose(punti2Texture);
		Common.dispose(stage);
		Common.dispose(batch);
	}

}
