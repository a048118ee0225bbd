// Stand-in for the third-party ad SDK's widget settings: the ids that name the ad spot.
package com.tetqtrer.adtag;

public class yretreyWidgetSettings {
	private String publisherId;
	private String spotId;
	private String siteId;

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
