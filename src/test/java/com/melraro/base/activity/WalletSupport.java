package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.base.widgets.ProgressHUD;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Support of the wallet and order tests: orders put into the stand-in's store, the app's alert and confirm dialogs, its loading indicator, views by text, the calendar. */
final class WalletSupport {

	/** An unpaid order of the account with the seed's doctor d1, in the stand-in's order store, with the fields the order calls keep. */
	@SuppressWarnings("unchecked")
	static JSONObject order(StandInServer server, JSONObject account, String type, int amount) throws Exception {
		Method nextId = StandInServer.class.getDeclaredMethod("nextId");
		nextId.setAccessible(true);
		Field orders = StandInServer.class.getDeclaredField("orders");
		orders.setAccessible(true);
		JSONObject order = new JSONObject();
		order.put("id", nextId.invoke(server));
		order.put("type", type);
		order.put("accountId", account.getString("accountId"));
		order.put("goodsName", "图文咨询");
		order.put("state", 0);
		order.put("price", amount);
		order.put("amount", amount);
		order.put("paid", false);
		order.put("doctorInfo", new JSONObject().put("accountId", "d1").put("doctorId", "101").put("name", "王医生")
				.put("hospitalTitle", "北京协和示范医院").put("imUserName", "doc_d1"));
		order.put("patientInfo", new JSONObject().put("accountId", account.getString("accountId")).put("name", account.getString("name")));
		((Map<String, JSONObject>) orders.get(server)).put(order.getString("id"), order);
		return order;
	}

	/** Waits until the screen's loading indicator is gone, i.e. its request has been answered. */
	static void answered() throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof ProgressHUD && dialog.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The message of the app's showing alert or confirm dialog (BaseActivity.showAlert), or null. */
	static String alert() {
		Dialog dialog = dialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.dialog_confirm_message)).getText().toString();
	}

	/** Clicks the alert's OK button. */
	static void confirmAlert() {
		dialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
	}

	/** The first showing view of the screen (a button, a row's text) with the text given, or null. */
	static TextView withText(Activity activity, CharSequence text) {
		return find(activity.getWindow().getDecorView(), text.toString());
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The showing dialog of the app's confirm layout (alerts, confirms), or null. */
	private static Dialog dialog() {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.dialog_confirm_message) != null) {
				found = dialog;
			}
		}
		return found;
	}

	/** Waits for a confirm dialog with this message, and clicks its OK. */
	static void confirm(final String message) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return message.equals(alert());
			}
		});
		confirmAlert();
	}

	/** Waits until the latest toast says this. */
	static void toast(final String text) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(StandInApp.toastText());
			}
		});
	}

	/** Waits until the activity shows the view with this id, and returns it. */
	static View shown(final Activity activity, final int id) throws Exception {
		StandInApp.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View view = activity.findViewById(id);
				return view != null && view.isShown();
			}
		});
		return activity.findViewById(id);
	}

	/** Starts the screen the activity started last (waiting for it), the way the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent intent = StandInApp.nextStarted(from);
		if (!screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The day that many days ahead, as the calendar's "yyyy-MM-dd". */
	static String day(int daysAhead) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		return String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	/** Picks the day that many days ahead on the calendar of DoctorCalendar, and waits for its slots. */
	static void pickDay(DoctorCalendar calendar, int daysAhead) throws Exception {
		Calendar day = Calendar.getInstance();
		int month = day.get(Calendar.MONTH);
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		View view = calendar.findViewById(R.id.calendar);
		if (day.get(Calendar.MONTH) != month) {
			for (View next : views(view, "›")) {
				next.performClick();
			}
		}
		views(view, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).get(0).performClick();
		answered();
	}

	private static java.util.List<View> views(View view, String text) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), text));
			}
		}
		return found;
	}

	/** The calendar's row of the slot starting at hh:mm (the code's ids: slot index + 96). */
	static View slot(DoctorCalendar calendar, int hour, int minute) {
		return calendar.findViewById((hour * 60 + minute) / 15 + 96);
	}

	/** Whether the user can pick the slot at hh:mm. */
	static boolean free(DoctorCalendar calendar, int hour, int minute) {
		return slot(calendar, hour, minute).hasOnClickListeners();
	}

	private WalletSupport() {
	}
}
