/*
 * Checks helpers in Common, PagedScrollPane's paging and BodyEditorLoader's origin scaling. Each
 * test first launches MainActivity, which the Common and preferences calls need. The settings test
 * reads the "dati" preferences after toggling. The range, paging and origin tests use exact
 * numbers that the comments below work through.
 */
package zenmezo.n3.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenmezo.n3.lib.MainActivity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

/**
 * The rules the screens rest on, with Gdx.app supplied by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	/**
	 * Files made through the rule are deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void settingsAreOnUntilTurnedOffAndKeptInDati() {
		// Both settings start on, and each toggles independently of the other.
		assertTrue(Common.getSoundOn());
		assertTrue(Common.getVibrazioneOn());
		Common.setSound(false);
		assertFalse(Common.getSoundOn());
		assertTrue(Common.getVibrazioneOn());
		Common.setVibrazione(false);
		Common.setSound(true);
		assertTrue(Common.getSoundOn());
		assertFalse(Common.getVibrazioneOn());
		// The false vibration setting must be stored in "dati", not only in memory.
		assertTrue(Gdx.app.getPreferences("dati").get().containsValue(Boolean.FALSE));
	}

	@Test
	public void inRangeIncludesTheTolerance() {
		// A difference equal to the tolerance counts, in either order: |100 - 170| = 70 <= 70. A
		// difference of 70.5, or 30 against 20, does not.
		assertTrue(Common.inRange(100, 170, 70));
		assertTrue(Common.inRange(170, 100, 70));
		assertFalse(Common.inRange(100, 170.5f, 70));
		assertFalse(Common.inRange(40, 10, 20f));
	}

	@Test
	public void disposeTakesNullAndStopsATimer() {
		// Typed null variables pick the Texture and Timer overloads, where a bare null literal
		// would be ambiguous.
		Texture mai = null;
		Common.dispose(mai);
		Timer nessuno = null;
		Common.dispose(nessuno);
		Timer timer = new Timer();
		Timer.Task task = new Timer.Task() {
			@Override
			public void run() {
			}
		};
		// Due in ten seconds, so the task is still scheduled when dispose runs.
		timer.scheduleTask(task, 10);
		Common.dispose(timer);
		assertFalse(task.isScheduled());
	}

	@Test
	public void pagedScrollPaneClampsAndSettlesOnAPage() {
		PagedScrollPane scroll = new PagedScrollPane();
		// A page step is the 480 width plus 25 spacing, 505. Page 1 sits at 505 and page 2 at
		// 1010. 3 clamps to the last page and -1 to the first.
		scroll.setPageSpacing(25);
		for (int i = 0; i < 3; i++) {
			scroll.addPage(new Actor());
		}
		scroll.setSize(480, 800);
		scroll.validate();
		scroll.scrollTo(1);
		assertEquals(1, scroll.numPagina);
		assertEquals(505, scroll.getScrollX(), 0.01f);
		scroll.scrollTo(3);
		assertEquals(2, scroll.numPagina);
		assertEquals(1010, scroll.getScrollX(), 0.01f);
		scroll.scrollTo(-1);
		assertEquals(0, scroll.numPagina);
		assertEquals(0, scroll.getScrollX(), 0.01f);
		// left between pages by a drag: the next act settles on the nearest
		scroll.setScrollX(700);
		scroll.act(0.016f);
		assertEquals(1, scroll.numPagina);
		assertEquals(505, scroll.getScrollX(), 0.01f);
	}

	@Test
	public void bodyEditorOriginIsScaled() throws Exception {
		File json = folder.newFile("ball.json");
		// false overwrites rather than appends. The origin is given as fractions of the body's
		// size.
		new FileHandle(json).writeString("{\"rigidBodies\":[{\"name\":\"ball\",\"imagePath\":\"ball.png\","
				+ "\"origin\":{\"x\":0.5,\"y\":0.25},\"polygons\":[[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":1}]],"
				+ "\"circles\":[{\"cx\":0.5,\"cy\":0.5,\"r\":0.5}],\"shapes\":[]}],\"dynamicObjects\":[]}", false);
		BodyEditorLoader loader = new BodyEditorLoader(new FileHandle(json));
		// With scale 64, the origin 0.5, 0.25 becomes 32, 16.
		Vector2 origin = loader.getOrigin("ball", 64);
		assertEquals(32, origin.x, 0.001f);
		assertEquals(16, origin.y, 0.001f);
	}
}
