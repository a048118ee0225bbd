package zenmezo.n3.desktop;

import zenmezo.n3.lib.MainGame;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start: the game in a 480x800 window, reading data/ from the working directory
 * (src/main/assets). libGDX 0.9.9 ships desktop natives for x86 only.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		// A crash on the game thread would otherwise leave the JVM to exit with 0.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				Runtime.getRuntime().halt(1);
			}
		});
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "n3";
		cfg.width = 480;
		cfg.height = 800;
		cfg.useGL20 = true;
		// Closing the window then ends main normally, with exit code 0.
		cfg.forceExit = false;
		new LwjglApplication(new MainGame(), cfg);
	}
}
