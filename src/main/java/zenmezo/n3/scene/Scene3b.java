/*
 * Runs a door puzzle in which the pulsante image spins and pulses until the player puts it in bag
 * slot 0. With it selected, tapping the lucchetto image turns it and fades it out, then the door
 * halves open and an arrow leads to level 4. show() builds actors, listeners and tweens on the
 * inherited manager, render() advances the manager and the stage each frame, and dispose() frees
 * the textures, stage and batch. The rotazione and pulsazione fields link the startup animations
 * to the pulsante listener that stops them. show() must run before render().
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
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Scene3b extends GameScreen
{

	Image background;
	Texture backgroundTexture;
	Image porta[];
	Texture portaTexture;
	TextureRegion portaTextureRegions[];
	Image pulsante;
	Texture pulsanteTexture;

	Image lucchetto;
	Texture lucchettoTexture;
	Timeline rotazione;
	Timeline pulsazione;
	public ParticleEffect particleEffect;
	Image freccia;
	Texture frecciaTexture;
	int NUM_SCENA = 3;
	SpriteBatch batch;
	OrthographicCamera camera;

	/**
	 * Built from NUM_SCENA when the field is initialised, giving "data/scene3b/"; NUM_SCENA + 1 is
	 * also the level reached through the arrow.
	 */
	String PRE = "data/scene" + NUM_SCENA + "b/";

	public Scene3b()
	{
		// The door loop in show() runs over this length.
		porta = new Image[2]; // perchè la porta è formata da 2 immaggini
		init();
	}

	public void init()
	{
		super.init();
		
	}

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null)
			manager.update(delta);

		camera.update();
		batch.setProjectionMatrix(camera.combined);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		batch.begin();

		stage.draw();

		batch.end();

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

		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		
		/* SACCA */
		SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);
		
		backgroundTexture = new Texture(Gdx.files.internal(PRE + "bg.jpg"));
		background = new Image(backgroundTexture);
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
				porta[i].setPosition(111, 321);
				porta[i].setOrigin(0,0);
			}
			else
			{
				// The right half sits flush against the left one, with its origin on its own right
				// edge.
				porta[i].setPosition(porta[i - 1].getX()
						+ porta[i - 1].getWidth(), porta[i - 1].getY());
				
				porta[i].setOrigin(porta[1].getWidth(),0);

			}
			stage.addActor(porta[i]);

		}
		
		
		pulsanteTexture = new Texture(Gdx.files.internal(PRE + "pulsante.png"));
		pulsante = new Image(pulsanteTexture);
		pulsante.setPosition(201, 215);
		Common.centraOrigine(pulsante);
		stage.addActor(pulsante);
		

		// Cycles bag slot 0: state 0 puts pulsante in the bag, 1 calls selezionaOggetto, 2 calls
		// deselezionaOggetto.
		pulsante.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				
				SuoniSingleton.getInstance().playClickmetallico2() ;
				
				//se pulsante non è stato selezionato 
				if (SaccaSingleton.getInstance().getSelezionato(0) == 0){
					/*ripristino l'originale */
					rotazione.kill();
					// Killing a timeline leaves the values it last set, so rotation, scale and
					// origin are reset before the image goes into the bag.
					pulsazione.kill();
					
					pulsante.setRotation(0);
					pulsante.setScale(1);
					Common.centraOrigine(pulsante);
					SaccaSingleton.getInstance().inserisciOggetto(0,pulsante);
				} else {
					/*se pulsante è stato selezionato
				e se premuto si mette di dietro mentre se premuto quando si è dietro torna davanti*/
				if (SaccaSingleton.getInstance().getSelezionato(0) == 1){					
					SaccaSingleton.getInstance().selezionaOggetto(0);					
				}else{
					if (SaccaSingleton.getInstance().getSelezionato(0) == 2)
						SaccaSingleton.getInstance().deselezionaOggetto(0);
					}
				}
			}
		});
		
		
		
		// rotazione and pulsazione repeat forever. They are kept in fields only so the listener
		// above can stop them.
		rotazione = Timeline.createSequence().beginSequence()
				.push(Tween.to(pulsante, 4, 15f).target(360)
						.ease(Linear.INOUT))
				
				.end().repeatYoyo(Tween.INFINITY, 0.0f)

				.start(manager);
					
		
		// Scales to 1.2 and back to 1 at 0.7 s each; as a yoyo, every other pass runs backward.
		pulsazione =Timeline.createSequence() 
				.beginSequence()
				.push(Tween.to(pulsante, 3, 0.7f).target(1.2f,1.2f)
						.ease(Linear.INOUT))
				.push(Tween.to(pulsante, 3, 0.7f).target(1,1)
						.ease(Linear.INOUT)).end().repeatYoyo(Tween.INFINITY, 0.0f)
		
		.start(manager);

		// lucchetto uses pulsante1.png.
		lucchettoTexture = new Texture(Gdx.files.internal(PRE
				+ "pulsante1.png"));
		lucchetto = new Image(lucchettoTexture);
		lucchetto.setPosition(198,468);
		Common.centraOrigine(lucchetto);

		lucchetto.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{

				// solo se il pulsante è selezionato
				if (SaccaSingleton.getInstance().getSelezionato(0) == 2){
					// gira e poi scompare
					// quando scompare fa partire lo scorrere della porta
					
					lucchetto.setTouchable(Touchable.disabled);
					SuoniSingleton.getInstance().playRuota() ;
					
					// Tween type 4 to 360 over 1.5 s, then type 5 to 0 over 0.5 s; after these 2 s
					// the callback plays the door sound and opens the door.
					Timeline.createSequence() 
					.beginSequence()
					.push(Tween.to(lucchetto, 4, 1.5f).target(360)
							.ease(Linear.INOUT))
					.push(Tween.to(lucchetto, 5, 0.5f).target(0)
							.ease(Linear.INOUT)).end().setCallback(new TweenCallback() {

										@Override
										public void onEvent(int type, BaseTween<?> source) {
											
											SuoniSingleton.getInstance().playAperturaporta() ;

											// Both halves run tween type 3 to (0, 1) in parallel
											// for 1.2 s; the nested callback calls apriPorta()
											// after both finish.
											Timeline.createSequence()
													.beginParallel()
													/** APERTURA PORTA **/

													.push(Tween
															.to(porta[0],
																	3,
																	1.2f)
															.target(0, 1)
															.ease(Linear.INOUT))
													.push(Tween
															.to(porta[1],
																	3,
																	1.2f)
															.target(0, 1)
															.ease(Linear.INOUT))

													.end().setCallback(new TweenCallback() {

														@Override
														public void onEvent(int type, BaseTween<?> source) {
																												
															apriPorta();
													}}).start(manager);

											}}).start(manager);

				
			}}
		});
		
		// Added after the pulsante, so it is drawn above it.
		stage.addActor(lucchetto);
		
		frecciaTexture =
				new Texture(Gdx.files.internal("data/freccia.png"));
		freccia = new Image(frecciaTexture);
		freccia.setPosition(142, 346);
		Common.centraOrigine(freccia);
		
		//richiamo animazione entrata
		Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
		stage.setCamera(camera);
	}
	
	/**
	 * Called once the door tween finishes: it adds the arrow, fades it in, makes it lead to the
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
				ScreenManager.getInstance().nextLevel(Scene3b.this, NUM_SCENA + 1);
				
			}
		});
		
		// animazione freccia
		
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
		Common.dispose(pulsanteTexture);
		Common.dispose(lucchettoTexture);
	}

}
