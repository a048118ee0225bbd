// Stand-in for the ad SDK's container web view; the fragments name only the type.
package com.bradalin.re.container;

import android.content.Context;
import android.webkit.WebView;

public class IMWebView extends WebView {

	public IMWebView(Context context) {
		super(context);
	}
}
