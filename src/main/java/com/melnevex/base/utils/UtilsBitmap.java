/*
 * Compresses a Bitmap to JPEG bytes at quality 100 in memory. JPEG has no alpha channel, so
 * transparency is lost, and a null bitmap throws NullPointerException.
 */
package com.melnevex.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class UtilsBitmap {

    /**
     * Bitmap转JPEG字节数组（质量100）
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
