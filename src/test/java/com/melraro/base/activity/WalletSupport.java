package com.melraro.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melraro.base.widgets.ProgressHUD;
import com.melraro.patients.picc.R;
import com.melraro.patients.picc.StandInApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Support of the wallet tests: orders put into the stand-in's store, and the app's alert dialog. */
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

	/** The message of the app's alert (BaseActivity.showAlert) if one is showing, else null. */
	static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.dialog_confirm_message);
		return message == null ? null : message.getText().toString();
	}

	/** Clicks the alert's OK button. */
	static void confirmAlert() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bt_on).performClick();
	}

	/** The first view of the screen (a button, a row's text) with the text given. */
	static TextView withText(Activity activity, CharSequence text) {
		return find(activity.getWindow().getDecorView(), text.toString());
	}

	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

	private WalletSupport() {
	}
}
