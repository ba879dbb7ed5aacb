package com.melraro.base.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images in the background and keeps them in a memory cache of soft references. Also holds
 * the size suffixes asked of the image server (a query string that a plain file server ignores).
 */
public class SyncImageLoader {

	private static final String TAG = "SyncImageLoader";

	/** An 82 pixel square variant, for avatars. */
	public static final String CUSTOMER_SIZE_82 = "?size=82x82";
	/** A variant at most 2000 pixels wide, for full-screen viewing. */
	public static final String CUSTOMER_SIZE_2000 = "?size=2000x2000";

	private static final int TIMEOUT = 15000;

	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Told on the main thread when an image has been loaded.
	 */
	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * The cached image of imageUrl if there is one. Otherwise it is loaded in the background,
	 * handed to callback when done, and null is returned now. Nothing is loaded for an empty url
	 * and nothing is reported when loading fails.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (StringUtil.isEmpty(imageUrl)) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(drawable, imageUrl);
						}
					}
				});
			}
		}).start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			in = conn.getInputStream();
			return Drawable.createFromStream(in, "src");
		} catch (IOException e) {
			LogUtil.e(TAG, "##-->>load failed:" + imageUrl);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
