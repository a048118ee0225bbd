// Stand-in for an ad SDK's start-up call. It has no network, so there is nothing to set up.
package koi.cpiz.ogpfg;

import android.content.Context;

public class xpdk {
	public static void init(Context context) {
	}
}
