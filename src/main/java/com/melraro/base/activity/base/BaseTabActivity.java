/*
 * Base for tab-host screens, offering confirm dialogs, a version-upgrade prompt, back-key exit and
 * an HTTP AsyncTask. checkVersion opens showConfirmCustom when an update URL is known, and its
 * confirm button reaches doConfirmAction, which either opens the download URL in a viewer or
 * starts UpGradeService. TimeConsumingTask sends GET or POST requests through HttpClientUtil,
 * shows a UtilsDialog wait indicator, and maps the MessageUtil result code to doSuccess, doError,
 * doFailed, doFailed150204 or a logout through MyApplication. onStart and onStop also call
 * MyApplication's PushStopOrResume after the superclass.
 */
package com.melraro.base.activity.base;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melraro.base.activity.ActivityBase;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.service.UpGradeService;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.Utils;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class BaseTabActivity extends TabActivity {

	/**
	 * Created lazily by doConfirmAction on the first download path and reused afterwards.
	 */
	private Utils utils;

	protected String SHARE_USER_LOGIN_INFO = "user_login_info";

	public void doRefresh(){

	}

	/**
	 * Confirm dialog built once by showConfirmCustom; its two buttons are kept below so later
	 * calls can relabel them.
	 */
	protected Dialog dialog2;

	protected Button confirm_bt_on2;

	protected Button confirm_bt_off2;

	/**
	 * Builds a new AlertDialog on every call, and a titleId of 0 keeps the layout's own title
	 * text. The second setNegativeButton replaces the first, so the negative button shows
	 * cancelId's text and only dismisses.
	 */
	protected void showConfirm(int titleId, int messageId, int okId,
			int cancelId) {
		LayoutInflater inflater = getLayoutInflater();
		View customerView = inflater.inflate(R.layout.customer_confirm, null);
		TextView titleTextView = (TextView) customerView
				.findViewById(R.id.confirm_title);
		TextView messageTextView = (TextView) customerView
				.findViewById(R.id.confirm_message);
		if (titleId != 0) {
			titleTextView.setText(titleId);
		}
		messageTextView.setText(messageId);

		Builder builder = new AlertDialog.Builder(this);
		builder.setView(customerView).setNegativeButton(
				getText(R.string.btn_cancel), null);

		// The positive button dismisses and runs doConfirmAction, which by default starts the
		// upgrade flow.
		builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doConfirmAction();
			}
		});
		builder.setNegativeButton(cancelId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Shows the prompt only when ApplicationConstants holds a non-empty update URL; the empty
	 * title hides the title row in showConfirmCustom.
	 */
	public void checkVersion() {
		if (StringUtil.isNotEmpty(ApplicationConstants.getInstant(this)
				.getUpdateUrl())) {
			showConfirmCustom(
					"",
					getString(R.string.msg_version_upgrade),
					getString(R.string.btn_version_ok),
					getString(R.string.btn_version_cancel));
		}
	}

	/**
	 * Divider between the title and message of the showConfirmCustom dialog, visible only when a
	 * title is given.
	 */
	protected ImageView dialog_confirm_iv_divider;

	protected void doConfirmDialogOff() {
	}

	protected void doConfirmAction() {

		// Const.TYPE_UP_APP selects the path: 1 hands the download URL to whichever app handles
		// ACTION_VIEW, and any other value starts UpGradeService.
		if (Const.TYPE_UP_APP == 1) {
			if (null == utils)
				utils = new Utils(this);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(utils.getDownloadUrl());
			intent.setData(content_url);
			BaseTabActivity.this.startActivity(intent);
			Const.overridePendingTransition(this);
		} else {

			Intent updateService = new Intent(this, UpGradeService.class);
			startService(updateService);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only the first ACTION_DOWN of the back key is consumed and triggers
		// ActivityBase.ExitApp; key-up events, repeats and other keys go to the superclass.
		boolean b = false;
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0
				&& e.getAction() == KeyEvent.ACTION_DOWN) {
			ActivityBase.ExitApp(this);
			b = true;
		} else {
			b = super.dispatchKeyEvent(e);
		}
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((MyApplication) getApplicationContext()).PushStopOrResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((MyApplication) getApplicationContext()).PushStopOrResume();
	}

	/**
	 * 如果当前Client是否医生端
	 */
	protected boolean isDoctor() {
		// Compares with the literal first, so a null client yields false.
		return "1".equals(ManifestUtil.getClient(this));
	}

	protected void doSuccess(Object obj) {
	}

	protected void doFailed(Object obj) {
		String msg;
		// Same rule as the 150204 branch in TimeConsumingTask: null or the string "null" falls
		// back to the service_error text.
		if (obj != null && !"null".equals(obj)) {
			msg = obj.toString();
		} else {
			msg = getString(R.string.service_error);
		}
		showToast(msg);
	}

	/**
	 * Hook for result code 150204; it receives text already resolved with the service_error
	 * fallback and by default shows it as a toast.
	 */
	protected void doFailed150204(String msg) {
		showToast(msg);
	}

	protected void doError() {
		showToast(getText(R.string.error_netlink));
	}

	/**
	 * Toast提示框
	 *
	 * @param message
	 */
	protected void showToast(CharSequence message) {
		ActivityBase.showToast(this, message);
	}

	/**
	 * 警告框
	 *
	 * @param title
	 * @param message
	 */
	protected void showConfirmCustom(String title, String message) {
		// Supplies the default ok and cancel labels, so a custom label from an earlier call is
		// overwritten.
		showConfirmCustom(title, message, getString(R.string.ok),
				getString(R.string.cancel));
	}

	/**
	 * Inner class, so its callbacks reach this activity's overridable hooks. A UtilsDialog is
	 * created in both constructors even when isShow is false, but it is only shown or dismissed
	 * when isShow is true.
	 */
	public class TimeConsumingTask extends AsyncTask<Object, String, String>
			implements DialogInterface.OnCancelListener {

		Context cotext;

		boolean isShow = true;

		private UtilsDialog utilsDialog;

		public TimeConsumingTask(Context context) {
			this.cotext = context;
			utilsDialog = new UtilsDialog(context);
		}

		public TimeConsumingTask(Context context, boolean isShow) {
			this.cotext = context;
			this.isShow = isShow;
			utilsDialog = new UtilsDialog(context);
		}

		@Override
		protected void onPreExecute() {
			if (isShow) {
				// The wait dialog first shows the connecting text; onProgressUpdate then shows
				// params[2] through the same UtilsDialog.
				utilsDialog.showWaiting(getString(R.string.msg_connect));
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String result = "";
			// Parameter layout: [0] the URL, [1] a Map of POST fields, [2] the progress text and
			// [3] "GET" or "POST". Other methods and caught exceptions return an empty string.
			String url = params[0].toString();
			String method = params[3].toString();
			String message = params[2].toString();
			if (isShow) {
				publishProgress(message);
			}
			try {
				if ("GET".equals(method)) {
					LogUtil.v("BaseActivity", "##-->>Get url : " + url);
					result = HttpClientUtil.get(url, BaseTabActivity.this);
				} else if ("POST".equals(method)) {
					Map<?, ?> param = (Map<?, ?>) params[1];

					String vString = "##-->>Post url : " + url;
					// Parameters are appended to the verbose log only when the map is non-null and
					// prints as non-empty text.
					if (param != null && !TextUtils.isEmpty(param.toString())) {
						vString += "\n##-->>Post param : " + param.toString();
					}

					LogUtil.v("BaseActivity", vString);
					// Unchecked cast: the map must hold String keys and values for
					// HttpClientUtil.post.
					result = HttpClientUtil.post(url, (Map<String, String>) param,
							BaseTabActivity.this);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogUtil.d("result", result);
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (isShow) {
				utilsDialog.showWaiting(values[0]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissal also requires a non-null context.
			if (isShow && cotext != null) {
				utilsDialog.dismissConfirm();
			}
			Message msg = MessageUtil.genMessage(result, BaseTabActivity.this);
			// 1 goes to doSuccess, 2 to doError, 150204 to doFailed150204 with a text fallback, -1
			// to doFailed, and 3 to doFailed followed by MyApplication.doLogout; 0 and other codes
			// are ignored.
			switch (msg.what) {
			case 0:
				break;
			case 1:
				doSuccess(msg.obj);
				break;
			case 2:
				doError();
				break;
			case 150204:
				String message;
				if (msg.obj != null && !"null".equals(msg.obj)) {
					message = msg.obj.toString();
				} else {
					message = getString(R.string.service_error);
				}
				doFailed150204(message);
				break;
			case -1:
				doFailed(msg.obj);
				break;
			case 3: // 未登录
				doFailed(msg.obj);
				((MyApplication) getApplicationContext()).doLogout(null, "");
				break;
			default:
				break;
			}
			super.onPostExecute(result);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Stops the request; AsyncTask then skips onPostExecute, so no hook runs for a
			// cancelled task.
			this.cancel(true);
			if (isShow) {
				utilsDialog.dismissConfirm();
			}
		}
	}

	/**
	 * The views and listeners are set up only while dialog2 is null; later calls reuse them and
	 * only update visibility, backgrounds and text.
	 */
	protected void showConfirmCustom(String title, String message,
									 String btOkText, String btOffText) {
		if (dialog2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_confirm, null);
			dialog_confirm_iv_divider = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);
			titleTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView2 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);

			dialog2 = new Dialog(this, R.style.DialogLoading);
			dialog2.setContentView(customerView);
			confirm_bt_on2 = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			confirm_bt_off2 = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);

			confirm_bt_on2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmAction();
				}
			});
			confirm_bt_off2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					doConfirmDialogOff();
				}
			});
			Window dialogWindow = dialog2.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Width is five sixths of the screen with integer division first, for example 720 / 6
			// = 120, times 5 = 600.
			lp.width = ScreenUtil.getWidth(this) / 6 * 5;
			dialogWindow.setAttributes(lp);
		}

		// With a title, the title view gets the top background; without one, the title and divider
		// disappear and the message view takes that background.
		if (StringUtil.checkStr(title)) {
			titleTextView2.setVisibility(View.VISIBLE);
			dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
			titleTextView2.setText(title);
			titleTextView2.setBackground(getResources().getDrawable(
					R.drawable.shape_menu_top_bg_b));
			messageTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		} else {
			titleTextView2.setVisibility(View.GONE);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			messageTextView2.setBackground(getResources().getDrawable(
					R.drawable.shape_menu_top_bg_b));
			titleTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		}
		// An empty message or button label keeps the text from the previous call on the reused
		// dialog.
		if (StringUtil.checkStr(message)) {
			messageTextView2.setText(message);
		}
		if (!TextUtils.isEmpty(btOkText)) {
			confirm_bt_on2.setText(btOkText);
		}
		if (!TextUtils.isEmpty(btOffText)) {
			confirm_bt_off2.setText(btOffText);
		}
		dialog2.show();
	}

	/**
	 * Assigned on the first showConfirmCustom call and used by later calls to update the text.
	 */
	protected TextView titleTextView2;
	protected TextView messageTextView2;

}
