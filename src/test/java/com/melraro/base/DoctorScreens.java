package com.melraro.base;

import static com.melraro.patients.picc.StandInApp.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.database.GreenDaoCityRepository;
import com.melraro.base.database.GreenDaoProvinceRepository;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;
import com.melraro.greenrobot.dao.Province;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the doctor and hospital tests: what a list shows, the texts of the dialog on top,
 * and the app's task service run as Android would run it for the tasks the screens queue.
 */
public final class DoctorScreens {

	/** The list's own adapter, without the header and footer rows a CustomerListView adds. */
	public static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Names of the doctors a doctor list shows, in order. */
	public static List<String> doctorNames(ListView list) {
		Adapter adapter = rows(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((Contact) adapter.getItem(i)).getUserName());
		}
		return names;
	}

	/** Waits until the list shows exactly these doctors. */
	public static void waitForDoctors(final ListView list, final List<String> names) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return doctorNames(list).equals(names);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("expected " + names + " but the list shows " + doctorNames(list));
		}
	}

	/** The "load more" row of a CustomerListView (its footer's content). */
	public static View loadMore(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		return ((ViewGroup) footer).getChildAt(0);
	}

	/** Pulls the list down from its top and lets go, as a finger does to refresh it. */
	public static void pull(ListView list) {
		// from the top of the list, as a pull only refreshes there (laid out as the next frame would)
		list.setSelection(0);
		int width = Math.max(list.getWidth(), 480);
		int height = Math.max(list.getHeight(), 800);
		list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
		long now = android.os.SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {0, 60, 1500, 1500};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(now, now + i * 50, actions[i], 100, ys[i], 0);
			list.onTouchEvent(event);
			event.recycle();
		}
	}

	/** The view of row i of a list, as the list's adapter makes it. */
	public static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** The latest dialog if it is showing, else null. */
	public static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** All texts of a view tree, joined by "|". */
	public static String texts(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/**
	 * Runs the task service for the tasks queued in ServiceTask.taskSet, as startService would on a
	 * phone, and waits until its queue is done.
	 */
	public static void runTasks() throws Exception {
		Robolectric.buildService(ServiceTask.class, new Intent()).create().startCommand(0, 1);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServiceTask.taskSet.isEmpty();
			}
		});
	}

	/**
	 * The provinces and cities the start fetches into the database (task 8 of SplashScreen): runs the
	 * task and waits until every province has its cities.
	 */
	public static void loadPlaces() throws Exception {
		ServiceTask.taskSet.add(ServiceTask.TYPE_TASK_GET_CITYS);
		runTasks();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Context app = RuntimeEnvironment.getApplication();
				List<Province> provinces = new GreenDaoProvinceRepository(app).getAll();
				for (Province province : provinces) {
					if (new GreenDaoCityRepository(app).getAll(province.getCode()).isEmpty()) {
						return false;
					}
				}
				return !provinces.isEmpty();
			}
		});
	}

	private DoctorScreens() {
	}
}
