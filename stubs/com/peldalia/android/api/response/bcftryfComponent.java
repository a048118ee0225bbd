// Stand-in for the ad SDK's banner components: keeps the "components" object of an ad response.
package com.peldalia.android.api.response;

import org.json.JSONObject;

public class bcftryfComponent {
	private final JSONObject json;

	private bcftryfComponent(JSONObject json) {
		this.json = json;
	}

	static bcftryfComponent fromJson(JSONObject json) {
		return new bcftryfComponent(json);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
