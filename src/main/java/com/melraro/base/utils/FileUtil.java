package com.melraro.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The app's cache folder: files written there, its size and its clearing.
 */
public class FileUtil {

	/**
	 * The cache folder on external storage when it is mounted, else the internal cache folder.
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	/**
	 * Writes the bytes to a new file "IMG_<millis>.jpg" in the cache folder and returns it, or null
	 * when it can't be written.
	 */
	public static File createFile(Context context, byte[] data) {
		File file = new File(getDiskCacheDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (data != null) {
				out.write(data);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Size of everything in the internal and external cache folders, as text like "0B", "12.5KB"
	 * or "3.2MB".
	 */
	public static String getCacheFilesSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			size += getFolderSize(external);
		}
		return formatSize(size);
	}

	/**
	 * Deletes the contents of the internal and external cache folders; the folders stay.
	 */
	public static void deleteCacheFile(Context context) {
		deleteContents(context.getCacheDir());
		File external = context.getExternalCacheDir();
		if (external != null) {
			deleteContents(external);
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
