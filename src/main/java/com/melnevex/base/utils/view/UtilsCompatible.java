/*
 * Applies a drawable resource as a view background, choosing the background setter that exists on
 * the running Android version.
 */
package com.melnevex.base.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 版本兼容
 */
public class UtilsCompatible {
    private Context context;

    public UtilsCompatible(Context context) {
        this.context = context;
    }

    /**
     * 设置背景资源
     */
    @SuppressWarnings("deprecation")
    public void setBg(View view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // setBackground exists from API 16 (JELLY_BEAN) on; older versions only have
        // setBackgroundDrawable, whose deprecation warning is suppressed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
