// Stand-in for the third-party ad SDK's view listener.
package com.tetqtrer.adtag;

/**
 * Listener callbacks for a yretreyView, each passed the view and an int id.
 */
public interface yretreyViewListener {

	void onBeginAdInteraction(yretreyView view, int id);

	void onContract(yretreyView view, int id);

	void onEndAdInteraction(yretreyView view, int id);

	void onExpand(yretreyView view, int id);

	void onFocusChange(yretreyView view, int id, boolean hasFocus);

	void onHide(yretreyView view, int id);

	void onLaunchActivity(yretreyView view, int id);

	void onNewAd(yretreyView view, int id, String ad);

	void onReturnFromActivity(yretreyView view, int id);

	void ontugfdgtrDismissed(yretreyView view, int id);

	void onbcftryfClicked(yretreyView view, int id);

	void onAdError(yretreyView view, int id, int errorCode);

	void onNoAdFound(yretreyView view, int id);
}
