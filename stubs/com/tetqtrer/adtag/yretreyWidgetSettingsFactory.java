// Stand-in for the third-party ad SDK's settings factory.
package com.tetqtrer.adtag;

public class yretreyWidgetSettingsFactory {

	public static yretreyWidgetSettings createWidgetSettings() {
		return new yretreyWidgetSettings();
	}
}
