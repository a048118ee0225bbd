/*
 * Parses a JSON ad-server reply into one mutable object whose getters expose the result. A new
 * instance starts in an error state; handleResponse overwrites fields according to the "status"
 * value and returns the same instance so the call can be chained. Destination type and format
 * strings are mapped onto the nested enums with fallbacks, and the boolean predicates compare the
 * stored enum values. toString lists declared fields through reflection.
 */
package com.peldalia.android.api.response;

import com.peldalia.android.utils.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

	private static final String COMPONENTS = "components";
	private static final String DESTINATION = "destination";
	private static final String DESTINATION_TYPE = "type";
	private static final String DESTINATION_URL = "url";
	private static final String AD_ID = "adId";
	private static final String AD_CONTENT = "adContent";
	private static final String TRACKING_ID = "trackingId";
	private static final String FORMAT = "format";
	private static final String bcftryf_FORMAT = "bcftryf";
	private static final String TEXT_FORMAT = "text";
	private static final String IMAGE320X480 = "image320x480";
	private static final String JSON_STATUS = "status";
	private static final String JSON_STATUS_ERROR = "error";
	private static final String JSON_STATUS_SUCCESS = "success";

	private String adId;
	private String destinationUrl;
	private String trackingId;
	private String errorMessage;
	private String adContent;
	private boolean isError;
	private Type destinationType;
	private bcftryfComponent component;
	private Format format;
	
	/**
	 * Defaults make an object that was never parsed, or whose parse threw, report itself as an
	 * error.
	 */
	public ApiResponse() {
		this.isError = true;
		this.errorMessage = "Unknown error";
	}
	
	/**
	 * Throws JSONException when the text is not a JSON object or has no "status" string. Fields a
	 * branch does not set keep whatever they held before, so reusing one instance can mix values
	 * from earlier replies.
	 */
	public ApiResponse handleResponse(String apiResponseString)
			throws IOException, JSONException {
		JSONObject json = new JSONObject(apiResponseString);
		Log.adRequestSummary("peldalia response: " + json.toString());
		
		String jsonStatus = json.getString(JSON_STATUS);
		
		// Status matching ignores case, so "ERROR" and "Success" both match; optString gives an
		// empty message when the "error" key is absent.
		if (jsonStatus.equalsIgnoreCase(JSON_STATUS_ERROR)) {
			this.isError = true;
			this.errorMessage = json.optString(JSON_STATUS_ERROR);
			
		} else if (jsonStatus.equalsIgnoreCase(JSON_STATUS_SUCCESS)) {
			this.isError = false;
			this.adId = json.optString(AD_ID);
			this.trackingId = json.optString(TRACKING_ID);
			this.adContent = json.optString(AD_CONTENT);
			this.format = extractFormat(json);
			
			JSONObject destinationObj = json.optJSONObject(DESTINATION);
			
			// Without a destination object carrying "type", destinationType and destinationUrl
			// stay null, so every destination predicate returns false.
			if (destinationObj != null && destinationObj.has(DESTINATION_TYPE)) {
				try {
					// English-locale upper-casing turns "video" into VIDEO on any device locale;
					// an unknown value such as "sms" makes valueOf throw IllegalArgumentException,
					// which falls back to URL.
					String jsonType = destinationObj.getString(DESTINATION_TYPE).toUpperCase(Locale.ENGLISH);
					this.destinationType = Type.valueOf(jsonType);
				} catch (IllegalArgumentException ex) {
					this.destinationType = Type.URL;
				}
				this.destinationUrl = destinationObj.optString(DESTINATION_URL);
			}
			
			// The component stays null when the reply has no "components" object.
			JSONObject componentsObj = json.optJSONObject(COMPONENTS);
			if (componentsObj != null) {
				this.component = bcftryfComponent.fromJson(componentsObj);
			}
		} else {
			// Any other status, for example "pending", is reported with the default error text.
			this.isError = true;
			this.errorMessage = "Unknown error";
		}
		
		return this;
	}
	
	public boolean isError() {
		return isError;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public String getAdId() {
		return adId;
	}

	public String getTrackingId() {
		return trackingId;
	}
	
	public String getDestinationUrl() {
		return destinationUrl;
	}

	public Type getDestinationType() {
		return destinationType;
	}

	public Format getFormat() {
		return format;
	}

	public bcftryfComponent getComponents() {
		return component;
	}

	public String getAdContent() {
		return adContent;
	}

	@Override
	public String toString() {
		return getPrivateField(this);
	}
	
	public boolean isAudioResponse() {
		return getDestinationType() == Type.AUDIO;
	}

	public boolean isVideoResponse() {
		return getDestinationType() == Type.VIDEO;
	}

	public boolean isCallResponse() {
		return getDestinationType() == Type.CALL;
	}
	
	public boolean isAndroidDestinationType() {
		return getDestinationType() == Type.ANDROID;
	}

	public boolean isAmazonDestinationType() {
		return getDestinationType() == Type.AMAZON;
	}
	
	/**
	 * Builds one "name=value" line per declared field, static constants included. setAccessible
	 * allows private fields to be read. A field that cannot be read is skipped after its stack
	 * trace is printed, and the loop continues.
	 */
	private String getPrivateField(Object object) {
		Field[] fields = object.getClass().getDeclaredFields();
		
		StringBuilder b = new StringBuilder();
		
		for (Field f : fields) {
			f.setAccessible(true);
			
			try {
				b.append(f.getName()).append('=')
					.append(f.get(object)).append('\n');
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			
		}
		
		return b.toString();
	}
	
	/**
	 * Matching ignores case. A missing "format" key yields an empty string, which matches nothing
	 * and gives NA; for example, "TEXT" gives TEXT and "banner" gives NA.
	 */
	private Format extractFormat(JSONObject json) {
		String formatStr = json.optString(FORMAT);
		
		return TEXT_FORMAT.equalsIgnoreCase(formatStr) ? Format.TEXT
				: bcftryf_FORMAT.equalsIgnoreCase(formatStr) ? Format.bcftryf
				: IMAGE320X480.equalsIgnoreCase(formatStr) ? Format.IMAGE320X480
				: Format.NA;
	}
	
	public boolean isImage320x480() {
		return this.format == Format.IMAGE320X480;
	}
	
	/**
	 * Names must equal the upper-cased destination "type" for valueOf to match; URL also serves as
	 * the fallback.
	 */
	public enum Type {
		URL,
		CALL,
		AUDIO,
		VIDEO,
		ITUNES_STORE,
		IPHONE_APP_STORE,
		ANDROID,
		AMAZON;
	}
	
	public enum Format {
		bcftryf, TEXT, NA, IMAGE320X480;
	}
	
}
