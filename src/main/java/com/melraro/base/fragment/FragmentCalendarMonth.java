/*
 * Month tab: the buttons move FragmentPhone.timeMillis3 by one calendar month and the label shows
 * yyyy-MM; 0 stands for this month.
 */
package com.melraro.base.fragment;

import java.util.Calendar;

/**
 * FragmentPhone's tab 3.
 */
public class FragmentCalendarMonth extends FragmentCalendarBase {

	@Override
	int stepField() {
		return Calendar.MONTH;
	}

	@Override
	long getTimeMillis() {
		return FragmentPhone.timeMillis3;
	}

	@Override
	void setTimeMillis(long timeMillis) {
		FragmentPhone.timeMillis3 = timeMillis;
	}
}
