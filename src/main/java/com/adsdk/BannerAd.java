package com.adsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A view that draws one or more banner ads side by side. It reloads them on a timer and reports to
 * a listener on the main thread.
 */
public class BannerAd extends View {

    private static final String TAG = "com.jlkuiojlre.werqe";

    public static interface BannerAdListener {

        void onReceiveAd();

        void onFailToReceiveAd(String error);

        void onTapAd();

    }

    // Member variables
    private List<Ad> ads;
    private Timer refreshTimer;
    private boolean buffer = false;

    public boolean autoRollover = true;
    private BannerAdListener listener;
    private Map<String, String> requestTimes;
    /**
     * Shared by every banner in the process and created by the first one that needs it.
     */
    private static ImageCache imageCache;

    // Reloads the ads when the refresh timer fires.
    private class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            loadAdsWithApiKey(AdSdk.getApiKey());
        }
    }

    public BannerAd(Context context) {
        super(context);
        loadAds();
    }

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAds();
    }

    public BannerAd(Context context, String apiKey) {
        this(context);
        AdSdk.initialize(context, apiKey);
    }

    /**
     * The first request runs on the main thread one second later, which gives the view time to be
     * laid out.
     */
    public void loadAds() {
        // We delay the initial loading by 1s and, when this view is visible, we start
        // pulling. Otherwise, we delay the ad request and check later to see if the
        // view is visible before fetching ads.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                loadAdsWithApiKey(AdSdk.getApiKey());
            }

        };
        final Handler handler = new Handler(Looper.getMainLooper());
        getRefreshTimer().schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(runnable);
            }

        }, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the reference is dropped and
     * getRefreshTimer() builds a new one.
     */
    public void stopLoadingAds() {
        if (refreshTimer != null) {
            getRefreshTimer().cancel();
            refreshTimer = null;
        }
    }

    // Loading stops while the view is out of a window (see loadAdsWithApiKey), and starts again
    // when the view is attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshTimer == null) {
            loadAds();
        }
    }

    // Methods for setting up the view

    public BannerAdListener getListener() {
        return listener;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setBuffer(boolean buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Select the left or the right ad depending on where the tap landed.
            if (ads != null && ads.size() != 0) {
                // Each ad gets an equal share of the width. A tap in the first share picks ad 0
                // and any other tap picks ad 1. The cap keeps a single ad at index 0. Example:
                // width 640 with two ads, a tap at x=400 picks index 1.
                int index = event.getX() < getWidth() / ads.size() ? 0 : 1;
                if (index > ads.size() - 1) {
                    index = ads.size() - 1;
                }

                Ad ad = ads.get(index);
                if (ad != null) {
                    didTapAd();

                    // Inform the server that this tap was opened.
                    if (ad.hasTapPath()) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        // The tap position is sent as "x,y" in view pixels.
                        params.add(new BasicNameValuePair("coordinates", event.getX() + "," + event.getY()));
                        Request r = new Request(ad.getTapPath(), params);
                        new RequestTask().execute(r);
                    }

                    String target = ad.target;
                    if (target != null && target.equals("pitch")) {
                        AdSdk.showPitchPage(getContext(), ad.json);
                    } else if (target != null && target.equals("app-wall")) {
                        AdSdk.showAppWall(getContext(), ad.json);
                    } else if (ad.url != null) {
                        if (ad.internal) {
                            Intent i = new Intent(getContext(), AdSdkActivity.class);
                            i.putExtra("url", ad.url);
                            getContext().startActivity(i);
                        } else {
                            Utils.openUrl(getContext(), ad.url);
                        }
                    }
                }
            }
        }

        // Returning true claims the gesture, which is what lets ACTION_UP reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ads == null) {
            super.onDraw(canvas);
        } else {
            // The ads are drawn in list order, left to right.
            int width = getWidth();
            int height = getHeight();
            int x = 0;

            for (Ad ad : ads) {
                if (ad.bitmap != null) {
                    Bitmap bitmap = scale(ad.bitmap, ad.getWidth(width), height);

                    canvas.drawBitmap(bitmap, x, 0, null);
                    x += bitmap.getWidth();
                } else {
                    x += ad.getWidth(width);
                }
            }
        }
    }

    private void loadAdsWithApiKey(String apiKey) {
        if (apiKey == null) {
            didFailToReceiveAd("Cannot load ads without a Sample Ads API key. Call jlkuiojlre.initialize() first.");
        } else {
            // If we try to kick off a new refresh timer, cancel the current one we're
            // sitting in.
            getRefreshTimer().cancel();
            refreshTimer = null;

            // Test if the view can be seen.
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            boolean screenOn = pm.isScreenOn();
            // && binds tighter than ||, so buffer alone allows loading even while hidden.
            // Otherwise the view must be shown and the screen on.
            boolean shown = buffer || isShown() && screenOn;

            if (!shown && autoRollover) {
                // Wait longer if the view can't be seen and then check to see if we can
                // pull ads. A view out of a window waits for onAttachedToWindow instead.
                if (getWindowToken() != null) {
                    getRefreshTimer().schedule(new RefreshTimerTask(), screenOn ? 1000 : 5000);
                }
            } else {
                // This view is ready, let's start pulling ads.
                //
                // Setup all of the information about the view, passing it along to the
                // server.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("dimensions", getAdDimensions()));
                params.add(new BasicNameValuePair("coordinates", getAdCoordinates()));
                params.add(new BasicNameValuePair("opacity", getAdOpacity()));
                params.add(new BasicNameValuePair("network", Utils.getNetwork(getContext())));
                params.add(new BasicNameValuePair("orientation", Utils.getOrientation(getContext())));
                params.add(new BasicNameValuePair("has-ads", hasAds() ? "true" : "false"));

                Request r = new Request("ad/bcftryf", params, new RequestListener() {

                    @Override
                    public void onResult(String result, Map<String, String> requestTimes) {
                        requestTimes.put("name", "bcftryf");
                        BannerAd.this.requestTimes = requestTimes;

                        // Display the ads that we got, kicking off a refresh timer if we're
                        // supposed to.
                        String[] lines = TextUtils.split(result, "\n");
                        List<Ad> ads = new ArrayList<Ad>();
                        for (String line : lines) {
                            if (line.startsWith("refresh")) {
                                if (autoRollover) {
                                    long delay = Long.parseLong(line.replace("refresh ", "")) * 1000;
                                    getRefreshTimer().schedule(new RefreshTimerTask(), delay);
                                }
                            } else {
                                ads.add(new Ad(Utils.decodeLine(line)));
                            }
                        }
                        displayAds(ads);
                    }

                    @Override
                    public void onFail(String reason) {
                        // If we're rate limited, just use the ads we're already displaying, if any.
                        if (reason.equals("rate limit") && hasAds()) {
                            displayAds(ads);
                        } else {
                            didFailToReceiveAd(reason);
                        }

                        // Unless the API key is invalid, manually kick off a timer to
                        // try again.
                        boolean refreshIsScheduled = reason.equals("invalid api key");
                        if (!refreshIsScheduled) {
                            getRefreshTimer().schedule(new RefreshTimerTask(), 30000);
                        }
                    }

                });

                // The request task is started from the main thread.
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        new RequestTask().execute(r);
                    }

                });
            }
        }
    }

    /**
     * Falls back to the log when no listener is set. The listener is checked again inside the post
     * because it may be cleared before the post runs.
     */
    private void didFailToReceiveAd(final String error) {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailToReceiveAd(error);
                    }
                }

            });
        } else {
            Log.e(TAG, "Failed to fill ads: " + error);
        }
    }

    private void didReceiveAd() {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onReceiveAd();
                    }
                }

            });
        }
    }

    private void didTapAd() {
        if (listener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTapAd();
                    }
                }

            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits a 320x50 shape into the given space, and density cancels out of the comparison.
        // When width is the tighter fit, height becomes 0.15625 (50/320) of width, so 640 gives
        // 100. Otherwise width becomes 6.4 (320/50) times height, so 100 gives 640.
        float screenDensity = getResources().getDisplayMetrics().density;
        // Compare the available space against a 320x50 banner.
        double widthRatio = width / (320.0 * screenDensity);
        double heightRatio = height / (50.0 * screenDensity);
        if (widthRatio <= heightRatio) {
            height = (int) Math.ceil(0.15625 * width);
        } else {
            width = (int) Math.ceil(height * 6.4);
        }
        setMeasuredDimension(width, height);
    }

    private String getAdDimensions() {
        return getWidth() + "x" + getHeight();
    }

    private String getAdCoordinates() {
        // Sent as top then left. Example: "120x0" for a view 120 px from its parent's top edge.
        return getTop() + "x" + getLeft();
    }

    private String getAdOpacity() {
        String alpha = "1.0";
        try {
            // getAlpha() is absent on older platforms, which throw NoSuchMethodError, and then
            // "1.0" is sent. Example: alpha 0.5 gives "0.50".
            alpha = String.format("%1.2f", getAlpha());
        } catch (NoSuchMethodError e) {
            // Likely using Android 2.x.
        }

        return alpha;
    }

    private boolean hasAds() {
        return ads != null && ads.size() > 0;
    }

    private void displayAds(List<Ad> ads) {
        // Download new bitmaps, resetting the count of bitmaps loaded and the current list
        // of ads (which we don't clear if we failed to get more ads).
        bitmapsLoaded = 0;
        // Replaces the list and resets the loaded count. The view is redrawn only once every image
        // of this list has arrived.
        this.ads = ads;
        int index = 0;

        if (requestTimes != null) {
            requestTimes.put("images_start", System.currentTimeMillis() + "");
        }

        for (Ad ad : ads) {
            getImage(ad.imageUrl, index++);
        }
    }

    // Getting the bitmaps is a little tricky because they don't come down in any
    // particular order, so we cache them as they come in and then display the ads
    // when all of the images are ready.
    private int bitmapsLoaded;

    /**
     * i is the ad's position in the list at the time of the request.
     */
    private void getImage(String url, final int i) {
        final List<Ad> list = ads;
        ImageCache imageCache = getImageCache();
        imageCache.get(url, new ImageCache.ImageCacheListener() {

            @Override
            public void onBitmapReady(String url, Bitmap bitmap) {
                // Skips a bitmap of a list that a refresh has replaced since the request.
                if (ads == list) {
                    if (requestTimes != null) {
                        requestTimes.put("image_" + i + "_finish", System.currentTimeMillis() + "");
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (ads != list) {
                                return;
                            }
                            Ad ad = ads.get(i);
                            if (ad != null) {
                                ad.bitmap = bitmap;
                            }

                            // The count runs on the main thread, so concurrent downloads do not
                            // interleave their increments.
                            bitmapsLoaded++;

                            // Don't redraw the view until all of the bitmaps are done
                            // downloading.
                            if (bitmapsLoaded == ads.size()) {
                                if (requestTimes != null) {
                                    requestTimes.put("images_finish", System.currentTimeMillis() + "");
                                    Utils.addRequestTimes(requestTimes);
                                    // Cleared so the timings of one response are reported once.
                                    requestTimes = null;
                                }

                                invalidate();
                                // Impressions are recorded only once every bitmap of the list has
                                // arrived.
                                recordImpression();
                                didReceiveAd();
                            }
                        }

                    });
                }
            }

            @Override
            public void onBitmapFailed(String url, String error) {
                // One failed image is enough to report the whole load as failed.
                if (ads == list) {
                    didFailToReceiveAd("failed to fetch image");
                }
            }

        });
    }

    private void recordImpression() {
        List<NameValuePair> impressionParams = new ArrayList<NameValuePair>();
        List<String> ids = new ArrayList<String>(ads.size());
        for (Ad ad : ads) {
            ids.add(ad.impressionId);
        }

        // All impression IDs go in one comma-joined value, e.g. "a,b".
        impressionParams.add(new BasicNameValuePair("impression_ids", TextUtils.join(",", ids)));
        Request r = new Request("impressions", impressionParams);
        new RequestTask().execute(r);
    }

    private Bitmap scale(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Fits the bitmap inside the target while keeping its aspect ratio, and the side with the
        // larger ratio decides the size. Example: 600x100 into 300x100 gives bw 2 and bh 1, so the
        // result is 300x50.
        Bitmap result = bitmap;
        float bw = (float)bitmap.getWidth() / targetWidth;
        float bh = (float)bitmap.getHeight() / targetHeight;

        int newWidth = 0;
        int newHeight = 0;
        if (bw >= bh) {
            newWidth = targetWidth;
            newHeight = (int)((float)newWidth / bitmap.getWidth() * bitmap.getHeight());
        } else {
            newHeight = targetHeight;
            newWidth = (int)((float)newHeight / bitmap.getHeight() * bitmap.getWidth());
        }

        // When truncation yields a zero side, the original bitmap is returned unscaled.
        if (newWidth != 0 && newHeight != 0) {
            result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

            Matrix m = new Matrix();

            float scaleWidth = (float) newWidth / bitmap.getWidth();
            float scaleHeight = (float) newHeight / bitmap.getHeight();
            float px = newWidth / 2.0f;
            float py = newHeight / 2.0f;
            // Scaling about the centre of the result, with the source drawn centred on that same
            // point, makes the scaled image fill the new bitmap exactly.
            m.setScale(scaleWidth, scaleHeight, px, py);

            Canvas c = new Canvas(result);
            c.setMatrix(m);
            float left = px - bitmap.getWidth() / 2;
            float top = py - bitmap.getHeight() / 2;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            c.drawBitmap(bitmap, left, top, paint);
        }

        return result;
    }

    private ImageCache getImageCache() {
        if (imageCache == null) {
            File cacheDir = getCacheDir();
            if (cacheDir == null) {
                imageCache = ImageCache.getImageCache();
            } else {
                imageCache = DiskImageCache.getImageCache(cacheDir);
            }
        }
        return imageCache;
    }

    private File getCacheDir() {
        File cacheDir = getContext().getCacheDir();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                cacheDir = getContext().getExternalCacheDir();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    && !Environment.isExternalStorageRemovable()) {
                cacheDir = getContext().getExternalCacheDir();
            }
        }
        return new File(cacheDir, "tft-cache");
    }

    /**
     * Created lazily, because a cancelled timer is dropped and replaced on next use.
     */
    private Timer getRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        return refreshTimer;
    }

}
