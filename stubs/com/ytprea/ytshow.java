// Stand-in for an ad SDK's one-shot ad display, which runs when constructed. It has no network, so
// there is nothing to show.
package com.ytprea;

import android.content.Context;

public class ytshow {
	public ytshow(Context context) {
	}
}
