/*
 * Today tab: stepField -1 hides both buttons and makes the base class ignore timeMillis0, so the
 * label shows today.
 */
package com.melraro.base.fragment;

/**
 * FragmentPhone's tab 0.
 */
public class FragmentCalendarToday extends FragmentCalendarBase {

	@Override
	int stepField() {
		return -1;
	}

	@Override
	long getTimeMillis() {
		return FragmentPhone.timeMillis0;
	}

	@Override
	void setTimeMillis(long timeMillis) {
		FragmentPhone.timeMillis0 = timeMillis;
	}
}
