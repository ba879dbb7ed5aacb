/*
 * Stand-in for the QR scanner activity com.baozi.Zxing.ActivityScan, not that library: no camera
 * can be had, so the "camera" is the image file named by the System property "stub.scan.image".
 * The activity decodes the code in it with zxing core (QR codes only when the extra SCAN_MODE is
 * "QR_CODE_MODE") and finishes at once: RESULT_OK with the text in the extra "SCAN_RESULT" and the
 * format's name in "SCAN_RESULT_FORMAT", or RESULT_CANCELED when no image is set, it cannot be read
 * or holds no code.
 */
package com.baozi.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ActivityScan extends Activity {

    public static final String IMAGE_PROPERTY = "stub.scan.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result result = decode(System.getProperty(IMAGE_PROPERTY),
                "QR_CODE_MODE".equals(getIntent().getStringExtra("SCAN_MODE")));
        if (result != null) {
            Intent data = new Intent();
            data.putExtra("SCAN_RESULT", result.getText());
            data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The code in the image file, or null when there is no file, no image or no code. */
    static Result decode(String imagePath, boolean qrCodeOnly) {
        if (imagePath == null || imagePath.length() == 0 || !new File(imagePath).isFile()) {
            return null;
        }
        Bitmap bitmap;
        try {
            InputStream in = new FileInputStream(imagePath);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (qrCodeOnly) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
