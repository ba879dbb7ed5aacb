package com.melraro.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from the network, local files or content URIs through Universal Image Loader
 * (set up by MyApplication).
 */
public class ImageManager {

	private Context context;

	private ImageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageManager from(Context context) {
		return new ImageManager(context);
	}

	/**
	 * Loads path into imageView. A plain file path is read as "file://" + path. defaultResId is
	 * shown while loading and when the image can't be loaded; -1 (or 0) shows nothing.
	 */
	public void displayImage(ImageView imageView, String path, int defaultResId) {
		String uri = path;
		if (path != null && path.startsWith("/")) {
			uri = "file://" + path;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
		if (defaultResId > 0) {
			builder.showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
					.showImageOnFail(defaultResId);
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
		}
		ImageLoader.getInstance().displayImage(uri, imageView, builder.build());
	}
}
