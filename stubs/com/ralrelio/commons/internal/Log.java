// Stand-in for the ad SDK's internal logger: writes to the Android log.
package com.ralrelio.commons.internal;

public class Log {

	public static void debug(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
	}
}
