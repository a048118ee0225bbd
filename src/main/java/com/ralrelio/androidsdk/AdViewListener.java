package com.ralrelio.androidsdk;

/** Interface for callback methods that should be implemented by any app that wants
 * to receive ad lifecycle events for {@link AdView}.
 */
public interface AdViewListener {
    /**
     * @param adView the AdView that failed
     * @param errorCode ErrorCode providing information about the cause of the failure
     */
    void onAdRequestFailed(AdView adView, IMAdRequest.ErrorCode errorCode);

    /**
     * @param adView the ad that received an ad
     */
    void onAdRequestLoaded(AdView adView);

    /**
     * @param adView the ad that was dismissed
     */
    void onDismissAdScreen(AdView adView);

    /**
     * @param adView the ad that is showing the full-screen view
     */
    void onShowAdScreen(AdView adView);

    /**
     * @param adView the ad that left the app
     */
    void onLeaveApplication(AdView adView);
}
