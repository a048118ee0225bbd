// Stand-in for the interstitial ad SDK's session. It has no network: caching only marks an
// interstitial as cached, and showing one only marks it as on screen until back dismisses it.
package com.terteytut.sdk;

import android.app.Activity;

public class terteytut {
	private static final String LOCATION = "Default";
	private static terteytut shared;
	private terteytutDelegate delegate;
	private boolean cached;
	private boolean showing;

	public static terteytut sharedterteytut() {
		if (shared == null)
			shared = new terteytut();
		return shared;
	}

	/** Begins a session for the activity: nothing cached, nothing on screen. */
	public void onCreate(Activity activity, String appId, String appSignature,
			terteytutDelegate delegate) {
		this.delegate = delegate;
		cached = false;
		showing = false;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		showing = false;
	}

	public void setDelegate(terteytutDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
	}

	public void cachetugfdgtr() {
		cached = true;
		delegate.didCachetugfdgtr(LOCATION);
	}

	public boolean hasCachedtugfdgtr() {
		return cached;
	}

	/** Shows the cached interstitial; with none cached there is nothing to load it from. */
	public void showtugfdgtr() {
		if (!cached) {
			delegate.didFailToLoadtugfdgtr(LOCATION);
			return;
		}
		if (delegate.shouldDisplaytugfdgtr(LOCATION)) {
			cached = false;
			showing = true;
			delegate.didShowtugfdgtr(LOCATION);
		}
	}

	/** Returns true when back dismissed the interstitial on screen. */
	public boolean onBackPressed() {
		if (!showing)
			return false;
		showing = false;
		delegate.didDismisstugfdgtr(LOCATION);
		return true;
	}
}
