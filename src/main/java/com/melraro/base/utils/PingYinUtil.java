package com.melraro.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于姓名排序和首字母分组。
 */
public class PingYinUtil {

	private static HanyuPinyinOutputFormat getFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	/**
	 * The whole text in lowercase pinyin without tones, other characters kept in lowercase, e.g.
	 * "张三A" gives "zhangsana". Null gives "".
	 */
	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = getFormat();
		StringBuilder sb = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String pinyin = toPinyin(c, format);
			if (pinyin != null) {
				sb.append(pinyin);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * The first letter of each character's pinyin, in capitals, other characters kept (letters in
	 * capitals), e.g. "张三" gives "ZS" and "li四" gives "LIS". Null gives "".
	 */
	public static String converterToFirstSpell(String chines) {
		if (chines == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = getFormat();
		StringBuilder sb = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String pinyin = toPinyin(c, format);
			if (pinyin != null && pinyin.length() > 0) {
				sb.append(Character.toUpperCase(pinyin.charAt(0)));
			} else {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * The first reading of a Chinese character, null for any other character.
	 */
	private static String toPinyin(char c, HanyuPinyinOutputFormat format) {
		if (c < 0x4E00 || c > 0x9FA5) {
			return null;
		}
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}
}
