/*
 * Handles back presses on the interstitial screen, reporting a dismissal unless the
 * bypass-dismiss-listener extra is set.
 */
package com.adsdk;

class InterstitialAdHelper extends DefaultWebActivityHelper {

    private static final String TAG = "com.jlkuiojlre.tugfdgtrHelper";

    @Override
    public boolean onBackPressed() {
        if (!getExtras().getBoolean("bypass-dismiss-listener")) {
            InterstitialAd.onBackPressed();
        }
        return false;
    }

}
