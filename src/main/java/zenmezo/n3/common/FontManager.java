package zenmezo.n3.common;

import zenmezo.n3.lib.MainGame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Hands out the fonts that LoadingScreen preloads into the game's AssetManager. They are shared:
 * callers do not dispose them.
 */
public class FontManager {

	private static FontManager instance;

	public static FontManager getInstance() {
		if (instance == null) instance = new FontManager();
		return instance;
	}

	public BitmapFont getD120() {
		return MainGame.istanza.assets.get("data/font/d120.fnt", BitmapFont.class);
	}

	public BitmapFont getF50() {
		return MainGame.istanza.assets.get("data/font/f50.fnt", BitmapFont.class);
	}
}
