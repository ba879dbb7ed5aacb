package com.melraro.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files downloaded by HttpDownLoader, kept in the app's external downloads folder (internal files
 * folder without external storage).
 */
public class FileUtils {

	private final String downloadDir;

	public FileUtils(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		downloadDir = dir.getAbsolutePath();
	}

	/**
	 * Whether fileName was already downloaded.
	 */
	public boolean isFileExists(String fileName) {
		return new File(downloadDir, fileName).exists();
	}

	/**
	 * Copies the stream into fileName in the downloads folder and returns the file; null when it
	 * can't be written, in which case a partial file is removed.
	 */
	public File write2SDFromInput(String fileName, InputStream input) {
		File file = new File(downloadDir, fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
