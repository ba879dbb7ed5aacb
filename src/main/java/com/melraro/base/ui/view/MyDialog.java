package com.melraro.base.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a theme, used for the bottom menus. A tap outside the content closes it.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
	}
}
