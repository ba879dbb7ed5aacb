/*
 * Stand-in for DisplayUtil of the com.img.download image library, not that library: converts
 * density-independent pixels to pixels with the device's display density.
 */
package com.img.download;

import android.content.res.Resources;

public class DisplayUtil {

    public static int dipToPixel(float dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
