/*
 * Hosts the libGDX game in a full-screen Android activity, places a banner ad view in the
 * bottom-right corner over the game view, starts an analytics tracker and an interstitial ad
 * session, and acts as the CommentiDialogHandler the game calls back into. onCreate builds all of
 * this, so adSession is set before the onStart, onStop, onBackPressed and onDestroy callbacks
 * forward to it. Requests coming from the game, such as the rating dialog or the wall, are posted
 * to gameView so their Android UI work runs on the UI thread rather than the game's render thread.
 */
package zenmezo.n3.lib;

import zenmezo.n3.common.CommentiDialogHandler;
import zenmezo.n3.common.ConfirmInterface;
import zenmezo.n3.common.Costanti;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.tertet.android.apps.analytics.tertetAnalyticsTracker;
import com.terteytut.sdk.terteytut;
import com.terteytut.sdk.terteytutDelegate;
import com.ytprea.ytshow;
import com.valletia.mobileads.valletiaErrorCode;
import com.valletia.mobileads.valletiaView;

import koi.cpiz.ogpfg.xpdk;

public class MainActivity extends AndroidApplication implements
		CommentiDialogHandler {
	/**
	 * Static so that any code can log through the same tracker; onDestroy checks it for null
	 * before stopping it.
	 */
	public static tertetAnalyticsTracker tracker;
	private terteytut adSession;
	View gameView;
	valletiaView adView;
	/**
	 * Counts consecutive banner load failures; a successful load resets it to 0.
	 */
	int numRetry = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the screen from dimming while the game runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tracker = tertetAnalyticsTracker.getInstance();
		tracker.start(Costanti.ANALYTICS_ID, 10, this);
		tracker.trackEvent("100InfernoEscape", "Start", "", 0);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true;
		cfg.useAccelerometer = true;
		cfg.useCompass = true;
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		// Window features must be requested before setContentView, which only happens near the end
		// of this method; requesting them after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// initializeForView returns the game as a plain View instead of making it the whole
		// content, which is what lets the layout also hold the banner.
		gameView = initializeForView(new MainGame(this), cfg);

		adView = new valletiaView(this);
		adView.setAdUnitId(Costanti.valletia_ID);
		adView.setbcftryfAdListener(new valletiaView.bcftryfAdListener() {
			@Override
			public void onbcftryfLoaded(valletiaView view) {
				numRetry = 0;
			}

			@Override
			public void onbcftryfFailed(valletiaView view,
					valletiaErrorCode errorCode) {
				numRetry++;
			}

			@Override
			public void onbcftryfExpanded(valletiaView view) {
			}

			@Override
			public void onbcftryfCollapsed(valletiaView view) {
			}

			@Override
			public void onbcftryfClicked(valletiaView view) {
			}

		});
		// The game view is added first so the banner, added later, is drawn on top of it.
		layout.addView(gameView);
		RelativeLayout.LayoutParams paramsBox = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(adView, paramsBox);
		setContentView(layout);
		initAdSession();
		xpdk.init(this);
	}

	protected synchronized void onResume() {
		super.onResume();
		// Logs a page view on every resume, not just the first launch.
		tracker.trackPageView("/100FloorsEscape");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tracker != null)
			tracker.stop();
		if (adView != null)
			adView.destroy();
		adSession.onDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		adSession.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		adSession.onStop(this);
	}

	public void onBackPressed() {
		new ytshow(this);
		// The session returns true when it consumed the back press itself; only when it returns
		// false does the default handling run, which finishes the activity.
		if (adSession.onBackPressed() == false) {
			super.onBackPressed();
		}
	}

	@Override
	public void track(String dati) {
		tracker.trackPageView(dati);
	}

	@Override
	public void showCommentDialog(final ConfirmInterface confirmInterface) {
		// Posted to the UI thread because the game calls this from its render thread, where
		// Android dialogs cannot be built.
		gameView.post(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setTitle(getString(R.string.rate_title));
				dialog.setContentView(R.layout.comment);
				Button rateBtn = (Button) dialog.findViewById(R.id.rateBtn);
				rateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInterface.rate();
						dialog.dismiss();
						// Opens the store listing for Costanti.PACKAGE_NAME through a market: URI
						// after the game has recorded the rating choice.
						Intent goToMarket = new Intent(Intent.ACTION_VIEW)
								.setData(Uri.parse("market://details?id="
										+ Costanti.PACKAGE_NAME));
						startActivity(goToMarket);
					}
				});

				Button noThanksBtn = (Button) dialog
						.findViewById(R.id.noThanksBtn);
				noThanksBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmInterface.no();
						dialog.dismiss();
					}
				});

				Button remindBtn = (Button) dialog.findViewById(R.id.remindBtn);
				remindBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only dismisses here; the game's remind callback stores nothing, so the
						// dialog can come up again on a later run.
						confirmInterface.remind();
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
	}

	@Override
	public void showWall() {
		new ytshow(this);
		gameView.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(MainActivity.this,
						WallActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Creates the shared interstitial session, installs the delegate before startSession so its
	 * answers apply from the first request, and then asks for an interstitial straight away at
	 * startup.
	 */
	private void initAdSession() {
		adSession = terteytut.sharedterteytut();
		adSession.onCreate(this, Costanti.CHARBOOST_APPID,
				Costanti.CHARBOOST_APP_SIGNATURE, null);
		adSession.setDelegate(new terteytutDelegate() {

			// Requests are allowed everywhere, including the first session, while the more-apps
			// screen is fetched but never displayed.
			@Override
			public boolean shouldRequestMoreApps() {
				return true;
			}

			@Override
			public boolean shouldRequesttugfdgtrsInFirstSession() {
				return true;
			}

			@Override
			public boolean shouldRequesttugfdgtr(String location) {
				return true;
			}

			@Override
			public boolean shouldDisplayMoreApps() {
				return false;
			}

			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}

			@Override
			public boolean shouldDisplaytugfdgtr(String location) {
				return true;
			}

			@Override
			public void didShowMoreApps() {
			}

			@Override
			public void didShowtugfdgtr(String location) {
			}

			@Override
			public void didFailToLoadMoreApps() {
			}

			@Override
			public void didFailToLoadtugfdgtr(String location) {
			}

			@Override
			public void didDismissMoreApps() {
			}

			@Override
			public void didDismisstugfdgtr(String location) {
				// Refills the cache after each dismissal, so the next showFullPageAD usually finds
				// an ad ready.
				adSession.cachetugfdgtr();
			}

			@Override
			public void didCloseMoreApps() {
			}

			@Override
			public void didClosetugfdgtr(String location) {
			}

			@Override
			public void didClickMoreApps() {
			}

			@Override
			public void didClicktugfdgtr(String location) {
			}

			@Override
			public void didCacheMoreApps() {
			}

			@Override
			public void didCachetugfdgtr(String location) {
			}
		});
		adSession.startSession();
		adSession.showtugfdgtr();

	}

	@Override
	public void showFullPageAD() {
		new ytshow(this);
		// With nothing cached this call shows nothing and only starts caching, so the ad appears
		// on a later call.
		if (adSession.hasCachedtugfdgtr()) {
			adSession.showtugfdgtr();
		} else {
			adSession.cachetugfdgtr();

		}
	}
}
