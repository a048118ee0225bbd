/*
 * Shows a level-select grid of 12 slots per page (3 columns × 4 rows), each a wobbling button with
 * a numeral image built at runtime from a digit strip. show reads the highest unlocked level,
 * picks a starting page, builds slots, arrows and listeners, then calls changePage, which
 * renumbers every slot for the current page, swaps locked/unlocked frames and pops the numerals
 * in. Clicking a slot calls caricaLivello, which recomputes the absolute level from page and slot,
 * plays a press animation and, once it ends, stops music and hands the level to the screen
 * manager. The textures this screen creates itself are owned here and released in dispose.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.Costanti;
import zenmezo.n3.common.SuoniSingleton;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Circ;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * La classe SceneSelezioneLivello è la scena che permette di selezionare il livello da affrontare
 *
 */
public class SceneSelezioneLivello extends GameScreen {
	SpriteBatch batch;
	OrthographicCamera camera;
	int NUM_SCENA = 0;
	Image background;
	Image[] stend;
	Image[] livello;
	Texture freccia1Texture;
	Texture freccia2Texture;
	Image freccia1;
	Image freccia2;
	/**
	 * Grid layout in stage units: slot (col, row) sits at (55 + 150·col, 540 − 150·row), e.g. slot
	 * 4 → (205, 390).
	 */
	int stendPosX = 55;
	int stendPosY = 540;
	int deltaStendX = 150;
	int deltaStendY = 150;
	TextureRegion[] animazioneFrames;
	Texture backgroundTexture;
	Texture bottoneTexture;
	/**
	 * -1 marks "not chosen yet"; show replaces it only then, so a later show keeps the page last
	 * viewed.
	 */
	int numeroPagina = -1;
	Texture[] numeriTexture;
	/**
	 * Highest unlocked level number; slot levels up to and including it are clickable and use the
	 * unlocked frame.
	 */
	int ultimoLivello = 0;
	int numLivelliPagina = 12;
	BitmapFont font;
	Image lancetta;
	Texture lancettaTexture;
	/**
	 * Source strip of digit glyphs, 66 px wide and 73 px tall each, read by generaTextureNumeri;
	 * must be loaded before any numeral is generated.
	 */
	private Pixmap pixFont;
	Image fulmine;

	/**
	 * All three arrays are sized to one page of slots, and init must follow so the base class sets
	 * up before show.
	 */
	public SceneSelezioneLivello() {
		stend = new Image[numLivelliPagina];
		livello = new Image[numLivelliPagina];
		numeriTexture = new Texture[numLivelliPagina];
		init();
	}

	/**
	 * Must be called after show has built the slots and arrows, since it only updates existing
	 * actors and never creates them.
	 */
	private void changePage() {
		if(numeroPagina > 0) {
			freccia1.setVisible(true);
		} else {
			freccia1.setVisible(false);
		}

		// Shows the right arrow while the page holding ultimoLivello lies beyond this one, e.g.
		// ultimoLivello 14 on page 0: (14−1)/12 = 1 > 0.
		if((ultimoLivello-1)/numLivelliPagina > numeroPagina) {
			freccia2.setVisible(true);
		} else {
			freccia2.setVisible(false);
		}
		// All slot pop-ins go into one parallel block so the page's numerals animate together.
		Timeline t = Timeline.createSequence().beginParallel();
		for(int i = 0; i < livello.length; i++) {
			// Absolute level for this slot, e.g. page 1, slot 2 → 1·12 + 2 + 1 = 15.
			int numLivello = numeroPagina*numLivelliPagina+i+1;
			Texture t1 = generaTextureNumeri(numLivello);
			// The new texture is built before the old one is disposed and then replaces it in the
			// array, so the array always holds the textures currently drawn.
			Common.dispose(numeriTexture[i]);
			livello[i].setDrawable(new TextureRegionDrawable(new TextureRegion(t1)));
			numeriTexture[i] = t1;

			// Snaps the numeral to 0 and then eases it back to 1 over 0.3 s, so it visibly pops on
			// each page change.
			t.push(Tween.set(livello[i], 3).target(0f, 0f))
							.push(
											Tween.to(livello[i], 3, 0.3f)
															.target(1.0f, 1.0f)
															.ease(Circ.INOUT)
							);

			// in base al numero di livello, sposto l'etichetta in un punto diverso
			int x = i % 3;
			int y = i / 3;
			// Two-digit numerals are shifted 7 px left and single digits 6 px right so both look
			// centred on the button.
			int deltaXLabel = -7;
			if(numLivello < 10) {
				deltaXLabel = 6;
			}

			// Labels sit 5 px below their button; e.g. slot 4 with level 17 → (205 − 7, 390 − 5) =
			// (198, 385).
			livello[i].setPosition(stendPosX + deltaStendX*x + deltaXLabel, stendPosY - deltaStendY*y - 5);

			// Only the frame changes here; click listeners were attached once in show, and
			// caricaLivello rechecks the level against ultimoLivello.
			if(numLivello <= ultimoLivello) {
				stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[1]));
			} else {
				stend[i].setDrawable(new TextureRegionDrawable(animazioneFrames[0]));
			}
		}
		t.end().start(manager);
	}

	@Override
	public void init() {
		super.init();
	}

	public void render (float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (manager != null) {
			manager.update(delta); // Update the tweens.
		}
		camera.update();
		// we instruct the camera to render and apply things
		batch.setProjectionMatrix(camera.combined);
		// Tweens get the raw delta, while the stage step is capped at 1/30 s.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
		batch.begin();
		batch.end();
		// While Back is held, the screen manager is called with -1 on each frame.
		if(Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			ScreenManager.getInstance().nextLevel(this, -1);
		}
	}

	public void resize (int width, int height) {
	}

	/**
	 * Runs on each show, reloading textures and rebuilding the stage from the stored progress.
	 */
	public void show () {
		ultimoLivello = Common.getNextLevel();
		// The value is capped at 55, so pages stay within 0–4 and shown numbers stay at most 60,
		// below the 100 limit of the numeral builder.
		if(Costanti.DEBUG) ultimoLivello = 55;
		if(ultimoLivello > 55) ultimoLivello = 55;

		// The start page is the one holding the highest unlocked level, e.g. 30 → 29/12 = 2
		// (levels 25–36); 0 gives -1/12 = 0 by Java truncation.
		if(numeroPagina == -1) {
			numeroPagina = (ultimoLivello-1)/numLivelliPagina;
		}

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480,  800);

		stage = new Stage(480, 800, true);
		Gdx.input.setInputProcessor(stage);
		batch = new SpriteBatch();
		backgroundTexture = new Texture(Gdx.files.internal("data/selezione1.jpg"));
		background = new Image(backgroundTexture);
		background.setPosition(0, 800 - background.getHeight());
		stage.addActor(background);

		pixFont = new Pixmap(Gdx.files.getFileHandle("data/numbers.png", Files.FileType.Internal));

		bottoneTexture = new Texture(Gdx.files.internal("data/bottone.png"));
		// Frame 0 is the locked look and frame 1 the unlocked one, from a two-image horizontal
		// sheet.
		animazioneFrames = TextureRegion.split(bottoneTexture, bottoneTexture.getWidth() / 2, bottoneTexture.getHeight())[0];

		font = new BitmapFont(Gdx.files.internal("data/font/f38.fnt"), Gdx.files.internal("data/font/f38.png"), false);

		for(int i = 0; i < stend.length; i++) {
			final int indice = i;
			int x = i%3;
			int y = i/3;

			// Placeholders numbered 1–12; changePage at the end of show renumbers them for the
			// real page.
			numeriTexture[i] = generaTextureNumeri(i+1);
			livello[i] = new Image(numeriTexture[i]);
			Common.centraOrigine(livello[i]);

			// A slot gets listeners only if its page-0 level is unlocked, i.e. when i <
			// ultimoLivello; with 12 or more unlocked every slot is clickable.
			if(i < ultimoLivello) {
				stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[1]));

				livello[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						caricaLivello(indice);
					}
				});
				stend[i].addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						caricaLivello(indice);
					}
				});
			} else {
				stend[i] = new Image(new TextureRegionDrawable(animazioneFrames[0]));
			}
			stend[i].setPosition(stendPosX + deltaStendX*x, stendPosY - deltaStendY*y);
			// Origin is centred by hand here, matching what centraOrigine does for the other
			// images, so the wobble pivots around the middle.
			stend[i].setOrigin(stend[i].getWidth() / 2, stend[i].getHeight()/2);

			// Each slot gets its own endless ±2 swing with the same 0.75 s timing, so all slots
			// move in step.
			Timeline.createSequence()
							.beginSequence()
							.push(
											Tween.to(stend[i], 4, 0.75f)
															.target(-2f)
															.ease(Linear.INOUT)
							)
							.push(Tween.to(stend[i], 4, 0.75f).target(2f).ease(Linear.INOUT))
							.end()
							.repeatYoyo(Tween.INFINITY, 0)
							.start(manager);

			stage.addActor(stend[i]);
			stage.addActor(livello[i]);
		}

		stage.setCamera(camera);

		lancettaTexture = new Texture(Gdx.files.internal("data/lancetta.png"));
		lancetta = new Image(lancettaTexture);
		lancetta.setPosition(100, 100);
		stage.addActor(lancetta);
		Common.centraOrigine(lancetta);

		freccia1Texture = new Texture(Gdx.files.internal("data/freccia1.png"));
		freccia1 = new Image(freccia1Texture);
		freccia1.setPosition(58, 110);
		stage.addActor(freccia1);
		Common.centraOrigine(freccia1);
		freccia1.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
				Timeline.createSequence()
								.beginSequence()
								.push(
												Tween.to(freccia1, 3, 0.2f)
																.target(0.9f, 0.9f)
																.ease(Linear.INOUT)
								)
								.push(Tween.to(freccia1, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
								.end()
								.start(manager);
				// The press animation plays even on page 0; only the page change is guarded.
				if(numeroPagina > 0) {
					numeroPagina--;
					changePage();
				}
			}
		});

		freccia2Texture = new Texture(Gdx.files.internal("data/freccia2.png"));
		freccia2 = new Image(freccia2Texture);
		freccia2.setPosition(357, 110);
		stage.addActor(freccia2);
		Common.centraOrigine(freccia2);
		freccia2.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SuoniSingleton.getInstance().playClick2();
				Timeline.createSequence()
								.beginSequence()
								.push(
												Tween.to(freccia2, 3, 0.2f)
																.target(0.9f, 0.9f)
																.ease(Linear.INOUT)
								)
								.push(Tween.to(freccia2, 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
								.end()
								.start(manager);

				// Uses ultimoLivello / 12 as the last page, e.g. 55 / 12 = 4, so the page advances
				// up to 4.
				if(ultimoLivello / numLivelliPagina > numeroPagina) {
					numeroPagina++;
					changePage();
				}
			}
		});

		// Applies the chosen page's numbers, frames and arrow visibility to the slots just built.
		changePage();
	}

	/**
	 * Composes a numeral from glyph cells of pixFont; the caller owns the returned texture and
	 * must dispose it.
	 */
	private Texture generaTextureNumeri(int numero) {
		Pixmap pix1 = new Pixmap(132, 73, Pixmap.Format.RGBA8888);
		Texture t = null;
		if(numero < 10) {
			// Single digit: copies the glyph at source x = numero·66 into the left cell, e.g. 7 →
			// x 462.
			pix1.drawPixmap(pixFont, 0, 0, numero * 66, 0, 66, 73);

			t = new Texture(pix1);
		} else if(numero < 100) {
			// Splits into tens and units, e.g. 23 → 2 and 3, read from source x 132 and 198.
			int n1 = numero / 10;
			int n2 = numero % 10;

			pix1.drawPixmap(pixFont, 0, 0, n1 * 66, 0, 66, 73);
			// The units glyph starts at x 32, inside the first cell, so the two digits overlap and
			// sit close together.
			pix1.drawPixmap(pixFont, 32, 0, n2 * 66, 0, 66, 73);

			t = new Texture(pix1);
		} else {
			// For 100 or more, t stays null and null is returned.
			pix1.drawPixmap(pixFont, 0, 0, 66, 0, 66, 73);
		}
		pix1.dispose();

		return t;
	}

	/**
	 * num is a slot index 0–11, not a level number; the level comes from the current page.
	 */
	private void caricaLivello(final int num) {
		final int numLivello = numeroPagina * numLivelliPagina + num + 1;
		// Guards slots whose listener was attached on page 0 but whose level on the current page
		// is still locked.
		if (numLivello <= ultimoLivello) {
			SuoniSingleton.getInstance().playClick1();

			Timeline.createSequence()
							.beginSequence()
							.beginParallel()
							.push(
											Tween.to(stend[num], 3, 0.2f)
															.target(0.8f, 0.8f)
															.ease(Linear.INOUT)
							)
							.push(
											Tween.to(livello[num], 3, 0.2f)
															.target(0.8f, 0.8f)
															.ease(Linear.INOUT)
							)
							.end()
							.beginParallel()
							.push(Tween.to(stend[num], 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
							.push(Tween.to(livello[num], 3, 0.2f).target(1.0f, 1.0f).ease(Linear.INOUT))
							.end()
							.end()
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type, BaseTween<?> source) {
									// Music stops only after the press animation ends, right
									// before the screen manager loads the level.
									SuoniSingleton.getInstance().stopMusica();
									ScreenManager.getInstance().nextLevel(SceneSelezioneLivello.this, numLivello, false);
								}
							})
							.start(manager);

		}
	}

	public void hide () {
	}

	public void pause () {
	}

	public void resume () {
	}

	/**
	 * Releases the textures, pixmap and font this screen created itself, including the current
	 * page's numeral textures held in numeriTexture.
	 */
	public void dispose () {
		batch.dispose();
		backgroundTexture.dispose();
		bottoneTexture.dispose();
		Common.dispose(pixFont);
		Common.dispose(stage);
		Common.dispose(font);
		Common.dispose(freccia1Texture);
		Common.dispose(freccia2Texture);
		Common.dispose(lancettaTexture);
		for (int i = 0; i < numeriTexture.length; i++) {
			Common.dispose(numeriTexture[i]);
		}
	}
}
