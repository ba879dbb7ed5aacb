package com.melraro.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows an image that SyncImageLoader has loaded in the given view.
 */
public class CallbackImplements implements SyncImageLoader.ImageCallback {

	private ImageView imageView;

	public CallbackImplements(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		imageView.setImageDrawable(imageDrawable);
	}
}
