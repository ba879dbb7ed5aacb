package com.melraro.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls that differ between Android versions.
 */
public class UtilsCompatible {

	private Context context;

	public UtilsCompatible(Context context) {
		this.context = context;
	}

	/**
	 * Sets the drawable resource as the view's background, with setBackground from API 16 and
	 * setBackgroundDrawable before.
	 */
	@SuppressWarnings("deprecation")
	public void setBg(View view, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
