package com.melraro.base.utils;

/**
 * Text rules of the group chat's @ mentions.
 */
public class UtilsRegularExpressions {

	/**
	 * Whether an "@" typed after before starts a mention: not when it follows a letter or digit,
	 * as in an e-mail address "a@b".
	 */
	public boolean validationIsAt(String before) {
		return before == null || !before.matches("[a-zA-Z0-9]");
	}

	/**
	 * The name as it can stand after "@": letters, digits and Chinese characters only. Null gives "".
	 */
	public String format(String userName) {
		return StringUtil.format(userName);
	}

	/**
	 * The mention inserted into the input: "@name " when the "@" is to be added, "name " when the
	 * user has already typed it.
	 */
	public String setUserName(String userName, boolean isAddAt) {
		return (isAddAt ? "@" : "") + userName + " ";
	}
}
