/*
 * Stores bitmaps and strings as byte files in one cache folder, one file per key, named after the
 * key's hashCode. Two keys with the same hash code therefore share a file, and the later put
 * replaces the earlier value. The public put and get methods convert values to bytes (PNG for
 * bitmaps, UTF-8 for text) and go through write and read, which are synchronized on the single
 * instance.
 */
package com.melraro.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A small file cache in the folder "ACache" of the app's cache dir: one file per key, named by the
 * key's hash code. Nothing expires; the system may clear the cache dir.
 */
public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Only the first call's context picks the folder; later calls return the same instance
     * whatever context they pass.
     */
    public static synchronized ACache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getCacheDir(), "ACache");
            // The mkdirs result is not checked here; write calls mkdirs again, so a folder that
            // has been cleared away is recreated before each write.
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * Stores the bitmap as PNG under key.
     */
    public void put(String key, Bitmap value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /**
     * The bitmap stored under key, null when there is none.
     */
    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void put(String key, String value) {
        write(key, value.getBytes(UTF_8));
    }

    /**
     * The text stored under key, null when there is none.
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    private synchronized void write(String key, byte[] data) {
        cacheDir.mkdirs();
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so a put replaces the old bytes. An
            // IOException is only printed and the caller is not told.
            out = new FileOutputStream(file(key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads up to 8 KB per pass until read returns -1 at the end of the file, so the whole
            // file ends up in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
