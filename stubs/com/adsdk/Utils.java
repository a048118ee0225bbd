// Stand-in for the ad SDK's helpers: the device facts sent with each request, the timings kept for
// the next request, the decoding of a response line and opening a page outside the app.
package com.adsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class Utils {

    // Timings of finished loads, sent with the next request and then cleared.
    private static JSONArray requestTimes = new JSONArray();

    static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    static synchronized void addRequestTimes(Map<String, String> times) {
        requestTimes.put(new JSONObject(times));
    }

    /** The timings added since the last call, as a JSON array, or null when there are none. */
    static synchronized String takeRequestTimes() {
        if (requestTimes.length() == 0) {
            return null;
        }
        String times = requestTimes.toString();
        requestTimes = new JSONArray();
        return times;
    }

    /** A response line is one ad's JSON object; the line break and spaces around it are dropped. */
    static String decodeLine(String line) {
        return line.trim();
    }

    static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
