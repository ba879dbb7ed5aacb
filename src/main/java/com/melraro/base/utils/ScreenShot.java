package com.melraro.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of what a screen or view shows, saved as PNG files.
 */
public class ScreenShot {

	/**
	 * The view as it is drawn now, at its laid-out size; null when it has no size yet.
	 */
	public static Bitmap takeScreenShot(View view) {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Saves the whole window of the activity to the PNG file at path.
	 */
	public static void shoot(Activity activity, String path) {
		shoot(activity.getWindow().getDecorView(), path);
	}

	/**
	 * Saves the view to the PNG file at path; its folder is created when missing.
	 */
	public static void shoot(View view, String path) {
		Bitmap bitmap = takeScreenShot(view);
		if (bitmap != null) {
			savePic(bitmap, path);
			bitmap.recycle();
		}
	}

	private static void savePic(Bitmap bitmap, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
