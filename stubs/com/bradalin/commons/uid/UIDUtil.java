// Stand-in for the metric SDK's device-id helper: the device's Android id, put into the metrics
// request body.
package com.bradalin.commons.uid;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIDUtil {

	public static Map<String, String> getMap(Context context, UIDConfigParams uidConfig) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		return map;
	}

	public static void bindToJSON(Map<String, String> map, JSONObject json) throws JSONException {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
	}
}
