/*
 * Encodes a string as a QR code bitmap with ZXing's QRCodeWriter and can draw a logo in its
 * centre. Both public entry points call the four-argument create2DCode, which alone sets the
 * encoding hints, converts the bit matrix into opaque black and white ARGB pixels and calls
 * addLogo when a logo is given. The logo is stretched over a centred box a fifth of each side.
 */
package com.melnevex.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码图片
 */
public class UtilsBitmap {
    // 默认二维码边长（像素）
    private static final int DEFAULT_SIZE = 400;
    // 中间图标边长占二维码边长的比例
    private static final float LOGO_SCALE = 0.2f;

    /**
     * 生成默认大小的二维码
     */
    public static Bitmap create2DCode(String content) throws WriterException {
        // Creates a 400 by 400 code with no logo, so error correction stays at level M.
        return create2DCode(content, DEFAULT_SIZE, DEFAULT_SIZE, null);
    }

    /**
     * 生成二维码，logo不为null时画在中间
     */
    public static Bitmap create2DCode(String content, int width, int height, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Leaves a quiet zone one module wide around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // 有图标时用最高容错，挡住中间部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        // The matrix can be larger than the requested size when that size is too small for the
        // content, so the pixel size is read from the matrix below rather than taken from the
        // arguments.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel (x, y) is stored row by row at index y*w+x, so a 400-wide bitmap puts (3,
                // 2) at 803.
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 生成中间带图标（如群头像）的二维码
     */
    public static Bitmap cretaeQRcode(String content, Bitmap logo, int width, int height) throws WriterException {
        return create2DCode(content, width, height, logo);
    }

    private static void addLogo(Bitmap qrcode, Bitmap logo) {
        int w = qrcode.getWidth();
        int h = qrcode.getHeight();
        // At 400 by 400, the box is 80 by 80 with left and top at 160, covering 160 to 240.
        // Passing a null source rectangle stretches the whole logo to fill that box.
        int logoWidth = (int) (w * LOGO_SCALE);
        int logoHeight = (int) (h * LOGO_SCALE);
        int left = (w - logoWidth) / 2;
        int top = (h - logoHeight) / 2;
        Canvas canvas = new Canvas(qrcode);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
    }
}
