/*
 * Calls ScreenManager.nextLevel directly and checks three effects: which screen it hands MainGame,
 * read back by reflection, the saved progress in Common, and how often the ad handler is asked for
 * a full-page ad. Each test first builds MainActivity, then initializes the ScreenManager
 * singleton against MainGame.istanza as game start does.
 */
package zenmezo.n3.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmezo.n3.common.Common;
import zenmezo.n3.common.CommentiDialogHandler;
import zenmezo.n3.common.ConfirmInterface;
import zenmezo.n3.lib.MainActivity;
import zenmezo.n3.lib.MainGame;

/**
 * Level changes as the bag bar, the arrows and the selection screen ask for them, with the game
 * hosted by MainActivity (screens are created, never shown: showing needs GL).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

	private MainActivity activity;
	private ScreenManager screenManager;

	@Before
	public void setUp() {
		// Building the activity has to come first: MainGame.istanza, used just below and by
		// nextScreen, comes from it.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screenManager = ScreenManager.getInstance();
		// what MainGame.create() does first
		screenManager.initialize(MainGame.istanza);
	}

	/** The screen ScreenManager handed to MainGame.setNextScreen. */
	private Object nextScreen() throws Exception {
		// The field is private, so reflection is the way to see what nextLevel chose without
		// showing a screen.
		Field field = MainGame.class.getDeclaredField("nextScreen");
		field.setAccessible(true);
		return field.get(MainGame.istanza);
	}

	@Test
	public void eachLevelNumberOpensItsScene() throws Exception {
		// Index n holds level n's scene and slot 0 is unused; the chain gives ranges, so levels 8
		// to 10 all open Scene10b and 14 to 29 Scene2d.
		Class<?>[] scenes = new Class<?>[56];
		for (int n = 1; n <= 55; n++) {
			if (n <= 3) scenes[n] = Scene3b.class;
			else if (n <= 5) scenes[n] = Scene5b.class;
			else if (n == 6) scenes[n] = Scene6b.class;
			else if (n == 7) scenes[n] = Scene7b.class;
			else if (n <= 10) scenes[n] = Scene10b.class;
			else if (n == 11) scenes[n] = Scene11b.class;
			else if (n == 12) scenes[n] = Scene12b.class;
			else if (n == 13) scenes[n] = Scene13b.class;
			else if (n <= 29) scenes[n] = Scene2d.class;
			else if (n == 30) scenes[n] = Scene30.class;
			else if (n <= 39) scenes[n] = Scene39b.class;
			else if (n <= 50) scenes[n] = Scene50b.class;
			else scenes[n] = Scene55b.class;
		}
		for (int n = 1; n <= 55; n++) {
			screenManager.nextLevel(null, n, false);
			assertEquals("level " + n, scenes[n], nextScreen().getClass());
		}
		// -1 means home and 0 the selection screen, a singleton, so that one is checked by
		// identity.
		screenManager.nextLevel(null, -1, false);
		assertEquals(SceneHome.class, nextScreen().getClass());
		screenManager.nextLevel(null, 0, false);
		assertSame(SelectionScreen.getInstance(), nextScreen());
	}

	@Test
	public void progressIsSavedAndNeverGoesDown() throws Exception {
		assertEquals(1, Common.getNextLevel());
		screenManager.nextLevel(null, 7);
		assertEquals(7, Common.getNextLevel());
		// A lower level, home (-1) and selection (0) leave the saved 7 as it is.
		screenManager.nextLevel(null, 5);
		screenManager.nextLevel(null, -1);
		screenManager.nextLevel(null, 0);
		assertEquals(7, Common.getNextLevel());
		// Scene55b goes on to 56: the number is kept, level 55 opens
		screenManager.nextLevel(null, 56);
		assertEquals(56, Common.getNextLevel());
		assertEquals(Scene55b.class, nextScreen().getClass());
	}

	@Test
	public void fullPageAdIsAskedForOnlyAboveLevel8() {
		// A one-element array, so the anonymous handler can count; every call is still passed on
		// to the activity.
		final int[] ads = {0};
		MainGame.commentiDialogHandler = new CommentiDialogHandler() {
			public void showCommentDialog(ConfirmInterface confirmInterface) {
				activity.showCommentDialog(confirmInterface);
			}

			public void track(String dati) {
				activity.track(dati);
			}

			public void showWall() {
				activity.showWall();
			}

			public void showFullPageAD() {
				ads[0]++;
				activity.showFullPageAD();
			}
		};
		// 1 + i % 8 cycles through levels 1 to 8 over sixty changes, none of which may ask for an
		// ad.
		for (int i = 0; i < 60; i++) {
			screenManager.nextLevel(null, 1 + i % 8);
		}
		assertEquals(0, ads[0]);
		// one change in three asks for it: sixty with none would be a 1 in 10^10 draw
		for (int i = 0; i < 60; i++) {
			screenManager.nextLevel(null, 9);
		}
		// Above zero shows level 9 asks; below sixty shows it does not ask every time.
		assertTrue(ads[0] > 0 && ads[0] < 60);
	}
}
