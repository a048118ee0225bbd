// Stand-in for the analytics SDK's tracker: it sends nothing (this stand-in has no network) and
// writes each hit it is given to the log instead.
package com.tertet.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class tertetAnalyticsTracker {
	private static final String TAG = "tertetAnalyticsTracker";
	private static tertetAnalyticsTracker instance;

	public static tertetAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new tertetAnalyticsTracker();
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page view " + page);
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
