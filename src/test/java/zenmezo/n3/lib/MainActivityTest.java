/*
 * Launches a fresh MainActivity per test through Robolectric. The tests check the layout, the
 * analytics log lines, the rating dialog, the wall, the full-page ad flow and back handling.
 * Tracker output is read from Robolectric's captured log under the tag tertetAnalyticsTracker, so
 * checks match exact message text. Main-looper idling makes posted work, such as showing a dialog
 * or starting an activity, run before assertions.
 */
package zenmezo.n3.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.terteytut.sdk.terteytut;
import com.valletia.mobileads.valletiaView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import zenmezo.n3.common.ConfirmInterface;

/** The Android shell's jobs, through MainActivity as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity start() {
		// setup() runs create, start and resume, so the content view and tracker start are in
		// place.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> trackerLog() {
		List<String> messages = new ArrayList<String>();
		// Only entries under this tag are collected, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tertetAnalyticsTracker"))
			messages.add(item.msg);
		return messages;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLaysOutGameAndBannerAndTracks() {
		MainActivity activity = start();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first child of the root layout is the game view. The second is the banner, whose
		// rules pin it to the bottom right.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		assertEquals(activity.gameView, layout.getChildAt(0));
		assertTrue(layout.getChildAt(1) instanceof valletiaView);
		int[] rules = ((RelativeLayout.LayoutParams) layout.getChildAt(1).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		// The package's launch intent must resolve to MainActivity.
		assertEquals(MainActivity.class.getName(), activity.getPackageManager()
				.getLaunchIntentForPackage("zenmezo.n3.lib").getComponent().getClassName());
		List<String> log = trackerLog();
		// The start message comes first, then the start event, then the initial page view.
		assertEquals("start UA-00000000-0, dispatch every 10 s", log.get(0));
		assertEquals("event 100InfernoEscape/Start//0", log.get(1));
		assertEquals("page view /100FloorsEscape", log.get(2));
	}

	@Test
	public void ratingDialogButtonsAnswerAndClose() {
		MainActivity activity = start();
		final List<String> answers = new ArrayList<String>();
		ConfirmInterface recorder = new ConfirmInterface() {
			public void rate() {
				answers.add("rate");
			}

			public void no() {
				answers.add("no");
			}

			public void remind() {
				answers.add("remind");
			}
		};
		// The dialog is reopened for each button, and each click must record its answer and
		// dismiss the dialog.
		int[] buttons = { R.id.rateBtn, R.id.noThanksBtn, R.id.remindBtn };
		for (int button : buttons) {
			activity.showCommentDialog(recorder);
			idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("[rate, no, remind]", answers.toString());
		// Only the rate answer starts an activity, a market intent for this package. The queue is
		// then empty.
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=zenmezo.n3.lib", market.getDataString());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void showWallStartsWallActivity() {
		MainActivity activity = start();
		activity.showWall();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void fullPageAdShowsCachedOneOrCachesOne() {
		MainActivity activity = start();
		terteytut session = terteytut.sharedterteytut();
		// The first call finds nothing cached and caches one. The second shows the cached ad,
		// leaving none.
		activity.showFullPageAD();
		assertTrue(session.hasCachedtugfdgtr());
		activity.showFullPageAD();
		assertFalse(session.hasCachedtugfdgtr());
		// Back dismisses the one on screen, and dismissing caches the next.
		activity.onBackPressed();
		// The back press above dismisses the ad on screen, and the dismissal caches the next ad.
		assertTrue(session.hasCachedtugfdgtr());
	}

	@Test
	public void trackReachesTrackerAsPageView() {
		start();
		// track is static, and the log check needs the activity started above.
		MainGame.track("Scene5");
		List<String> log = trackerLog();
		assertEquals("page view Scene5", log.get(log.size() - 1));
	}

	@Test
	public void backGoesToAdSessionFirst() {
		MainActivity activity = start();
		activity.showFullPageAD();
		activity.showFullPageAD();
		// The first back only dismisses the full-page ad from the second show call. The second
		// back finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
