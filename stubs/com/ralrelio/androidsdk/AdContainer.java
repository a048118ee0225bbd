// Stand-in for the ad SDK's container that swaps two ad views with an out and an in animation
// and reports the end of a transition to its handler.
package com.ralrelio.androidsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class AdContainer extends RelativeLayout {
	View viewOne;
	View viewTwo;
	View currentView;
	boolean firstViewActive = true;
	boolean swapped;
	boolean animating;
	private final Animation animationIn;
	private final Animation animationOut;
	private final Handler handler;

	AdContainer(Context context, Animation animationIn, Animation animationOut, Handler handler) {
		super(context);
		this.animationIn = animationIn;
		this.animationOut = animationOut;
		this.handler = handler;
	}

	Animation getAnimationIn() {
		return animationIn;
	}

	Animation getAnimationOut() {
		return animationOut;
	}

	boolean isFirstViewActive() {
		return firstViewActive;
	}

	void setSwapped(boolean swapped) {
		this.swapped = swapped;
	}

	void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/** Ends the transition: the in animation is taken off the container. */
	void finishTransition() {
		clearAnimation();
	}

	void notifyHandler(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
}
