// Stand-in for the ad SDK's helper behind its web activity: fills the activity with a WebView that
// opens the "url" extra in the app, or draws the ad of the "json" extra with the ad server's script
// for the ad's "type". Returning false from onBackPressed lets the activity close.
package com.adsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DefaultWebActivityHelper {

    private Activity activity;

    void onCreate(Activity activity) {
        this.activity = activity;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // The ad's images are cached files.
        webView.getSettings().setAllowFileAccess(true);
        // Links stay in this activity.
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);

        String url = getExtras().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            String page = "<html><body><script>var ad = " + getExtras().getString("json") + ";</script>"
                    + "<script src=\"" + AdSdk.baseUrl + "web/" + getExtras().getString("type") + ".js\"></script></body></html>";
            webView.loadDataWithBaseURL("file:///", page, "text/html", "utf-8", null);
        }
    }

    Bundle getExtras() {
        return activity.getIntent().getExtras();
    }

    public boolean onBackPressed() {
        return false;
    }

}
