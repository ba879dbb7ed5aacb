/*
 * Day tab: the buttons move FragmentPhone.timeMillis1 by one day and the label shows it as
 * yyyy-MM-dd; 0 stands for today.
 */
package com.melraro.base.fragment;

import java.util.Calendar;

/**
 * FragmentPhone's tab 1.
 */
public class FragmentCalendarDay extends FragmentCalendarBase {

	@Override
	int stepField() {
		return Calendar.DAY_OF_MONTH;
	}

	@Override
	long getTimeMillis() {
		return FragmentPhone.timeMillis1;
	}

	@Override
	void setTimeMillis(long timeMillis) {
		FragmentPhone.timeMillis1 = timeMillis;
	}
}
