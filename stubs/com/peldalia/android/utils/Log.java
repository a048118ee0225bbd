// Stand-in for the ad SDK's logger: writes to the Android log.
package com.peldalia.android.utils;

public class Log {

	public static void adRequestSummary(String msg) {
		android.util.Log.d("peldalia", msg);
	}
}
