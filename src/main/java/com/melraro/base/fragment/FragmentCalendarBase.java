package com.melraro.base.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.patients.picc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar tab of FragmentPhone: shows the period (today, a day, a week or a month) around the
 * time that FragmentPhone keeps for its tab, with buttons that move it by one period.
 */
abstract class FragmentCalendarBase extends Fragment {

	private TextView fragment_calendar_tv_period;

	/** The Calendar field one step moves by, or -1 for a period that does not move. */
	abstract int stepField();

	abstract long getTimeMillis();

	abstract void setTimeMillis(long timeMillis);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar, null);
		fragment_calendar_tv_period = (TextView) view.findViewById(R.id.fragment_calendar_tv_period);
		View previous = view.findViewById(R.id.fragment_calendar_bt_previous);
		View next = view.findViewById(R.id.fragment_calendar_bt_next);
		if (stepField() < 0) {
			previous.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
		}
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(-1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(1);
			}
		});
		initEvent();
		return view;
	}

	private void move(int amount) {
		Calendar calendar = current();
		calendar.add(stepField(), amount);
		setTimeMillis(calendar.getTimeInMillis());
		initEvent();
	}

	private Calendar current() {
		Calendar calendar = Calendar.getInstance();
		if (stepField() >= 0 && getTimeMillis() != 0) {
			calendar.setTimeInMillis(getTimeMillis());
		}
		return calendar;
	}

	/** Shows the period of the tab's time again. */
	public void initEvent() {
		if (fragment_calendar_tv_period == null) {
			return;
		}
		Calendar calendar = current();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String period;
		if (stepField() == Calendar.WEEK_OF_YEAR) {
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
			String first = day.format(calendar.getTime());
			calendar.add(Calendar.DAY_OF_MONTH, 6);
			period = first + " ~ " + day.format(calendar.getTime());
		} else if (stepField() == Calendar.MONTH) {
			period = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime());
		} else {
			period = day.format(calendar.getTime());
		}
		fragment_calendar_tv_period.setText(period);
	}
}
