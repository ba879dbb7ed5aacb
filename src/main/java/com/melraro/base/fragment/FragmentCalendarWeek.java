/*
 * Week tab: the buttons move FragmentPhone.timeMillis2 by one week; the label spans seven days
 * from the locale's first weekday.
 */
package com.melraro.base.fragment;

import java.util.Calendar;

/**
 * FragmentPhone's tab 2.
 */
public class FragmentCalendarWeek extends FragmentCalendarBase {

	@Override
	int stepField() {
		return Calendar.WEEK_OF_YEAR;
	}

	@Override
	long getTimeMillis() {
		return FragmentPhone.timeMillis2;
	}

	@Override
	void setTimeMillis(long timeMillis) {
		FragmentPhone.timeMillis2 = timeMillis;
	}
}
