// Stand-in for the ad SDK's disk image cache: downloads each image once into its folder, named by
// the URL's MD5, and answers the file's path, or the URL itself when no file could be had. Its
// bitmaps are decoded from those files.
package com.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DiskImageCache extends ImageCache {

    public static interface DiskImageCacheListener {

        void onFilePath(String filePath);

    }

    private static final Map<File, DiskImageCache> caches = new HashMap<File, DiskImageCache>();

    private final File dir;

    private DiskImageCache(File dir) {
        this.dir = dir;
    }

    static synchronized DiskImageCache getImageCache(File dir) {
        DiskImageCache cache = caches.get(dir);
        if (cache == null) {
            cache = new DiskImageCache(dir);
            caches.put(dir, cache);
        }
        return cache;
    }

    /** Calls the listener once, from a background thread. */
    void getPath(final String url, final DiskImageCacheListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String path;
                try {
                    path = download(url).getPath();
                } catch (IOException e) {
                    path = url;
                }
                listener.onFilePath(path);
            }

        }).start();
    }

    @Override
    Bitmap fetch(String url) throws IOException {
        return BitmapFactory.decodeFile(download(url).getPath());
    }

    private File download(String url) throws IOException {
        File file = new File(dir, md5(url));
        if (!file.exists()) {
            dir.mkdirs();
            // Written aside and renamed, so a file under the final name is always whole.
            File part = File.createTempFile("download", ".part", dir);
            InputStream in = open(url);
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("cannot store " + url);
            }
        }
        return file;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

}
