// Stand-in for the ad SDK's decoded ad: one JSON object of the server's response, with the fields
// that the banner and the interstitial read.
package com.adsdk;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class Ad {

    String json;
    String target;
    String url;
    boolean internal;
    Bitmap bitmap;
    String imageUrl;
    String impressionId;
    private String tapPath;
    // The ad's share of the view's width, 1 for an ad that fills it.
    private double widthShare;

    Ad(String json) {
        this.json = json;
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("com.adsdk.Ad", "Bad ad: " + json, e);
            o = new JSONObject();
        }
        target = o.optString("target", null);
        url = o.optString("url", null);
        internal = o.optBoolean("internal");
        imageUrl = o.optString("image_url", null);
        impressionId = o.optString("impression_id", null);
        tapPath = o.optString("tap_path", null);
        widthShare = o.optDouble("width", 1);
    }

    boolean hasTapPath() {
        return tapPath != null && tapPath.length() > 0;
    }

    String getTapPath() {
        return tapPath;
    }

    int getWidth(int viewWidth) {
        return (int) (viewWidth * widthShare);
    }

}
