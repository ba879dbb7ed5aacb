/*
 * Stand-in for ExtendedCalendarView (com.tyczj.extendedcalendarview), not that library: a small
 * month view built in code. A header with the month's name and the next month button, a row of
 * weekday names (Sunday first) and a grid of the month's days; today and the chosen day are marked.
 * Clicking a day chooses it and tells the CalendarHandler the day's start (local midnight) in
 * milliseconds.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The month grid is rebuilt on each change: the blank cells before day 1 come from the first day's
 * weekday counted from Sunday, and the row count rounds up to whole weeks, so a 31-day month
 * starting on a Saturday takes (6 + 31 + 6) / 7 = 6 rows. The header has only a next-month button,
 * so the view can never return to an earlier month, unlike the library's view, which also has a
 * previous-month arrow. The stub also shows no events, while the library's view marks days from
 * its calendar provider.
 */
public class ExtendedCalendarView extends LinearLayout {

    public interface CalendarHandler {
        void change(long timeMillis);
    }

    private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
    private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_OTHER = Color.rgb(0xAA, 0xAA, 0xAA);
    private static final int COLOR_TODAY = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_SELECTED_BACKGROUND = Color.rgb(0x1E, 0x88, 0xE5);

    private final Calendar month = Calendar.getInstance();
    private Calendar selected;
    private CalendarHandler calendarHandler;
    private final TextView monthTitle;
    private final LinearLayout daysGrid;

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(month);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        monthTitle = cell("", COLOR_TEXT);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView next = cell("›", COLOR_TEXT);
        next.setContentDescription("下个月");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextMonth();
            }
        });
        header.addView(monthTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 6));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        weekdays.setOrientation(HORIZONTAL);
        for (String name : WEEKDAYS) {
            weekdays.addView(cell(name, COLOR_OTHER), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        daysGrid = new LinearLayout(context);
        daysGrid.setOrientation(VERTICAL);
        addView(daysGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        showMonth();
    }

    public void setCalendarHandler(CalendarHandler handler) {
        this.calendarHandler = handler;
    }

    private void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        showMonth();
    }

    /** Chooses the day with this number in the month shown and tells the handler. */
    private void selectDay(int dayOfMonth) {
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        selected = day;
        showMonth();
        if (calendarHandler != null) {
            calendarHandler.change(day.getTimeInMillis());
        }
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void showMonth() {
        monthTitle.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        daysGrid.removeAllViews();
        Calendar today = Calendar.getInstance();
        int leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int rows = (leading + days + 6) / 7;
        for (int row = 0; row < rows; row++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                final int dayOfMonth = row * 7 + column - leading + 1;
                TextView view;
                if (dayOfMonth < 1 || dayOfMonth > days) {
                    view = cell("", COLOR_OTHER);
                } else {
                    Calendar day = (Calendar) month.clone();
                    day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    view = cell(String.valueOf(dayOfMonth), sameDay(day, today) ? COLOR_TODAY : COLOR_TEXT);
                    if (sameDay(day, selected)) {
                        view.setTextColor(Color.WHITE);
                        view.setBackgroundColor(COLOR_SELECTED_BACKGROUND);
                    }
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectDay(dayOfMonth);
                        }
                    });
                }
                week.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            daysGrid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
