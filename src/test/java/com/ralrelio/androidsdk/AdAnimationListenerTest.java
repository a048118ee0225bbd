/*
 * Builds an AdContainer with an alpha in animation, an alpha out animation and a main-looper
 * Handler that records each message's what value. Tests then call
 * AdAnimationListener.onAnimationEnd directly with one animation or the other. setUp gives the
 * container two views and marks it animating. Each test chooses which view is current or active,
 * then checks the children, current view, flags and messages. Idling the main looper delivers
 * posted messages before they are counted.
 */
package com.ralrelio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The out animation's end swaps the container's views; the in animation's end finishes and notifies 100. */
@RunWith(RobolectricTestRunner.class)
public class AdAnimationListenerTest {
	private final List<Integer> messages = new ArrayList<Integer>();
	private final Animation in = new AlphaAnimation(0, 1);
	private final Animation out = new AlphaAnimation(1, 0);
	private Context context;
	private AdContainer container;
	private AdAnimationListener listener;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		// The listener compares the ended animation with the container's two animations, so the
		// same instances are passed back in the tests.
		container = new AdContainer(context, in, out, handler);
		container.viewOne = new View(context);
		container.viewTwo = new View(context);
		container.animating = true;
		listener = new AdAnimationListener(container);
	}

	@Test
	public void outEndShowsTheActiveViewAndInEndFinishes() {
		// viewTwo starts on screen as the current view. Ending out removes it, adds viewOne, makes
		// viewOne current and starts the in animation on the container.
		container.addView(container.viewTwo);
		container.currentView = container.viewTwo;

		listener.onAnimationEnd(out);
		assertEquals(1, container.getChildCount());
		assertSame(container.viewOne, container.getChildAt(0));
		assertSame(container.viewOne, container.currentView);
		assertSame(in, container.getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
		// Ending out alone sends no message.
		assertTrue(messages.isEmpty());

		listener.onAnimationEnd(in);
		// swapped ends false when viewOne was put on screen. The next test sees it true after
		// viewTwo was shown.
		assertFalse(container.swapped);
		assertFalse(container.animating);
		assertNull(container.getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(100), messages);
	}

	@Test
	public void secondViewIsTakenFromItsParentAndAFailedSwapIsOnlyLogged() {
		// Choosing viewTwo while it belongs to another layout: an Android view with a parent
		// cannot be added elsewhere, so the listener must detach it first.
		container.firstViewActive = false;
		FrameLayout otherParent = new FrameLayout(context);
		otherParent.addView(container.viewTwo);

		listener.onAnimationEnd(out);
		assertEquals(0, otherParent.getChildCount());
		assertSame(container.viewTwo, container.getChildAt(0));
		listener.onAnimationEnd(in);
		assertTrue(container.swapped);

		container.firstViewActive = true;
		// With viewOne null, the swap cannot add it. viewTwo is still removed and nothing is
		// thrown, leaving the container empty.
		container.viewOne = null;
		listener.onAnimationEnd(out);
		assertEquals(0, container.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The single 100 comes from the earlier in end. The failed swap adds no message.
		assertEquals(Arrays.asList(100), messages);
	}
}
