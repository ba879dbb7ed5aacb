/*
 * Static one-line helpers that apply an image resource, a text color or a background drawable
 * resource to a given view.
 */
package com.melraro.base.utils;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AccountUiUtil {
    public static void showImageview(ImageView imageView, int loginView) {
        imageView.setImageResource(loginView);

    }

    /**
     * color is a packed ARGB value, not a color resource id.
     */
    public static void showTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void showDrawableView(Button button, int drawableId) {
        button.setBackgroundResource(drawableId);
    }

}
