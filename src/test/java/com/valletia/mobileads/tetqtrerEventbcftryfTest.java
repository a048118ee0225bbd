/*
 * Loads the tetqtrerEventbcftryf adapter once per test with three server extras and a listener
 * that records loaded views and error codes. The test then inspects the adapter's adView through
 * reflection. Private fields of the view's settings object show how each extra was mapped, and the
 * view's stored yretreyViewListener is called directly to simulate a new ad, an error or no ad.
 */
package com.valletia.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tetqtrer.adtag.yretreyViewListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The adapter builds the third-party view from the server extras, reports it loaded with its ad and its failures as no fill. */
@RunWith(RobolectricTestRunner.class)
public class tetqtrerEventbcftryfTest {
	private final List<View> loaded = new ArrayList<View>();
	private final List<valletiaErrorCode> failures = new ArrayList<valletiaErrorCode>();
	/**
	 * JUnit makes a new test object per method, so every test gets a freshly loaded adapter.
	 */
	private final tetqtrerEventbcftryf event = new tetqtrerEventbcftryf();

	@Before
	public void setUp() {
		Map<String, String> serverExtras = new HashMap<String, String>();
		serverExtras.put("id1", "publisher");
		serverExtras.put("id2", "spot");
		serverExtras.put("id3", "site");
		// The local extras map is empty. Only the server extras carry the ids.
		event.loadbcftryf(RuntimeEnvironment.getApplication(), new CustomEventbcftryfListener() {
			@Override
			public void onbcftryfLoaded(View view) {
				loaded.add(view);
			}

			@Override
			public void onbcftryfFailed(valletiaErrorCode errorCode) {
				failures.add(errorCode);
			}
		}, new HashMap<String, Object>(), serverExtras);
	}

	@Test
	public void viewIsBuiltFromTheServerExtrasAndReportedLoadedWithItsAd() throws Exception {
		// id1 maps to publisherId, id2 to spotId and id3 to siteId.
		Object settings = field(event.adView, "settings");
		assertEquals("publisher", field(settings, "publisherId"));
		assertEquals("spot", field(settings, "spotId"));
		assertEquals("site", field(settings, "siteId"));
		// Not loaded before the view has an ad.
		assertTrue(loaded.isEmpty());
		((yretreyViewListener) field(event.adView, "werqeListener")).onNewAd(event.adView, 0, "ad");
		// onNewAd triggers a single onbcftryfLoaded call, carrying the adapter's own adView.
		assertEquals(1, loaded.size());
		assertSame(event.adView, loaded.get(0));
		assertTrue(failures.isEmpty());
	}

	@Test
	public void errorAndNoAdFromTheViewReportNoFill() throws Exception {
		yretreyViewListener viewListener = (yretreyViewListener) field(event.adView, "werqeListener");
		// An ad arrives first, showing that later failures are still reported after a load.
		viewListener.onNewAd(event.adView, 0, "ad");
		assertTrue(failures.isEmpty());
		viewListener.onAdError(event.adView, 0, 3);
		viewListener.onNoAdFound(event.adView, 0);
		// Both the error, here code 3, and no-ad map to NETWORK_NO_FILL, once each.
		assertEquals(Arrays.asList(valletiaErrorCode.NETWORK_NO_FILL, valletiaErrorCode.NETWORK_NO_FILL), failures);
	}

	/** The stand-in view keeps its settings and listener private; the adapter hands them over. */
	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// would throw NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
