/*
 * Runs a puzzle screen where twelve bottle images must each be tapped while SaccaSingleton reports
 * 2 for getSelezionato(0). Each such tap plays a glass sound, starts a particle burst, removes
 * that bottle and marks it in situazione. show builds every actor, texture and listener, and it
 * must run before render, which steps the tween manager and the stage each frame. After the
 * twelfth bottle, checkFinito chains tweens on stella and paiolo, then on the two porta halves,
 * and finally apriPorta shows freccia, whose click moves to scene 7. Holding BACK in render leaves
 * with level -1.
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

public class Scene6b extends GameScreen {

	int NUM_SCENA = 6;
	/**
	 * PRE is built at field initialization from NUM_SCENA, giving "data/scene6b/", the folder
	 * every scene asset path below starts with.
	 */
	String PRE = "data/scene"+NUM_SCENA+"b/";

	TextureRegion bottleTextureRegions[];
	TextureRegion portaTextureRegions[];

	Image bottle[] = new Image[12];
	/**
	 * Parallel to yBottle and bottle: index i places bottle i. The first six sit in two columns at
	 * x -3 and 50, the last six at x 373 and 427, in rows running top down (y 552, 453, 331 and
	 * 546, 450, 328).
	 */
	float xBottle[] = {-3,50,-3,50,-3,50,	373,427,373,427,373,427};
	float yBottle[] = {552,552,453,453,331,331,	546,546,450,450,328,328};


	Image porta[]= new Image[2];

	Texture bottleTexture;
	Texture portaTexture;

	Image background;
	Texture backgroundTexture;

	Image freccia;
	Texture frecciaTexture;

	Image martello;
	Texture martelloTexture;

	Image paiolo;
	Texture paioloTexture;

	Image stella;
	Texture stellaTexture;

	OrthographicCamera camera;
	SpriteBatch batch;


	public ParticleEffect particleEffect;


	/**
	 * Entry i becomes true once bottle i has been tapped while getSelezionato(0) is 2; checkFinito
	 * needs all twelve true, and show resets each entry to false.
	 */
	boolean situazione[] = new boolean[12];

	public Scene6b(){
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

		// The null check lets render run before a manager exists; when present, it advances the
		// tweens started in checkFinito and apriPorta, using the uncapped delta.
		if(manager != null){
			manager.update(delta);
		}

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actors advance by at most 1/30 s per frame, so after a 0.2 s stall stage.act receives
		// 0.0333 s and actions slow down instead of jumping; tweens still get the full delta
		// above.
		float updateTime = Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
		stage.act(updateTime);

		batch.begin();
		stage.draw();
		batch.end();

		// Polled every frame, so this fires on each frame for as long as BACK is held, passing -1
		// to ScreenManager as the target level.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {  
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// camera, stage and batch are created here rather than in the constructor, so render
		// depends on show having run first; camera and stage share the same 480 by 800 virtual
		// size.
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage); 

		batch = new SpriteBatch();
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

		backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg"+".jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-high view, whatever the image
		// height.
		background.setPosition(0, 800-background.getHeight());
		stage.addActor(background);

		portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
		// Splits the texture into two equal halves side by side; row [0] holds the left half at
		// index 0 and the right half at index 1.
		portaTextureRegions = TextureRegion.split(portaTexture,portaTexture.getWidth()/2,portaTexture.getHeight())[0];

		for(int i=0; i<porta.length; i++){
			porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
			// The left half sits at (113, 314) with its origin at its bottom-left. The right half
			// is placed flush against it with its origin at its own bottom-right, so scaling or
			// rotating each half pivots on its outer edge.
			if(i==0){
				porta[i].setPosition(113, 633-319);
				porta[i].setOrigin(0, 0);
			}else{
				porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(), porta[i-1].getY());
				porta[i].setOrigin(porta[1].getWidth(), 0);
			}
			stage.addActor(porta[i]);
			porta[i].setTouchable(Touchable.disabled);
		}

		martelloTexture= new Texture(Gdx.files.internal(PRE+"martello.png"));
		martello = new Image(martelloTexture);
		martello.setPosition(22, 588-376);
		Common.centraOrigine(martello);
		stage.addActor(martello);

		bottleTexture= new Texture(Gdx.files.internal(PRE+"pozioni.png"));
		// Four equal-width frames; bottle i uses frame i%4, so bottles 1, 5 and 9 all share frame
		// 1.
		bottleTextureRegions = TextureRegion.split(bottleTexture,bottleTexture.getWidth()/4,bottleTexture.getHeight())[0];

		for(int i=0; i<bottle.length; i++){
			situazione[i]=false;
			TextureRegion tr = bottleTextureRegions[i%4];
			bottle[i] = new Image(new TextureRegionDrawable(tr));
			bottle[i].setPosition(xBottle[i], yBottle[i]);
			Common.centraOrigine(bottle[i]);
			stage.addActor(bottle[i]);
			// Copy of the loop index captured by the listener, so each bottle reports its own
			// slot.
			final int indice = i;

			bottle[i].addListener(new ClickListener(){
				// Handled on touchDown, so the bottle reacts on press without waiting for release.
				// Removing the bottle from the stage keeps it from being hit again, so each index
				// is marked at most once and checkFinito runs right after each mark.
				public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {

					if(SaccaSingleton.getInstance().getSelezionato(0)==2){		
						SuoniSingleton.getInstance().playVetro();
						// particleEffect is only assigned at the end of show, but touches arrive
						// after show returns, so it is set by then; the burst is centred on the
						// bottle.
						particleEffect.setPosition(bottle[indice].getX()+bottle[indice].getWidth()/2,bottle[indice].getY()+bottle[indice].getHeight()/2);
						particleEffect.start();

						situazione[indice]=true;
						bottle[indice].remove();
						checkFinito();
					}

					return super.touchDown(event, x, y, pointer, button);
				}
			});
		}

		martello.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				SuoniSingleton.getInstance().playClickmetallico2();
				
				// Branches on the three values getSelezionato(0) can give here; any other value
				// only plays the sound.
				if(SaccaSingleton.getInstance().getSelezionato(0)==0){	
					SaccaSingleton.getInstance().inserisciOggetto(0, martello);
				}else if(SaccaSingleton.getInstance().getSelezionato(0)==1){	
					SaccaSingleton.getInstance().selezionaOggetto(0);
				}else if(SaccaSingleton.getInstance().getSelezionato(0)==2){
					SaccaSingleton.getInstance().deselezionaOggetto(0);
				}
			}
		}); 

		stellaTexture = new Texture(Gdx.files.internal(PRE+"stella.png"));
		stella = new Image(stellaTexture);
		stella.setPosition(224, 480-157);
		Common.centraOrigine(stella);
		stage.addActor(stella);
		stella.setTouchable(Touchable.disabled);

		paioloTexture= new Texture(Gdx.files.internal(PRE+"paiolo.png"));
		paiolo = new Image(paioloTexture);
		paiolo.setPosition(99, 480-235);
		Common.centraOrigine(paiolo);
		stage.addActor(paiolo);
		paiolo.setTouchable(Touchable.disabled);

		// freccia is prepared here but is not added to the stage until apriPorta, so it can't be
		// seen or clicked before the puzzle is solved.
		frecciaTexture= new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(146, 361);
		Common.centraOrigine(freccia);

		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);








		// Added last, so the particle actor draws above every actor added earlier in show.
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("data/particle/colpo.p"), Gdx.files.internal("data/particle"));

		ParticleEffectActor particleEffectActor = new ParticleEffectActor();
		particleEffectActor.setEffect(particleEffect);
		stage.addActor(particleEffectActor);  
		particleEffectActor.setTouchable(Touchable.disabled);
	}




	private void checkFinito(){
		// Scans all twelve flags; a single false leaves the scene unchanged.
		boolean finito = true;
		for(int i=0; i<situazione.length; i++){
			if(!situazione[i])
				finito=false;
		}		
		if(finito){

			SuoniSingleton.getInstance().playCampanelle();

			// Two parallel 3 s tweens on stella run first, then 1 s on stella and 1 s on paiolo
			// one after the other. The callback therefore runs about 5 s after the last bottle,
			// and the doors take 1.2 s more before apriPorta, about 6.2 s in all.
			Timeline.createSequence()
			.beginSequence()
			.beginParallel()
			.push(Tween.to(stella, 4, 3).target( 240 * 3).ease(Linear.INOUT))
			.push(Tween.to(stella, 3, 3).target( 4, 4).ease(Linear.INOUT))
			.end()
			.push(Tween.to(stella, 5, 1).target(0).ease(Linear.INOUT))
			.push(Tween.to(paiolo, 5, 1).target(0).ease(Linear.INOUT))
			.end()
			.setCallback(new TweenCallback() {
				@Override public void onEvent(int type, BaseTween<?> source) {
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
			})
			.start(manager);

		}
	}

	private void apriPorta(){
		// freccia is added with alpha 0, then tweened toward 1 over 2 s, so it fades in rather
		// than appearing at once.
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
		// The listener removes itself on the first click, so a second click during the transition
		// can't call nextLevel again; the target is NUM_SCENA+1, that is 7.
		freccia.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {  
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);	
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene6b.this, NUM_SCENA+1);
			}
		}); 

		// This is an endless pulse: 0.7 s toward (0.9, 0.9) and 0.7 s back to (1, 1), a 1.4 s loop
		// repeated forever.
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
		// This frees each texture, the stage, the batch and the particle effect made in show. The
		// images only reference these textures.
		super.dispose();
		Common.dispose(portaTexture);
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(martelloTexture);
		Common.dispose(particleEffect);
		Common.dispose(paioloTexture);
		Common.dispose(stellaTexture);
		Common.dispose(bottleTexture);
	}
}
