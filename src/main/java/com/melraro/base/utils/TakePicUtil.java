package com.melraro.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the pictures the camera writes (MediaStore.EXTRA_OUTPUT). They lie in the app's
 * external pictures folder, or its internal files folder when there is no external storage.
 */
public class TakePicUtil {

	private static final String FOLDER = "TakePic";
	/** The single file the chat camera writes; ImageViewScreen treats paths holding it as local. */
	private static final String CHAT_PIC = "chat_camera.jpg";

	/**
	 * A new file path for each picture, e.g. ".../TakePic/IMG_1700000000000.jpg". The caller keeps
	 * it to read the photo back in onActivityResult.
	 */
	public static String getLocalImgPath(Context context) {
		return getFolder(context) + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Always the same path, so it can be rebuilt in onActivityResult; each photo replaces the last.
	 */
	public static String getLocalImgPath2(Context context) {
		return getFolder(context) + File.separator + CHAT_PIC;
	}

	private static String getFolder(Context context) {
		File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (base == null) {
			base = context.getFilesDir();
		}
		File folder = new File(base, FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
}
