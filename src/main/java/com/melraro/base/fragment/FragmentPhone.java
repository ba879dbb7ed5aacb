/*
 * Hosts four calendar views (today, day, week, month) as child fragments in one container and
 * switches among them with a radio group. initData adds the today fragment, or reuses it if the
 * child manager already holds it, and shows it. Each radio change records the tab in the static
 * currentTab, adds the matching fragment on first use or calls its initEvent otherwise, and then
 * replace hides every known child and shows the chosen one. The public initEvent lets outside code
 * refresh whichever tab is current.
 */
package com.melraro.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.melraro.base.utils.LogUtil;
import com.melraro.patients.picc.R;

public class FragmentPhone extends Fragment {
	private static final String TAG = "FragmentPhone";
	private RadioGroup school_rg_option;

	private FragmentCalendarToday fragmentCalendarToday;
	private FragmentCalendarWeek fragmentCalendarWeek;
	private FragmentCalendarMonth fragmentCalendarMonth;
	private FragmentCalendarDay fragmentCalendarDay;

	private static final String TAG_FRAGMENT_TODAY = "today";
	private static final String TAG_FRAGMENT_WEEK = "week";
	private static final String TAG_FRAGMENT_MONTH = "month";
	private static final String TAG_FRAGMENT_DAY = "day";

	/**
	 * These are public static fields, so a single value is shared by every instance and can be
	 * read from other classes.
	 */
	public static long timeMillis0 = 0;
	public static long timeMillis1 = 0;
	public static long timeMillis2 = 0;
	public static long timeMillis3 = 0;
	/**
	 * The tab index is static, so it survives the fragment being recreated and is shared by any
	 * other instance.
	 */
	public static int currentTab = 0;// 0 今日，1 日，2 周，3 月

	private FragmentManager fragmentManager;

	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "onCreate();");
		activity = this.getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(TAG, "onCreateView();");
		// 通过inflater获得view及子空间

		View view = inflater.inflate(R.layout.fragment_phone, null);
		initView(view);
		initData();
		initListener();
		return view;
	}

	private void initView(View view) {
		school_rg_option = (RadioGroup) view.findViewById(R.id.school_rg_option);

	}


	private void initData() {
		// The child manager keeps the calendar fragments tied to this fragment's lifecycle rather
		// than the activity's.
		fragmentManager = getChildFragmentManager();
		// 如果fragment当前存在的话，不再实例化已存在的fragment
		fragmentCalendarToday = (FragmentCalendarToday) fragmentManager
				.findFragmentByTag(TAG_FRAGMENT_TODAY);
		// After a recreation the manager already holds the fragment under its tag, and the lookup
		// reuses it instead of adding a duplicate.
		if (fragmentCalendarToday == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			fragmentCalendarToday = new FragmentCalendarToday();
			transaction.add(R.id.school_rl_content, fragmentCalendarToday,
					TAG_FRAGMENT_TODAY);
			transaction.commit();
		}
		// This runs as a second transaction after the add. Transactions run in commit order, so
		// the fragment is present before it is shown.
		replace(fragmentCalendarToday);

	}

	private void initListener() {

		school_rg_option
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Unlike the other three branches, the today branch checks only the field
						// and does not look the fragment up by tag; the field is set in initData.
						if (checkedId == R.id.school_rb_today) {
							currentTab = 0;
							if (fragmentCalendarToday == null) {
								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								fragmentCalendarToday = new FragmentCalendarToday();
								transaction.add(R.id.school_rl_content,
										fragmentCalendarToday,
										TAG_FRAGMENT_TODAY);
								transaction.commit();
							} else {
								fragmentCalendarToday.initEvent();
							}
							replace(fragmentCalendarToday);
						} else if (checkedId == R.id.school_rb_day) {
							currentTab = 1;
							// 如果fragment当前存在的话，不再实例化已存在的fragment
							fragmentCalendarDay = (FragmentCalendarDay) fragmentManager
									.findFragmentByTag(TAG_FRAGMENT_DAY);
							if (fragmentCalendarDay == null) {
								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								fragmentCalendarDay = new FragmentCalendarDay();
								transaction.add(R.id.school_rl_content,
										fragmentCalendarDay, TAG_FRAGMENT_DAY);
								transaction.commit();
							} else {
								fragmentCalendarDay.initEvent();
							}
							replace(fragmentCalendarDay);

						} else if (checkedId == R.id.school_rb_week) {
							currentTab = 2;
							// 如果fragment当前存在的话，不再实例化已存在的fragment
							fragmentCalendarWeek = (FragmentCalendarWeek) fragmentManager
									.findFragmentByTag(TAG_FRAGMENT_WEEK);
							if (fragmentCalendarWeek == null) {
								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								fragmentCalendarWeek = new FragmentCalendarWeek();
								transaction.add(R.id.school_rl_content,
										fragmentCalendarWeek, TAG_FRAGMENT_WEEK);
								transaction.commit();
							} else {
								fragmentCalendarWeek.initEvent();
							}
							replace(fragmentCalendarWeek);
						} else if (checkedId == R.id.school_rb_month) {
							currentTab = 3;
							// 如果fragment当前存在的话，不再实例化已存在的fragment
							fragmentCalendarMonth = (FragmentCalendarMonth) fragmentManager
									.findFragmentByTag(TAG_FRAGMENT_MONTH);
							if (fragmentCalendarMonth == null) {
								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								fragmentCalendarMonth = new FragmentCalendarMonth();
								transaction.add(R.id.school_rl_content,
										fragmentCalendarMonth, TAG_FRAGMENT_MONTH);
								transaction.commit();
							} else {
								fragmentCalendarMonth.initEvent();
							}
							replace(fragmentCalendarMonth);
						}
					}

				});

	}

	/**
	 * Hides all four fields that are non-null, including the target, and then shows the target.
	 * Because this happens in one transaction, exactly the chosen child is visible after the
	 * commit.
	 */
	private void replace(Fragment fragment) {
		FragmentTransaction beginTransaction = fragmentManager
				.beginTransaction();
		if (fragmentCalendarToday != null) {
			beginTransaction.hide(fragmentCalendarToday);
		}
		if (fragmentCalendarDay != null) {
			beginTransaction.hide(fragmentCalendarDay);
		}
		if (fragmentCalendarWeek != null) {
			beginTransaction.hide(fragmentCalendarWeek);
		}
		if (fragmentCalendarMonth != null) {
			beginTransaction.hide(fragmentCalendarMonth);
		}

		beginTransaction.show(fragment);
		beginTransaction.commit();
	}

	/**
	 * These lifecycle callbacks only log their own name through LogUtil.e under the FragmentPhone
	 * tag.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.e(TAG, "onActivityCreated();");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(TAG, "onStart();");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(TAG, "onResume();");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e(TAG, "onPause();");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop();");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy();");
	}

	/**
	 * Forwards to the child that matches currentTab (0 today, 1 day, 2 week, 3 month). A value
	 * outside 0 to 3 does nothing.
	 */
	public void initEvent() {
		switch (currentTab) {
		case 0:
			fragmentCalendarToday.initEvent();
			break;

		case 1:
			fragmentCalendarDay.initEvent();
			break;
		case 2:
			fragmentCalendarWeek.initEvent();
			break;
		case 3:
			fragmentCalendarMonth.initEvent();
			break;
		}
	}

}
