/*
 * Runs a door puzzle: the player collects the vite and caccia images into the bag, places the vite
 * in two hidden slots, then turns each slot with the caccia, and once both are turned the button
 * lights up and opens the door. show() builds the stage, actors and listeners and starts tweens on
 * the inherited manager, render() advances the manager and the stage each frame, and dispose()
 * frees the textures, stage and batch. The viteImmessa and viteGirata arrays and the pulsanteVerde
 * flag are the state shared between the slot listeners and the button listener. show() must run
 * before render(), since it creates the camera, batch and stage.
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
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene39b extends GameScreen
{

	Image background;
	Texture backgroundTexture;
	/**
	 * The two door halves, each drawn from one half of porta.jpg.
	 */
	Image porta[];
	Texture portaTexture;
	TextureRegion portaTextureRegions[];
	Image caccia;
	Texture cacciaTexture;

	Image vite;
	Texture viteTexture;
	
	Image pulsante;
	Texture pulsanteTexture;
	
	Texture viteFinaleTexture;
	Image lucePulsante;
	Texture lucePulsanteTexture;
	/**
	 * Two slot images, kept at opacity 0 until a vite is placed in them.
	 */
	Image viteFinale[];
	/**
	 * viteImmessa[i] becomes true when a vite is placed in slot i, and viteGirata[i] when that
	 * slot starts turning; pulsanteVerde is set only once both slots are turned.
	 */
	boolean viteImmessa[];
	boolean viteGirata[];
	boolean pulsanteVerde;
	
	Image freccia;
	Texture frecciaTexture;
	int NUM_SCENA = 39;
	SpriteBatch batch;
	OrthographicCamera camera;

	/**
	 * Built from NUM_SCENA when the field is initialised, so it gives "data/scene39b/"; NUM_SCENA
	 * also sets the next level (40).
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	public Scene39b()
	{
		// The constructor sizes these arrays, and the loops in show() run over their lengths.
		porta = new Image[2]; // perchè la porta è formata da 2 immagini
		viteFinale = new Image[2]; // perchè sono due viti
		viteImmessa = new boolean [2]; 
		viteGirata = new boolean [2]; 
		pulsanteVerde = false;
		init();
	}

	public void init()
	{
		super.init();
		
		// Keeps the button inert until both slots have been turned.
		pulsanteVerde = false;
		
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Tweens from show() are started on manager, so they advance only when it is not null.
		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Actor actions are capped at 1/30 s per frame: a 0.1 s stall acts as 0.033 s. The manager
		// above gets the uncapped delta.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();

		stage.draw();

		batch.end();

		// The Back key is checked after drawing; -1 is passed to ScreenManager in place of a level
		// number.
		if (Gdx.input.isKeyPressed(Keys.BACK))
		{
			ScreenManager.getInstance().nextLevel(this, -1);
			return;
		}
	}

	@Override
	public void resize(int width, int height)
	{
	}

	@Override
	public void show()
	{
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		// Stage with a 480x800 virtual size, matching the camera, is made the input processor so
		// the click listeners receive touches.
		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
				
		/* SACCA */
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
		// Aligns the background's top edge with the top of the 800-unit view: y = 800 - height.
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);
				
			

		// posizionare la porta PRIA DELLO SPRITE
		portaTexture = new Texture(Gdx.files.internal(PRE + "porta.jpg"));
		// Splits the texture into columns half its width; row 0 gives one region for each door
		// half.
		portaTextureRegions = TextureRegion.split(portaTexture,
				portaTexture.getWidth() / 2, portaTexture.getHeight())[0]; // prendere la prima riga

		for (int i = 0; i < porta.length; i++)
		{
			porta[i] = new Image(new TextureRegionDrawable(
					portaTextureRegions[i]));

			if (i == 0)
			{
				porta[i].setPosition(112, 317);
				porta[i].setOrigin(0,0);
			}
			else
			{
				// The right half sits flush against the left one, and its origin is on its outer
				// (right) edge, mirroring the left half's origin at its left edge.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				
				porta[i].setOrigin(porta[1].getWidth(),0);

			}
			stage.addActor(porta[i]);

		}
		
		cacciaTexture = new Texture(Gdx.files.internal(PRE + "caccia.png"));
		caccia = new Image(cacciaTexture);
		caccia.setPosition(35, 198);
		Common.centraOrigine(caccia);
		stage.addActor(caccia);
		
		// Cycles bag slot 1: state 0 puts caccia in the bag, 1 calls selezionaOggetto, 2 calls
		// deselezionaOggetto, and any other value does nothing. The slot listeners read this slot
		// to decide whether turning is allowed.
		caccia.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{			
				SuoniSingleton.getInstance().playClickmetallico2();
				
				//se caccia non è stato selezionato 
				if (SaccaSingleton.getInstance().getSelezionato(1) == 0){
					
					SaccaSingleton.getInstance().inserisciOggetto(1,caccia);
					
				} else {
					
				// se  caccia è stato selezionato 
				if (SaccaSingleton.getInstance().getSelezionato(1) == 1){	
						SaccaSingleton.getInstance().selezionaOggetto(1);				
				}else{
					if (SaccaSingleton.getInstance().getSelezionato(1) == 2){
						
						SaccaSingleton.getInstance().deselezionaOggetto(1);
					}
				}}
				
				
			}
		});
		
		
		viteTexture = new Texture(Gdx.files.internal(PRE + "vite.png"));
		vite = new Image(viteTexture);
		vite.setPosition(217, 194);
		Common.centraOrigine(vite);
		stage.addActor(vite);
		
		// Same cycle for bag slot 0 and vite; the slot listeners read state 2 of this slot to
		// allow placing.
		vite.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{				
				SuoniSingleton.getInstance().playClickmetallico2();
				
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0){
					
					SaccaSingleton.getInstance().inserisciOggetto(0,vite);
					
				} else {
					
				// se  vite è stata selezionata 
				if (SaccaSingleton.getInstance().getSelezionato(0) == 1)
						SaccaSingleton.getInstance().selezionaOggetto(0);					
				else
					if (SaccaSingleton.getInstance().getSelezionato(0) == 2)						
						SaccaSingleton.getInstance().deselezionaOggetto(0);
				}				
			}
		});
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(412, 441);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		
		pulsante.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
								
				// Works only after both slots are turned; touch is disabled first, so a second tap
				// cannot restart the door animation.
				if (pulsanteVerde)
				{
					
					pulsante.setTouchable(Touchable.disabled);
					
					/* suono scorrimento porta */
					SuoniSingleton.getInstance().playAperturaporta();					

					// Both halves run tween type 3 to (0, 1) in parallel for 1.2 s; the callback
					// fires after both finish and calls apriPorta().
					Timeline.createSequence()
							.beginParallel()
							/** APERTURA PORTA **/

							.push(Tween.to(porta[0], 3, 1.2f)
									.target(0, 1).ease(Linear.INOUT))
							.push(Tween.to(porta[1], 3, 1.2f)
									.target(0, 1).ease(Linear.INOUT))

							.end().setCallback(new TweenCallback() {

								@Override
								public void onEvent(int type, BaseTween<?> source) {
																		
									// richiamo animazione uscita
									apriPorta();
							}}).start(manager);
				}
			}
		});
		
		// Slot positions: both at x 427, at y 440 and 578.
		float xViteFinale[] = {427,427};
		float yViteFinale[] = {440,578};
		viteFinaleTexture = new Texture (Gdx.files.internal(PRE + "viteFinale.png"));
		
		for (int i=0; i<viteFinale.length;i++)
		{
			
			// A final copy of i, so each listener refers to its own slot.
			final int indice = i;
			
			viteImmessa[i] = false;
			viteGirata[i] = false;
			
			viteFinale[i] = new Image (viteFinaleTexture);
			viteFinale[i].setPosition(xViteFinale[i], yViteFinale[i]);
			Common.centraOrigine(viteFinale[i]);
			stage.addActor(viteFinale[i]);
			// The slot is invisible but stays on the stage, so it can still be tapped to receive a
			// vite.
			Common.setOpacity(viteFinale[i], 0);
			viteFinale[i].setPosition(xViteFinale[i], yViteFinale[i]);
			
			
			viteFinale[i].addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					
					// Placing needs bag slot 0 in state 2 and an empty slot. Otherwise, if bag
					// slot 1 is in state 2, a filled slot that is not yet turned starts turning. A
					// tap with the vite selected on a filled slot falls through to the turning
					// branch.
					if (SaccaSingleton.getInstance().getSelezionato(0)==2
							&& viteImmessa[indice] == false)
					{				
						viteImmessa[indice] = true;
						Common.setOpacity(viteFinale[indice], 1);
						SuoniSingleton.getInstance().playAggancio();
					}else{
						
						if (SaccaSingleton.getInstance().getSelezionato(1)==2)
						{
							if (viteImmessa[indice] == true && viteGirata[indice] == false){
								SuoniSingleton.getInstance().playRuota();
								// si può girare solo quando la vite è messa
								viteGirata[indice] = true;
								Timeline.createSequence()
								.beginSequence()

								.push(Tween.to(viteFinale[indice], 4, 2.0f)
										.target(360).ease(Linear.INOUT))
								.end().setCallback(new TweenCallback() {

									@Override
									public void onEvent(int type, BaseTween<?> source) {
										
										// Because the flags are set at tap time, the check passes
										// at the end of whichever slot's tween finishes after both
										// slots have been tapped. For example, if slot 1 is tapped
										// while slot 0 is still turning, the light comes on when
										// slot 0's tween finishes.
										if (viteGirata[0] && viteGirata [1])
										{
											lucePulsante.setVisible(true);
											pulsanteVerde = true;
											
										}
								}}).start(manager);
								
								
								
							}

						}
												
					}
					
				}
			});
			
		}
		
		lucePulsanteTexture = new Texture(Gdx.files.internal(PRE + "lucePulsante.png"));
		lucePulsante = new Image(lucePulsanteTexture);
		lucePulsante.setPosition(428,511);
		Common.centraOrigine(lucePulsante);
		stage.addActor(lucePulsante);
		// Kept hidden and untouchable, so it never takes clicks meant for actors beneath it.
		lucePulsante.setVisible(false);
		lucePulsante.setTouchable(Touchable.disabled);
		
		// Loops forever as a yoyo of tween type 6 to (255, 0, 0) over 0.5 s; it starts now, so it
		// is already running when the light is made visible.
		Timeline.createSequence()
				.beginSequence() 
				.push(Tween.to(lucePulsante, 6, 0.5f).target(255,0,0)
						.ease(Linear.INOUT)).end().repeatYoyo(Tween.INFINITY, 0.0f).start(manager);
		
		// A shared asset outside PRE; the arrow is added to the stage only in apriPorta().
		frecciaTexture =
				new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(143, 339);
		Common.centraOrigine(freccia);
								
		//richiamo animazione entrata
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
	}
	
	
	/**
	 * Called from the door tween's callback: it adds the arrow, fades it in, makes it lead to the
	 * next level and starts its pulse.
	 */
	private void apriPorta() {
		
		stage.addActor(freccia);
		// Alpha 0 is set before tween type 5 to 1 over 2 s; the callback does nothing.
		freccia.setColor(1, 1, 1, 0);
		Timeline.createSequence()
				.beginSequence()
				.push(Tween.to(freccia, 5, 2.0f).target(1)
						.ease(Linear.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						
				}}).start(manager);
		
		freccia.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {

				/* animazione uscita */
				Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
				// The listener removes itself, so a second tap cannot call nextLevel again.
				freccia.removeListener(this);
				SuoniSingleton.getInstance().playPassi();
				ScreenManager.getInstance().nextLevel(Scene39b.this, NUM_SCENA + 1);
			}
		});
		
		
		
		// Repeats, without yoyo, 0.9 then 1 at 0.7 s each, a 1.4 s cycle.
		Timeline.createSequence() 
		.beginSequence()
		.push(Tween.to(freccia, 3, 0.7f).target(0.9f,0.9f)
				.ease(Linear.INOUT))
		.push(Tween.to(freccia, 3, 0.7f).target(1,1)
				.ease(Linear.INOUT)).end().repeat(Tween.INFINITY, 0.0f).start(manager);
		
		
		
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void dispose() {
		// The Images and door regions draw from these textures, so no actor of this screen may be
		// drawn after this.
		super.dispose();
		
		Common.dispose (portaTexture);		
		Common.dispose(backgroundTexture);
		Common.dispose(frecciaTexture);
		Common.dispose(stage);
		Common.dispose(batch);
		Common.dispose(cacciaTexture);
		Common.dispose(viteTexture);
		Common.dispose(pulsanteTexture);
		Common.dispose(viteFinaleTexture);
		Common.dispose(lucePulsanteTexture);
	}

}
