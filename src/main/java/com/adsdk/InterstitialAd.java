/*
 * Loads one full-screen ad from the server, downloads every image its JSON names through the disk
 * image cache, rewrites the JSON to point at the local files, and then hands it to
 * AdSdk.showInterstitial. A static instance made by prepare() backs the static helpers. show()
 * either displays a ready ad and starts loading the next one, or records the request so that the
 * end of the load shows it. The flags loading, isReady, stale and showImmediately are shared
 * between callers and the request and cache callbacks, while adLock guards the ad while its JSON
 * is rewritten. Receive, fail and show callbacks are posted to the main looper.
 */
package com.adsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterstitialAd {

    private static final String TAG = "com.jlkuiojlre.tugfdgtr";

    public static interface InterstitialAdListener {

        void onReceiveAd();

        void onFail(String error);

        void onShow();

        void onDismiss();

    }

    // Static helpers for displaying an interstitial ad easily
    private static InterstitialAd instance;

    public static void prepare(Context context) {
        // With an existing instance, the null listener here does not replace the one already set.
        prepare(context, null);
    }

    public static void prepare(Context context, InterstitialAdListener listener) {
        // Only the first call uses the context and listener given. Later calls ignore both and
        // reload only when the last load failed or had no API key, which is when stale is true.
        if (instance == null) {
            instance = new InterstitialAd(context, listener);
        } else if (instance.stale) {
            instance.reload();
        }
    }

    public static boolean isPrepared() {
        // False before prepare(), and true only between a finished load and the next show().
        return instance != null && instance.isReady();
    }

    public static void show(Context context) {
        prepare(context);
        // The ad is shown with the application context of the latest caller, not the one given to
        // prepare().
        instance.context = context.getApplicationContext();
        instance.show();
    }

    public static void setListener(InterstitialAdListener listener) {
        // A listener given before prepare() is logged and dropped, not kept for later.
        if (instance != null) {
            instance.listener = listener;
        } else {
            Log.d(TAG, "ERROR: cannot set a listener before calling tugfdgtr.prepare(Context)");
        }
    }

    public static InterstitialAdListener getListener() {
        return instance != null ? instance.listener : null;
    }

    static void onBackPressed() {
        // Called directly on the calling thread, unlike the other listener callbacks, which are
        // posted.
        if (instance != null && instance.listener != null) {
            instance.listener.onDismiss();
        }
    }

    // Interstitial ad
    private Ad ad;
    private Context context;
    private boolean isReady = false;
    /**
     * Guards ad between show and reload and the callbacks that build and rewrite it on other
     * threads.
     */
    private final Object adLock = new Object();
    private InterstitialAdListener listener;
    private boolean loading;
    /**
     * Set when show() finds no ready ad, and read once at the end of a load.
     */
    private boolean showImmediately;
    /**
     * Applies to a single show; show() resets it after handing it on.
     */
    private boolean bypassDismissListener;
    private boolean stale;
    private ImageCache imageCache;

    public InterstitialAd(Context context) {
        this(context, null);
    }

    public InterstitialAd(Context context, InterstitialAdListener listener) {
        // Only the application context is kept, and loading starts at once.
        this.context = context.getApplicationContext();
        this.listener = listener;
        load();
    }

    public boolean isReady() {
        return isReady;
    }

    void show(boolean bypassDismissListener) {
        this.bypassDismissListener = bypassDismissListener;
        show();
    }

    /**
     * With no ad ready yet, the request is remembered and the end of the load calls show() again.
     * Otherwise the ad is shown once and a fresh one is loaded at once, so isReady stays false
     * until that load completes.
     */
    public void show() {
        if (!isReady) {
            // If a load is already in flight, load() returns at once and this flag is picked up
            // when that load ends.
            showImmediately = true;
            load();
        } else {
            showImmediately = false;
            // Cleared before showing, so a second show() before the next load ends takes the load
            // path instead of showing the same ad again.
            isReady = false;

            if (listener != null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }

                });
            }
            AdSdk.showInterstitial(context, ad.json, bypassDismissListener);
            bypassDismissListener = false;
            // The next ad starts loading straight away, so a later show() can find it ready.
            reload();
        }
    }

    void reload() {
        synchronized (adLock) {
            // Cleared under adLock so a rewrite in a running image callback sees null and skips
            // it.
            ad = null;
        }
        stale = false;
        load();
    }

    /**
     * Does nothing while a request is in flight. The loading flag is cleared only when every image
     * has a path or the request fails. Without an API key the error goes to the listener or the
     * log, and loading stays unset. A failed load marks the instance stale for the next prepare().
     */
    void load() {
        String apiKey = AdSdk.getApiKey();
        if (apiKey == null) {
            final String error = "Cannot load an tugfdgtr without a Sample Ads API key. Call jlkuiojlre.initialize() first.";
            if (listener != null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(error);
                        }
                    }

                });
            } else {
                Log.e(TAG, error);
            }
            // loading is left unset, so a later call tries again once a key is present.
            stale = true;
        } else if (!loading) {
            // Set before the request is posted, so repeated calls during the load send no second
            // request.
            loading = true;

            // Add information about the current device to the request.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("network", Utils.getNetwork(context)));
            params.add(new BasicNameValuePair("orientation", Utils.getOrientation(context)));

            Request r = new Request("ad/tugfdgtr", params, new RequestListener() {

                @Override
                public void onResult(String result, Map<String, String> requestTimes) {
                    requestTimes.put("name", "tugfdgtr");
                    Utils.addRequestTimes(requestTimes);

                    // Parse the interstitial, download its images, and replace them in the
                    // JSON with the local file paths.
                    final List<String> imageUrls = new ArrayList<String>();
                    synchronized (adLock) {
                        // The ad is built and its URLs read under one lock, so image callbacks
                        // never see an ad whose URLs were not collected yet.
                        ad = new Ad(Utils.decodeLine(result));
                        imageUrls.addAll(getImageUrls(ad.json));
                    }

                    // One count per image URL. The callback that brings the count to zero marks
                    // the ad ready; an ad with no image is ready at once.
                    final CountDownLatch latch = new CountDownLatch(imageUrls.size());
                    final Object lock = new Object();
                    // With no images the latch starts at zero and no callback would ever arrive,
                    // so the ready state is set here.
                    if (imageUrls.isEmpty()) {
                        isReady = true;
                        loading = false;
                        stale = false;
                        if (listener != null) {
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onReceiveAd();
                                    }
                                }

                            });
                        }
                        if (showImmediately) {
                            showImmediately = false;
                            // isReady is now true, so this call takes the display branch.
                            show();
                        }
                    }

                    for (final String imageUrl : imageUrls) {
                        DiskImageCache
                                .getImageCache(getCacheDir())
                                .getPath(imageUrl, new DiskImageCache.DiskImageCacheListener() {

                                    @Override
                                    public void onFilePath(String filePath) {
                                        // Serialises the callbacks, so exactly one of them sees
                                        // the count reach zero and runs the ready steps.
                                        synchronized (lock) {

                                            // Replace the image URL with a local path.
                                            synchronized (adLock) {
                                                // A path equal to the URL leaves the JSON unchanged.
                                                // A null ad means reload() ran after this load
                                                // began.
                                                if (!filePath.equals(imageUrl) && ad != null) {
                                                    // String.replace rewrites every occurrence, so a URL
                                                    // listed twice is already replaced when its second
                                                    // callback arrives.
                                                    ad.json = replaceUrl(ad.json, imageUrl, "file://" + filePath);
                                                }
                                            }

                                            latch.countDown();

                                            if (latch.getCount() <= 0) {
                                                isReady = true;
                                                loading = false;
                                                stale = false;

                                                if (listener != null) {
                                                    final Handler handler = new Handler(Looper.getMainLooper());
                                                    handler.post(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            if (listener != null) {
                                                                listener.onReceiveAd();
                                                            }
                                                        }

                                                    });
                                                }

                                                if (showImmediately) {
                                                    showImmediately = false;
                                                    show();
                                                }
                                            }

                                        }
                                    }

                                });
                    }
                }

                @Override
                public void onFail(final String reason) {
                    if (listener != null) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail(reason);
                                }
                            }

                        });
                    } else {
                        Log.e(TAG, "Failed to load tugfdgtr: " + reason);
                    }
                    // Cleared after the failure is posted, so the next load() call sends a new
                    // request, and the next prepare() makes one.
                    loading = false;
                    // stale makes the next prepare() reload.
                    stale = true;
                }

            });

            final Handler handler = new Handler(Looper.getMainLooper());
            // The request task is started from a post to the main looper, whatever thread called
            // load().
            handler.post(new Runnable() {

                @Override
                public void run() {
                    new RequestTask().execute(r);
                }

            });
        }
    }

    // Finds all of the "image_url":"http://some.url" instances and
    // just includes the URL.
    private List<String> getImageUrls(String json) {
        List<String> imageUrls = new ArrayList<String>(10);

        Scanner s = new Scanner(json).useDelimiter(",");
        while (s.hasNext()) {
            String entry = s.next();
            if (entry.contains("image_url")) {
                // The braces and brackets that close the JSON after its last field are no part of
                // the URL.
                entry = entry.replaceAll("[\\s}\\]]+$", "");
                int index = entry.indexOf(":");
                String url = entry.substring(index + 2, entry.length() - 1);
                imageUrls.add(url);
            }
        }
        return imageUrls;
    }

    private String replaceUrl(String json, String from, String to) {
        // Plain text replacement, not a regular expression, so dots and slashes in URLs need no
        // escaping.
        return json.replace(from, to);
    }

    private ImageCache getImageCache() {
        // Built on first use, then reused by the instance.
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
        // The internal cache directory is the default. On API 8 and above the external cache is
        // used when storage is mounted, and on API 9 and above it is also used when external
        // storage is not removable.
        File cacheDir = context.getCacheDir();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                cacheDir = context.getExternalCacheDir();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                    && !Environment.isExternalStorageRemovable()) {
                cacheDir = context.getExternalCacheDir();
            }
        }
        // The "tft-cache" subdirectory is always appended to whichever directory was chosen.
        return new File(cacheDir, "tft-cache");
    }

}
