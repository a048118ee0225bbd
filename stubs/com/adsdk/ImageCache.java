// Stand-in for the ad SDK's image cache: downloads an image in the background, decodes it to a
// bitmap and keeps it in memory by URL. The listener may be called on any thread.
package com.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    public static interface ImageCacheListener {

        void onBitmapReady(String url, Bitmap bitmap);

        void onBitmapFailed(String url, String error);

    }

    private static ImageCache imageCache;

    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    static synchronized ImageCache getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    void get(final String url, final ImageCacheListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap;
                synchronized (bitmaps) {
                    bitmap = bitmaps.get(url);
                }
                try {
                    if (bitmap == null) {
                        bitmap = fetch(url);
                    }
                } catch (IOException e) {
                    listener.onBitmapFailed(url, e.toString());
                    return;
                }
                if (bitmap == null) {
                    listener.onBitmapFailed(url, "not an image: " + url);
                } else {
                    synchronized (bitmaps) {
                        bitmaps.put(url, bitmap);
                    }
                    listener.onBitmapReady(url, bitmap);
                }
            }

        }).start();
    }

    /** Downloads and decodes the image; null when it is no image. */
    Bitmap fetch(String url) throws IOException {
        InputStream in = open(url);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    static InputStream open(String url) throws IOException {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        return c.getInputStream();
    }

}
