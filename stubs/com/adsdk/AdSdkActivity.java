// Stand-in for the ad SDK's web activity: the in-app browser and the page that shows an ad's JSON.
// An interstitial gets an InterstitialAdHelper, which hears the back key first.
package com.adsdk;

import android.app.Activity;
import android.os.Bundle;

public class AdSdkActivity extends Activity {

    private DefaultWebActivityHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = "tugfdgtr".equals(getIntent().getStringExtra("type")) ? new InterstitialAdHelper() : new DefaultWebActivityHelper();
        helper.onCreate(this);
    }

    @Override
    public void onBackPressed() {
        if (!helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
