package com.melraro.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support ViewPager under this package's name, as the guide screen's layout uses it. Its
 * OnPageChangeListener and adapter are the support library's.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
