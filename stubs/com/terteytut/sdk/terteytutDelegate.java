// Stand-in for the interstitial ad SDK's delegate: the session asks it whether to go ahead and
// tells it what happened.
package com.terteytut.sdk;

public interface terteytutDelegate {
	boolean shouldRequestMoreApps();

	boolean shouldRequesttugfdgtrsInFirstSession();

	boolean shouldRequesttugfdgtr(String location);

	boolean shouldDisplayMoreApps();

	boolean shouldDisplayLoadingViewForMoreApps();

	boolean shouldDisplaytugfdgtr(String location);

	void didShowMoreApps();

	void didShowtugfdgtr(String location);

	void didFailToLoadMoreApps();

	void didFailToLoadtugfdgtr(String location);

	void didDismissMoreApps();

	void didDismisstugfdgtr(String location);

	void didCloseMoreApps();

	void didClosetugfdgtr(String location);

	void didClickMoreApps();

	void didClicktugfdgtr(String location);

	void didCacheMoreApps();

	void didCachetugfdgtr(String location);
}
