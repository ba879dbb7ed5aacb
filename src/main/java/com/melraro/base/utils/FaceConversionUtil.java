package com.melraro.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat emoji: the list is read once from the asset file "emoji", one entry a line as
 * "drawable_name,[text]" (e.g. "emoji_1,[微笑]"); getExpressionString then shows each known
 * "[text]" as its picture. Without the file or the drawables there are no emoji and text stays
 * as it is.
 */
public class FaceConversionUtil {

	private static final String TAG = "FaceConversionUtil";
	private static final String EMOJI_FILE = "emoji";
	private static final int EMOJI_SIZE_DP = 20;
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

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

	/**
	 * The text with each known "[text]" shown as its emoji picture, 20dp high.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		int size = ScreenUtil.dip2px(context, EMOJI_SIZE_DP);
		Matcher matcher = EMOJI_PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer resId;
			synchronized (emojiMap) {
				resId = emojiMap.get(matcher.group());
			}
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
