package com.melraro.base.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chat emoji: the list is read once from the asset file "emoji", one entry a line as
 * "drawable_name,[text]" (e.g. "emoji_1,[微笑]"), each known "[text]" with its picture. Without
 * the file or the drawables the list is empty.
 */
public class FaceConversionUtil {

	private static final String TAG = "FaceConversionUtil";
	private static final String EMOJI_FILE = "emoji";

	private static FaceConversionUtil mFaceConversionUtil;

	/** "[text]" to drawable resource id, in file order. */
	private final Map<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Reads the asset "emoji" into the emoji list. Entries whose drawable doesn't exist are left
	 * out; a missing file leaves the list empty.
	 */
	public void getFileText(Context context) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		InputStream in = null;
		try {
			in = context.getResources().getAssets().open(EMOJI_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma <= 0) {
					continue;
				}
				String name = line.substring(0, comma).trim();
				String text = line.substring(comma + 1).trim();
				int dot = name.lastIndexOf('.');
				if (dot > 0) {
					name = name.substring(0, dot);
				}
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				if (resId != 0 && text.length() > 0) {
					map.put(text, resId);
				}
			}
		} catch (IOException e) {
			LogUtil.w(TAG, "##-->>no emoji list: " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (emojiMap) {
			emojiMap.clear();
			emojiMap.putAll(map);
		}
	}
}
