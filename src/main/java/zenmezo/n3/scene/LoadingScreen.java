/*
 * Loads every asset the game needs before the first real screen, showing a progress bar while it
 * works. The constructor sets up its own camera, batch and bar textures. It then puts a fresh
 * AssetManager into game.assets and queues textures, fonts, one particle effect, sounds and one
 * music track into it. Each render call advances that loading by one step and draws the background
 * and the bar. When loading finishes, it switches to the HOME screen and frees only its own
 * resources. The loaded assets stay available through game.assets.
 */
package zenmezo.n3.scene;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.ParticleEffectLoader;
import zenmezo.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LoadingScreen implements Screen {

	BitmapFont font;

	MainGame game;
	OrthographicCamera camera;
	SpriteBatch batch;
	Texture emptyT;
	Texture fullT;

	NinePatch empty;
	NinePatch full;

	Texture loadingT;

	public LoadingScreen(MainGame game) {
		this.game = game;
		camera = new OrthographicCamera();
		// The y axis points up in a fixed 480×800 space, and every draw position in render is
		// given in that space.
		camera.setToOrtho(false, 480, 800);
		batch = new SpriteBatch();
		
		emptyT = new Texture(Gdx.files.internal("data/empty.png"));
		fullT = new Texture(Gdx.files.internal("data/full.png"));

		// Takes a 24×24 region from the texture's top-left corner with 8-pixel borders on all four
		// sides. The corners keep their size, and only the 8-pixel middle stretches to the
		// requested width and height.
		empty = new NinePatch(new TextureRegion(emptyT, 24, 24), 8, 8, 8, 8);
		full = new NinePatch(new TextureRegion(fullT, 24, 24), 8, 8, 8, 8);

		loadingT = new Texture(Gdx.files.internal("data/loading.jpg"));

		// Overwrites whatever manager game.assets held before. The load calls below only queue
		// work; nothing is read from disk until update() runs in render.
		game.assets = new AssetManager();
		// The loader is registered before the .p file is queued, so fireballs2.p is loaded by
		// ParticleEffectLoader with paths resolved as internal files.
		game.assets.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
		game.assets.load("data/occhi.png", Texture.class);
		game.assets.load("data/titleFinal.png", Texture.class);
		game.assets.load("data/bottone_vibrazioni.png", Texture.class);
		game.assets.load("data/bottone_suoni.png", Texture.class);
		game.assets.load("data/play.png", Texture.class);
		game.assets.load("data/copertina.jpg", Texture.class);
		game.assets.load("data/particle/fireballs2.p", ParticleEffect.class);
		game.assets.load("data/quadrato.png", Texture.class);
		game.assets.load("data/lucchetto.png", Texture.class);
		game.assets.load("data/selezione1.jpg", Texture.class);
		game.assets.load("data/frecciasx.png", Texture.class);
		game.assets.load("data/frecciadx.png", Texture.class);
		game.assets.load("data/lancetta1.png", Texture.class);
		game.assets.load("data/sacca.jpg", Texture.class);
		game.assets.load("data/scudo.png", Texture.class);
		game.assets.load("data/reload.png", Texture.class);
		game.assets.load("data/home.png", Texture.class);

		game.assets.load("data/font/d120.fnt", BitmapFont.class);
		game.assets.load("data/font/big.fnt", BitmapFont.class);
		game.assets.load("data/font/25.fnt", BitmapFont.class);
		game.assets.load("data/font/f50.fnt", BitmapFont.class);

		// The extension is appended to each sound path and to the music path, so
		// "data/suoni/passi." becomes "data/suoni/passi.ogg".
		String ext = "ogg";

		game.assets.load("data/suoni/aperturaporta."+ext, Sound.class);
		game.assets.load("data/suoni/passi."+ext, Sound.class);
		game.assets.load("data/suoni/vetro."+ext, Sound.class);
		game.assets.load("data/suoni/campanelle."+ext, Sound.class);
		game.assets.load("data/suoni/clickmetallico2."+ext, Sound.class);
		game.assets.load("data/suoni/soffio."+ext, Sound.class);
		game.assets.load("data/suoni/fire."+ext, Sound.class);
		game.assets.load("data/suoni/errore."+ext, Sound.class);
		game.assets.load("data/suoni/ruota."+ext, Sound.class);
		game.assets.load("data/suoni/ruota2."+ext, Sound.class);
		game.assets.load("data/suoni/ingoia."+ext, Sound.class);
		game.assets.load("data/suoni/beep."+ext, Sound.class);
		game.assets.load("data/suoni/mattoni."+ext, Sound.class);
		game.assets.load("data/suoni/esplosione."+ext, Sound.class);
		game.assets.load("data/suoni/interruttore."+ext, Sound.class);
		game.assets.load("data/suoni/pietre2."+ext, Sound.class);
		game.assets.load("data/suoni/aggancio."+ext, Sound.class);
		game.assets.load("data/suoni/taglio."+ext, Sound.class);
		game.assets.load("data/suoni/schiaccia2."+ext, Sound.class);
		game.assets.load("data/suoni/knock."+ext, Sound.class);
		game.assets.load("data/suoni/click1."+ext, Sound.class);
		game.assets.load("data/suoni/click2."+ext, Sound.class);
		game.assets.load("data/suoni/synth1."+ext, Sound.class);
		game.assets.load("data/suoni/zanza."+ext, Sound.class);
		game.assets.load("data/suoni/arrivo."+ext, Sound.class);

		// This is the one entry queued as Music rather than Sound.
		game.assets.load("data/suoni/musica."+ext, Music.class);

	}

	@Override
	public void render(float delta) {
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		// Each call loads a further step and returns true only once everything queued is loaded.
		// The switch to HOME happens on that frame, which draws nothing more.
		if (game.assets.update()) {
			ScreenManager.getInstance().show(null, ScreenEnum.HOME);
			dispose();
			// The return is needed because dispose() has just released the batch and the bar
			// textures. Falling through to the drawing code would use them after release.
			return;
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		batch.begin();
		// The background is drawn at its natural pixel size from the bottom-left corner of the
		// 480×800 space.
		batch.draw(loadingT, 0, 0);
		// The empty bar is always drawn at its full 400-pixel width, and the full bar is drawn on
		// top scaled by progress. For example, a progress of 0.25 gives a width of 100, covering x
		// from 40 to 140.
		empty.draw(batch, 40, 225, 400, 30);
		full.draw(batch, 40, 225, 400 * game.assets.getProgress(), 30);
		batch.end();

	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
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
	 * Releases only the batch and the three bar textures created here; assets in game.assets stay
	 * loaded.
	 */
	@Override
	public void dispose() {
		Common.dispose(batch);
		Common.dispose(emptyT);
		Common.dispose(fullT);
		Common.dispose(loadingT);
	}
}
