package com.melraro.base.utils;

import android.content.Context;

/**
 * Result parsing bound to a context, created by ServiceTaskExecute next to its requests; its
 * parsers (parseContacts, parseProvience ...) do the parsing themselves.
 */
public class UtilResultParse {

	private Context context;

	public UtilResultParse(Context context) {
		this.context = context;
	}
}
