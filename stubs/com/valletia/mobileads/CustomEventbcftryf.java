// Stand-in for the banner ad SDK's custom-event adapter base: an adapter loads a third-party
// banner and reports it to the listener.
package com.valletia.mobileads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventbcftryf {

	abstract void loadbcftryf(Context context, CustomEventbcftryfListener customEventbcftryfListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	abstract void onInvalidate();
}
