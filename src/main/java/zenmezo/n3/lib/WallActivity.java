/*
 * Shows the page at Costanti.WALL_URL in a WebView, or closes at once when the device is offline
 * or its locale country is CN. onCreate calls onCreateOptionsMenu itself with a null menu to run
 * these checks, and the method never uses the menu.
 */
package zenmezo.n3.lib;

import zenmezo.n3.common.Costanti;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

public class WallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		onCreateOptionsMenu(null);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// finish() returns, so each case returns after it and the page does not load.
		if (!isOnline()) {
			finish();
			return false;
		}
		if (this.getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			finish();
			return false;
		}
		WebView myWebView = (WebView) findViewById(R.id.webview);
		myWebView.loadUrl(Costanti.WALL_URL);
		return true;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no active network, which counts as offline
		// here.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
