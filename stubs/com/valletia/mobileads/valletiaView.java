// Stand-in for the banner ad SDK's ad view: a container that keeps its ad unit id and listener.
// It requests no ads (this stand-in has no network), so it stays empty and reports nothing.
package com.valletia.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class valletiaView extends FrameLayout {

	public interface bcftryfAdListener {
		void onbcftryfLoaded(valletiaView view);

		void onbcftryfFailed(valletiaView view, valletiaErrorCode errorCode);

		void onbcftryfExpanded(valletiaView view);

		void onbcftryfCollapsed(valletiaView view);

		void onbcftryfClicked(valletiaView view);
	}

	private String adUnitId;
	private bcftryfAdListener listener;

	public valletiaView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setbcftryfAdListener(bcftryfAdListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
