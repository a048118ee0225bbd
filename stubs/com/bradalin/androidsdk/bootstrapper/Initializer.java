// Stand-in for the metric SDK's bootstrapper: holds the one configuration of the process.
package com.bradalin.androidsdk.bootstrapper;

import android.content.Context;

public class Initializer {
	private static final ConfigParams configParams = new ConfigParams();

	public static ConfigParams getConfigParams(Context context) {
		return configParams;
	}
}
