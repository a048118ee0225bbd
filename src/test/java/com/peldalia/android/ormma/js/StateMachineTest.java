/*
 * Drives StateMachine through one fixed call sequence and compares the listener's recorded old>new
 * pairs with the expected list, so a call that should be ignored shows up as a missing pair. A
 * second test reads a JavaScript state name under the Turkish locale.
 */
package com.peldalia.android.ormma.js;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The ORMMA state machine reports its allowed transitions to its listener and ignores the others. */
public class StateMachineTest {

	@Test
	public void allowedTransitionsReachTheListener() {
		final List<String> changes = new ArrayList<String>();
		StateMachine machine = new StateMachine();
		machine.setStateChangeListener(new StateMachine.StateChangeListener() {
			@Override
			public void onStateChanged(StateMachine.State oldState, StateMachine.State newState) {
				changes.add(oldState.getJavascriptName() + ">" + newState.getJavascriptName());
			}
		});

		// Trace: expand is ignored in loading, ready gives loading>default, show is ignored, and
		// expand and resize give default>expanded>resized.
		machine.expand(); // not allowed while loading
		machine.ready();
		machine.show(); // not allowed unless hidden
		machine.expand();
		machine.resize();
		// The first close returns resized to default, the second hides it, and show brings hidden
		// back to default.
		machine.close();
		machine.close();
		machine.show();

		assertEquals(Arrays.asList("loading>default", "default>expanded", "expanded>resized", "resized>default",
				"default>hidden", "hidden>default"), changes);
		assertEquals(StateMachine.State.DEFAULT, machine.getState());
	}

	@Test
	public void javascriptNamesDoNotDependOnTheDeviceLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			// "hidden" contains an i, which a locale-sensitive lowercase of HIDDEN under Turkish
			// rules would turn into a dotless letter.
			assertEquals("hidden", StateMachine.State.HIDDEN.getJavascriptName());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
