// Stand-in for the metric SDK's internal logger: writes to the Android log.
package com.bradalin.commons.internal;

public class Log {

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		android.util.Log.d(tag, msg, tr);
	}

	public static void internal(String tag, String msg, Throwable tr) {
		android.util.Log.w(tag, msg, tr);
	}
}
