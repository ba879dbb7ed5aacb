/*
 * Stand-in for ImageLoad of the com.img.download image library, not that library: the app only
 * makes one with its context (it loads its images through Universal Image Loader), so this only
 * keeps the application context.
 */
package com.img.download;

import android.content.Context;

public class ImageLoad {

    private final Context context;

    public ImageLoad(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
