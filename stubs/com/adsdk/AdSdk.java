// Stand-in for the ad SDK's entry point: keeps the API key that initialize sets and starts the SDK's
// web activity with an ad's JSON. baseUrl is the address of the ad server, a setting.
package com.adsdk;

import android.content.Context;
import android.content.Intent;

public class AdSdk {

    /** The ad server; every Request path is relative to it. */
    public static String baseUrl = "https://ads.example.com/";

    private static String apiKey;

    public static String getApiKey() {
        return apiKey;
    }

    public static void initialize(Context context, String apiKey) {
        AdSdk.apiKey = apiKey;
    }

    static void showInterstitial(Context context, String json, boolean bypassDismissListener) {
        show(context, "tugfdgtr", json, bypassDismissListener);
    }

    static void showPitchPage(Context context, String json) {
        show(context, "pitch", json, false);
    }

    static void showAppWall(Context context, String json) {
        show(context, "app-wall", json, false);
    }

    // The type picks the activity's helper and the server script that draws the page.
    private static void show(Context context, String type, String json, boolean bypassDismissListener) {
        Intent i = new Intent(context, AdSdkActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("type", type);
        i.putExtra("json", json);
        i.putExtra("bypass-dismiss-listener", bypassDismissListener);
        context.startActivity(i);
    }

}
