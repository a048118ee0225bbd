// Stand-in for the ad SDK's banner view; the fragments name only the type.
package com.ralrelio.androidsdk;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}
}
