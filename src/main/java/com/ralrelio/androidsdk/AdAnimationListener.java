/*
 * Runs a two-phase swap of ad views inside the AdContainer it was built with, reading and writing
 * that container's viewOne, viewTwo and currentView directly. When the out animation ends, it
 * clears the container, re-adds whichever view is active at full size and starts the in animation.
 * When any other animation ends, it records the swap state, clears the animating flag and finishes
 * the transition.
 */
package com.ralrelio.androidsdk;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrelio.commons.internal.Log;

class AdAnimationListener implements Animation.AnimationListener {
    final AdContainer container;

    AdAnimationListener(AdContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // The phase is chosen by comparing with the container's out animation, so every other
            // animation reaching this listener counts as the finishing phase.
            if (animation.equals(container.getAnimationOut())) {
                container.removeAllViews();

                if (container.isFirstViewActive()) {
                    // Detaching first matters because adding a view that still has a parent
                    // throws; a view with no parent fails the cast's call and is skipped.
                    try {
                        ((ViewGroup) container.viewOne.getParent()).removeView(container.viewOne);
                    } catch (Exception ignore) {}
                    RelativeLayout.LayoutParams relativeLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    container.currentView=container.viewOne;
                    container.addView(container.viewOne, relativeLayoutParams);
                } else {
                    try {
                        ((ViewGroup) container.viewTwo.getParent()).removeView(container.viewTwo);
                    } catch (Exception ignore) {}
                    RelativeLayout.LayoutParams relativeLayoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    container.currentView=container.viewTwo;
                    container.addView(container.viewTwo, relativeLayoutParams);
                }
                container.startAnimation(container.getAnimationIn());
            } else {
                // Swapped is true exactly when the second view is active.
                container.setSwapped(!container.isFirstViewActive());
                container.setAnimating(false);
                container.finishTransition();
            }
        } catch (Exception e) {
            Log.debug("bradalinAndroidSDK_3.7.0", "Error animating bcftryf ads", e);
        } finally {
            // Message 100 goes out after the finishing phase even if an exception was logged
            // above, but never after the out phase.
            if (!animation.equals(container.getAnimationOut())) {
                container.notifyHandler(100, null);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
