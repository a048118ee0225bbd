/*
 * Checks the three outcomes of starting WallActivity under Robolectric: online it loads
 * Costanti.WALL_URL into its webview and stays open, while with no active network or with the
 * zh-rCN locale it finishes during setup.
 */
package zenmezo.n3.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmezo.n3.common.Costanti;

@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {

	@Test
	public void loadsWallUrlWhenOnline() {
		WallActivity activity = Robolectric.buildActivity(WallActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals(Costanti.WALL_URL, shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void finishesWhenOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; the other tests keep the shadow's default
		// network, which the first test shows counts as online.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(Robolectric.buildActivity(WallActivity.class).setup().get().isFinishing());
	}

	/**
	 * Only the locale changes here; the network stays at its online default, so finishing comes
	 * from the locale.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void finishesInChina() {
		assertTrue(Robolectric.buildActivity(WallActivity.class).setup().get().isFinishing());
	}
}
