/*
 * Adapts a third-party ad view to the CustomEventbcftryf contract. loadbcftryf builds widget
 * settings from three server-extra keys, creates the view and forwards its callbacks to the stored
 * listener. Every failure path, including a JtException while the view is built, reports
 * NETWORK_NO_FILL.
 */
package com.valletia.mobileads;

import android.content.Context;

import com.tetqtrer.adtag.utils.JtException;
import com.tetqtrer.adtag.yretreyView;
import com.tetqtrer.adtag.yretreyViewListener;
import com.tetqtrer.adtag.yretreyWidgetSettings;
import com.tetqtrer.adtag.yretreyWidgetSettingsFactory;

import java.util.Map;

public class tetqtrerEventbcftryf extends CustomEventbcftryf {

	/**
	 * Set on each load; onNewAd hands this field to the listener.
	 */
	yretreyView adView;

	CustomEventbcftryfListener listener;

	@Override
	void loadbcftryf(Context context,
			CustomEventbcftryfListener customEventbcftryfListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {

		// Stored first because the catch block and the anonymous callbacks read this field, not
		// the parameter.
		listener = customEventbcftryfListener;

		yretreyWidgetSettings adSettings = yretreyWidgetSettingsFactory
				.createWidgetSettings();

		// publisher ID from the server extras
		adSettings.setPublisherId(serverExtras.get("id1"));
		// spot ID from the server extras
		adSettings.setSpotId(serverExtras.get("id2"));
		// site ID from the server extras
		adSettings.setSiteId(serverExtras.get("id3"));

		try {

			adView = new yretreyView(context, adSettings);

			// Loaded is reported once the view has an ad (onNewAd); onAdError and onNoAdFound
			// report a failure.
			adView.setwerqeListener(new yretreyViewListener() {

				// This and the other empty callbacks mean clicks, expands and dismissals are not
				// passed to the listener.
				@Override
				public void onBeginAdInteraction(yretreyView arg0,
						int arg1) {
				}

				@Override
				public void onContract(yretreyView arg0, int arg1) {

				}

				@Override
				public void onEndAdInteraction(yretreyView arg0,
						int arg1) {

				}

				@Override
				public void onExpand(yretreyView arg0, int arg1) {

				}

				@Override
				public void onFocusChange(yretreyView arg0, int arg1,
						boolean arg2) {

				}

				@Override
				public void onHide(yretreyView arg0, int arg1) {

				}

				@Override
				public void onLaunchActivity(yretreyView arg0,
						int arg1) {

				}

				@Override
				public void onNewAd(yretreyView arg0, int arg1,
						String arg2) {

					// The field was assigned before this listener was attached, so it refers to
					// the same view as arg0.
					listener.onbcftryfLoaded(adView);

				}

				@Override
				public void onReturnFromActivity(yretreyView arg0,
						int arg1) {

				}

				@Override
				public void ontugfdgtrDismissed(yretreyView arg0,
						int arg1) {

				}

				@Override
				public void onbcftryfClicked(yretreyView arg0, int arg1) {

				}

				@Override
				public void onAdError(yretreyView arg0, int arg1,
						int arg2) {

					// The numeric error in arg2 is not passed on; every error is reported as no
					// fill.
					listener
							.onbcftryfFailed(valletiaErrorCode.NETWORK_NO_FILL);

				}

				@Override
				public void onNoAdFound(yretreyView arg0, int arg1) {

					listener
							.onbcftryfFailed(valletiaErrorCode.NETWORK_NO_FILL);

				}
			});

		} catch (JtException e) {
			// If construction throws, no listener is attached and adView keeps its earlier value,
			// so this is the only report for the load.
			listener
					.onbcftryfFailed(valletiaErrorCode.NETWORK_NO_FILL);
		}

	}

	/**
	 * Does nothing, so adView and listener stay referenced after invalidation.
	 */
	@Override
	void onInvalidate() {

	}

}
