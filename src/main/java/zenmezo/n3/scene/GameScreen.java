package zenmezo.n3.scene;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of every screen: the stage that show() builds and the tween manager that the screen
 * updates in render().
 */
public abstract class GameScreen implements Screen {
	Stage stage;
	public TweenManager manager;
	/**
	 * Set by ScreenManager once the screen is left, so that it is left only once.
	 */
	boolean lasciata;

	/**
	 * Gives the screen a fresh tween manager, so tweens left running from an earlier visit (or
	 * before a reload) no longer move anything.
	 */
	public void init() {
		manager = new TweenManager();
		lasciata = false;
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
	 * Stops the screen's tweens; the stage is disposed by each screen itself.
	 */
	@Override
	public void dispose() {
		if (manager != null) manager.killAll();
	}
}
