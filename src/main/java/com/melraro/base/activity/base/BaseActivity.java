/*
 * A base activity that gives subclasses a set of dialogs and an AsyncTask for HTTP GET and POST
 * calls. Each dialog is inflated the first time its show method runs, kept in a field for reuse,
 * and mostly sized to five-sixths of the screen width. Its buttons call empty protected hooks such
 * as doConfirmAction, doAlertAction or doConfirmEditAction, which subclasses override.
 * TimeConsumingTask fetches a URL off the main thread and sends the response to doSuccess,
 * doFailed, doError, a NetGetPostResult callback or a Handler; some result codes trigger logout or
 * a device-token request instead. onCreate must run before the alert and confirm dialogs are
 * shown, because it creates the UtilsCompatible they use for backgrounds.
 */
package com.melraro.base.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.basemodule.ConstBaseModule;
import com.melnevex.basemodule.R;
import com.melnevex.basemodule.net.NetGetToken;
import com.melraro.base.activity.ActivityBase;
import com.melraro.base.application.LoginUtil;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.view.MyDialog;
import com.melraro.base.utils.ActivityUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsCompatible;
import com.melraro.base.widgets.ProgressHUD;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends ActionBarActivity {

	private static final String TAG = BaseActivity.class.getName();

	private static final int MAX_LENGTH = 140;

	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Built by showDialogMenuBottom the first time it runs. The two button fields below point into
	 * its layout, so their labels can be changed on later calls.
	 */
	protected MyDialog dialogMenu2;

	protected Button dialog_menu2_bt_1;
	protected Button dialog_menu2_bt_2;

	/**
	 * Each dialog field stays null until a show method that uses it first runs. It then holds the
	 * built dialog for the rest of the activity's life. dialogEdit is shared by showConfirmEdit
	 * and showConfirmEdit2.
	 */
	protected Dialog dialog2;
	protected Dialog dialog3;
	protected Dialog dialogEdit;
	protected Dialog dialogEditMore;
	protected Dialog dialogLoading;
	protected Dialog dialogMenuDelete;
	protected Dialog dialogOnlyOk;

	protected Button confirm_bt_on;

	protected Button confirm_bt_on2;

	protected Button confirm_bt_off2;

	/**
	 * The plain, 2 and 3 suffixes of these views follow the dialogs: the plain ones belong to
	 * dialogOnlyOk, the 2 ones to dialog2, the 3 ones to dialog3.
	 */
	protected TextView messageTextView;
	protected TextView messageTextView2;
	protected TextView messageTextView3;

	protected ImageView dialog_confirm_iv_divider;
	protected ImageView dialog_confirm_iv_dividerOnlyOk;
	protected TextView titleTextView;
	protected TextView titleTextView2;
	protected TextView titleTextView3;
	protected TextView messageLoading;

	/**
	 * Input field of dialogEdit, whichever of showConfirmEdit or showConfirmEdit2 built it.
	 * editTextMore is the multi-line input of dialogEditMore.
	 */
	protected EditText etDialog;

	protected EditText editTextMore;

	/**
	 * 显示底部菜单对话框
	 * 
	 * @param bt1
	 * @param bt2
	 */
	protected void showDialogMenuBottom(String bt1, String bt2) {
		// The layout is inflated and wired only once. Later calls just relabel the buttons and
		// show the same dialog again.
		if (dialogMenu2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_menu, null);

			dialog_menu2_bt_1 = (Button) customerView
					.findViewById(R.id.dialog_menu_bt_1);
			dialog_menu2_bt_2 = (Button) customerView
					.findViewById(R.id.dialog_menu_bt_2);

			dialogMenu2 = new MyDialog(this, R.style.DialogLoading);
			dialogMenu2.setContentView(customerView);

			Window dialogWindow = dialogMenu2.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Division comes before multiplication, so the width is rounded down to a multiple of
			// five. For example, 1080 px gives 180 * 5 = 900, and 1079 px gives 179 * 5 = 895.
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);
		}
		// An empty or null label leaves the button text as it was, either the layout default or
		// the text from an earlier call.
		if (!TextUtils.isEmpty(bt1)) {
			dialog_menu2_bt_1.setText(bt1);
		}
		if (!TextUtils.isEmpty(bt2)) {
			dialog_menu2_bt_2.setText(bt2);

		}
		dialogMenu2.show();
	}

	/**
	 * These public View handlers only dismiss dialogMenu2, so they need showDialogMenuBottom to
	 * have run before; otherwise the field is still null.
	 */
	public void onClickAddPatients(View view) {
		dialogMenu2.dismiss();
	}

	public void onClickAddDoctor(View view) {
		dialogMenu2.dismiss();
	}

	public void onClickCancel(View view) {
		dialogMenu2.dismiss();
	}

	/**
	 * 显示menu
	 */
	protected void showMenu() {

		if (dialogMenuDelete == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_menu_delete,
					null);

			Button dialog_menu_delete_bt = (Button) customerView
					.findViewById(R.id.dialog_menu_delete_bt);

			// The dialog closes before doMenuDelete runs, so a subclass hook that opens another
			// dialog is not covered by this one.
			dialog_menu_delete_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogMenuDelete.dismiss();
					doMenuDelete();
				}
			});

			dialogMenuDelete = new Dialog(this, R.style.DialogLoading);
			dialogMenuDelete.setContentView(customerView);

			Window dialogWindow = dialogMenuDelete.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		}
		dialogMenuDelete.show();

	}

	protected void doMenuDelete() {

	}

	/**
	 * 显示加载窗口，并可加载加载消息
	 * 
	 * @param msg
	 */
	protected void showLoading(String msg) {

		if (dialogLoading == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_loading, null);

			messageLoading = (TextView) customerView
					.findViewById(R.id.message);

			dialogLoading = new Dialog(this, R.style.DialogLoading);
			dialogLoading.setContentView(customerView);
		}

		// A non-empty message makes the text view visible and sets its text. An empty or null one
		// hides the view completely, so the dialog shows only the spinner layout.
		if (!TextUtils.isEmpty(msg)) {
			if (messageLoading.getVisibility() != View.VISIBLE) {
				messageLoading.setVisibility(View.VISIBLE);
			}
			messageLoading.setText(msg);
		} else {
			messageLoading.setVisibility(View.GONE);
		}
		dialogLoading.show();
	}

	/**
	 * 关闭dialogloading加载
	 */
	protected void dismissLoading() {
		// Safe to call at any time: it does nothing if the loading dialog was never built or is
		// not showing.
		if (dialogLoading != null) {
			if (dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
		}
	}

	protected String SHARE_USER_LOGIN_INFO = "user_login_info";
	protected String SHARE_USER_LOGIN_AUTO = "user_login_auto";

	private UtilsCompatible utilsCompatible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar shows only a custom view, whose text view receives the activity title.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		// This local variable hides the titleTextView field. It is the action bar title, not the
		// one in the single-OK dialog.
		TextView titleTextView = (TextView) findViewById(R.id.action_bar_title);
		titleTextView.setText(getTitle());
		// showAlert, showConfirmCustom and showConfirmOnlyOk call setBg on this object, so they
		// depend on onCreate having run.
		utilsCompatible = new UtilsCompatible(this);
	}

	/**
	 * 此方法用于索引网络获取的正确结果
	 * 
	 * @param obj
	 *           接口返回的正确信息（String）或其包含的数据（List
	 *            List<Map<String, Object>>或Map<String,Object>）
	 */
	protected void doSuccess(Object obj) {

	}

	/**
	 * 此方法用于索引网络获取的错误结果
	 * 
	 * @param obj
	 *            接口返回的错误信息
	 */
	protected void doFailed(Object obj) {
		String msg;
		// A null object and the literal text "null" both fall back to the service_error string
		// resource. Any other object is shown through its toString.
		if (obj == null || "null".equals(obj)) {
			msg = getString(R.string.service_error);
		} else {
			msg = obj.toString();
		}
		showToast(msg);
	}

	private NetGetToken netGetToken;

	/**
	 * One NetGetToken is created lazily and reused on later calls. The request uses the client id
	 * and secret from ConstBaseModule.
	 */
	private void getDeviceToken() {
		if (netGetToken == null)
			netGetToken = new NetGetToken(this);
		netGetToken.getToken(ConstBaseModule.clientId, ConstBaseModule.secret,
				null);
	}

	/**
	 * 当有错误码过来的时候，接着上层报错的情况 提示错误消息
	 * @param message
	 */
	protected void doFailed150204(String message) {
		showToast(message);
	}

	/**
	 * 此方法用于网络连接异常时的处理。 当网络连接不成功时，调用此方法的提示。
	 */
	protected void doError() {
		showToast(getText(R.string.error_netlink));
	}

	protected void goMain() {

	}

	/**
	 * 提示消息
	 * 
	 * @param msg
	 */
	protected void showToast(CharSequence msg) {
		ActivityBase.showToast(this, msg);

	}

	/**
	 * 对话框提示 提示消息
	 * 
	 * @param msg
	 */
	protected void showAlert(CharSequence msg) {
		showAlert(msg, false);
	}

	/**
	 * 对话框提示 提示消息
	 * 
	 * @param msg
	 */
	protected void showAlert(CharSequence msg, boolean isTouch) {
		// isTouch matters only on the call that builds dialog3. After that, the first call's
		// choice about outside touches and the back key stays in force.
		if (dialog3 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_confirm, null);
			ImageView dialog_confirm_iv_divider = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);
			dialog_confirm_iv_divider.setVisibility(View.GONE);

			titleTextView3 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView3 = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);
			dialog3 = new Dialog(this, R.style.DialogLoading);
			if (isTouch) {
				dialog3.setCanceledOnTouchOutside(false);
				dialog3.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the back key is consumed, so back cannot close the alert. Other
						// keys keep their default handling.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						} else {
							return false; // 默认返回 false
						}
					}
				});
			}
			dialog3.setContentView(customerView);
			// Both buttons dismiss before calling their hook: the right one goes to doAlertAction,
			// the left one to doAlertActionOff.
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);

			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					doAlertAction();
				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog3.dismiss();
					doAlertActionOff();
				}
			});

			Window dialogWindow = dialog3.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		}
		// The title is hidden on every call. The top background therefore goes on the message, and
		// the hidden title gets the flat item color.
		titleTextView3.setVisibility(View.GONE);
		utilsCompatible.setBg(messageTextView3, R.drawable.shape_menu_top_bg_b);
		titleTextView3.setBackgroundColor(getResources().getColor(
				R.color.menu_item_bg_b));

		// An empty message keeps the text from the previous showAlert call, because the same text
		// view is reused.
		if (!TextUtils.isEmpty(msg)) {
			messageTextView3.setText(msg);
		}
		dialog3.show();
	}

	/**
	 * Holds "timeOut" between showConfirmCustom1 and a button press on dialog2. Either button
	 * resets it to "", so ordinary confirms are not affected.
	 */
	private String flagTimeOut = "";

	/**
	 * 登录超时的对话框提示
	 * 
	 * @param title
	 * @param msg
	 */
	protected void showConfirmCustom1(String title, String msg) {
		flagTimeOut = "timeOut";
		// The empty cancel label is skipped by showConfirmCustom, so the cancel button keeps
		// whatever text it had before.
		showConfirmCustom(title, msg, getString(R.string.ok), "");
	}

	/**
	 * 提示确定对话框
	 * 
	 * @param title
	 * @param msg
	 */
	protected void showConfirmCustom(String title, String msg) {
		showConfirmCustom(title, msg, getString(R.string.ok),
				getString(R.string.cancel));
	}

	/**
	 * 提示确定对话框
	 * 
	 * @param title
	 * @param msg
	 * @param btOkText
	 * @param btOffText
	 */
	protected void showConfirmCustom(String title, String msg,
			String btOkText, String btOffText) {
		if (dialog2 == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_confirm, null);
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
					// After a showConfirmCustom1 call, OK opens the login activity by class name
					// and finishes this activity, and doConfirmAction is skipped. Otherwise OK
					// only calls doConfirmAction.
					if ("timeOut".equals(flagTimeOut)) {

						flagTimeOut = "";
						ActivityUtil
								.NextActivityFromMainClassName(
										BaseActivity.this,
										"com.melraro.base.activity.LoginScreen");

						finish();
						return;
					}
					doConfirmAction();
				}
			});
			confirm_bt_off2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog2.dismiss();
					flagTimeOut = "";
					doConfirmDialogOff();
				}
			});

			Window dialogWindow = dialog2.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		}
		// When a title is given, the title takes the top background and the message gets the flat
		// color. Without a title, the top background moves to the message, which is then the
		// topmost view, and the title and divider are hidden.
		if (StringUtil.checkStr(title)) {
			titleTextView2.setVisibility(View.VISIBLE);
			dialog_confirm_iv_divider.setVisibility(View.VISIBLE);
			titleTextView2.setText(title);
			// 标题
			utilsCompatible.setBg(titleTextView2,
					R.drawable.shape_menu_top_bg_b);
			messageTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		} else {
			titleTextView2.setVisibility(View.GONE);
			dialog_confirm_iv_divider.setVisibility(View.GONE);
			// 说明警告框
			utilsCompatible.setBg(messageTextView2,
					R.drawable.shape_menu_top_bg_b);
			titleTextView2.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
		}
		// As in the other dialogs, an empty message or button label leaves the text from the
		// previous call unchanged.
		if (StringUtil.checkStr(msg)) {
			messageTextView2.setText(msg);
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
	 * 显示提示编辑（文本框支持多行）
	 * 
	 * @param title
	 * @param msg
	 */
	protected void showConfirmEditMore(int title, final int msg,
			String edittextString) {
		// The title, hint and msg resource are read only when the dialog is built. msg is captured
		// by the OK listener, so later calls keep the first call's title, hint and empty-input
		// toast.
		if (dialogEditMore == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.dialog_edittext_more,
					null);

			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.dialog_et_more_title);
			editTextMore = (EditText) customerView
					.findViewById(R.id.dialog_et_more_edit);
			titleTextView.setText(title);
			editTextMore.setHint(msg);
			dialogEditMore = new Dialog(this, R.style.DialogLoading);
			dialogEditMore.setContentView(customerView);

			final TextView dialog_et_more_tv_num = (TextView) customerView
					.findViewById(R.id.dialog_et_more_tv_num);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_et_more_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_et_more_bt_off);

			// Counts and limits the multi-line input to MAX_LENGTH characters. onTextChanged runs
			// before afterTextChanged, so temp holds the same text as s when the limit is checked.
			editTextMore.addTextChangedListener(new TextWatcher() {
				private CharSequence temp;
				private int selectionStart;
				private int selectionEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					temp = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The counter updates on every change. For example, it reads "37/140" after 37
					// characters.
					dialog_et_more_tv_num.setText(s.length() + "/" + MAX_LENGTH);
					selectionStart = editTextMore.getSelectionStart();
					selectionEnd = editTextMore.getSelectionEnd();
					// Past MAX_LENGTH, the characters over the limit, ending at the cursor, are
					// removed, the trimmed text is set back, the cursor moves to the end
					// and a toast is shown. Setting the text runs this watcher again.
					if (temp.length() > MAX_LENGTH) {
						// For example, pasting into the middle that brings the text to 145
						// characters with the cursor at 50 deletes the range 45 to 50. Typing at
						// the end to 141 characters deletes 140 to 141.
						s.delete(selectionStart - (temp.length() - MAX_LENGTH), selectionEnd);
						int tempSelection = selectionStart;
						editTextMore.setText(s);
						editTextMore.setSelection(s.length());
						showToast(getText(R.string.input_max_140));
					}

				}
			});

			confirm_bt_on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String messageString = editTextMore.getText().toString();
					// Only text that is exactly empty is refused, so input made of spaces alone is
					// passed to doConfirmEditActionMore.
					if (!TextUtils.isEmpty(messageString)) {
						dialogEditMore.dismiss();
						doConfirmEditActionMore(editTextMore.getText()
								.toString());
					} else {
						showToast(getResources().getString(msg));
					}

				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEditMore.dismiss();
				}
			});

			Window dialogWindow = dialogEditMore.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		} else {
			// On reuse the previous text is cleared first. The text field then stays empty unless
			// edittextString brings new text.
			if (editTextMore != null) {
				editTextMore.setText("");
			}
		}
		if (!TextUtils.isEmpty(edittextString)) {
			editTextMore.setText(edittextString);
		}
		dialogEditMore.show();
	}

	protected void doConfirmEditActionMore(String string) {

	}

	protected void showConfirmEdit2(int title, int msg) {
		showConfirmEdit2(title, msg, "");
	}

	protected void showConfirmEdit2(int title, final int msg, String oldName) {
		// dialogEdit is shared with showConfirmEdit. Whichever method builds it first fixes the
		// title, hint, input type, OK check and show listener for both.
		if (dialogEdit == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.customer_edittext,
					null);

			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.confirm_title);
			etDialog = (EditText) customerView.findViewById(R.id.confirm_edit);
			titleTextView.setText(title);
			etDialog.setInputType(InputType.TYPE_CLASS_TEXT);
			etDialog.setHint(msg);
			// oldName is applied here only when the dialog is built. The else branch below applies
			// it on later calls, or clears the field when it is empty.
			if (!TextUtils.isEmpty(oldName)) {
				etDialog.setText(oldName);
			}
			dialogEdit = new Dialog(this, R.style.DialogLoading);
			dialogEdit.setContentView(customerView);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.confirm_bt_off);

			confirm_bt_on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String messageString = etDialog.getText().toString();
					// The text is passed through StringUtil.formatBlankSpace before the emptiness
					// check. The value handed to doConfirmEditAction is the raw field text.
					if (!TextUtils.isEmpty(StringUtil
							.formatBlankSpace(messageString))) {
						dialogEdit.dismiss();
						doConfirmEditAction(etDialog.getText().toString());
					} else {
						showToast(getResources().getString(msg));
					}

				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEdit.dismiss();
				}
			});

			dialogEdit.setOnShowListener(new OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					// The soft keyboard is opened each time the dialog shows, so the user can
					// type at once.
					InputMethodManager inputMethodMana = (InputMethodManager) BaseActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					etDialog.requestFocus();
					inputMethodMana.showSoftInput(etDialog,
							InputMethodManager.SHOW_IMPLICIT);
				}
			});

			Window dialogWindow = dialogEdit.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		} else {
			if (etDialog != null) {
				if (!TextUtils.isEmpty(oldName)) {
					etDialog.setText(oldName);
				} else {
					etDialog.setText("");
				}
			}
		}

		dialogEdit.show();
	}

	/**
	 * 编辑确认框
	 * 
	 * @param title
	 * @param msg
	 */
	protected void showConfirmEdit(int title, final int msg) {

		// Shares dialogEdit and etDialog with showConfirmEdit2. If that method built the dialog
		// first, its settings stay and this call only clears the text.
		if (dialogEdit == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater.inflate(R.layout.customer_edittext,
					null);

			TextView titleTextView = (TextView) customerView
					.findViewById(R.id.confirm_title);
			etDialog = (EditText) customerView.findViewById(R.id.confirm_edit);
			titleTextView.setText(title);
			etDialog.setHint(msg);
			dialogEdit = new Dialog(this, R.style.DialogLoading);
			dialogEdit.setContentView(customerView);
			Button confirm_bt_on = (Button) customerView
					.findViewById(R.id.confirm_bt_on);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.confirm_bt_off);

			confirm_bt_on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					String messageString = etDialog.getText().toString();
					// Only a completely empty field is refused. msg, a string resource id, is then
					// shown as a toast, and the dialog stays open.
					if (!TextUtils.isEmpty(messageString)) {
						dialogEdit.dismiss();
						doConfirmEditAction(etDialog.getText().toString());
					} else {
						showToast(getResources().getString(msg));
					}

				}
			});
			confirm_bt_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogEdit.dismiss();
				}
			});

			dialogEdit.setOnShowListener(new OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					InputMethodManager inputMethodMana = (InputMethodManager) BaseActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					// Unlike showConfirmEdit2, this toggles the soft keyboard instead of
					// requesting focus and showing it for etDialog.
					inputMethodMana.toggleSoftInput(0,
							InputMethodManager.SHOW_FORCED);
				}
			});

			Window dialogWindow = dialogEdit.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		} else {
			if (etDialog != null) {
				etDialog.setText("");
			}
		}
		dialogEdit.show();
	}

	protected void showConfirmOnlyOk(int title, int msg) {
		showConfirmOnlyOk(title, msg, -1);
	}

	protected void showConfirmOnlyOk(int title, int msg, int okMsg) {
		// -1 marks a missing resource and becomes null. Null makes the String overload hide the
		// title or leave the message and OK label unchanged.
		String titleString = null, msgString = null, okString = null;
		if (title != -1) {
			titleString = getText(title).toString();
		}
		if (msg != -1) {
			msgString = getText(msg).toString();
		}
		if (okMsg != -1) {
			okString = getText(okMsg).toString();
		}
		showConfirmOnlyOk(titleString, msgString, okString);
	}

	protected void showConfirmOnlyOk(String title, String msg) {
		showConfirmOnlyOk(title, msg, null);
	}

	protected void showConfirmOnlyOk(String title, String msg, String okMsg) {
		if (dialogOnlyOk == null) {
			LayoutInflater inflater = getLayoutInflater();
			View customerView = inflater
					.inflate(R.layout.dialog_confirm, null);

			titleTextView = (TextView) customerView
					.findViewById(R.id.dialog_confirm_title);
			messageTextView = (TextView) customerView
					.findViewById(R.id.dialog_confirm_message);

			dialog_confirm_iv_dividerOnlyOk = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_divider);

			dialogOnlyOk = new Dialog(this, R.style.DialogLoading);
			dialogOnlyOk.setContentView(customerView);
			// Outside touches are ignored, and the key listener below returns true for every key.
			// The back key therefore cannot close the dialog; only the OK button does.
			dialogOnlyOk.setCanceledOnTouchOutside(false);
			dialogOnlyOk.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});
			confirm_bt_on = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_on);
			// The cancel button and its separator are hidden, so the OK button alone fills the
			// bottom row with the bottom background.
			confirm_bt_on.setBackgroundResource(R.drawable.selector_menu_bottom_bg);
			Button confirm_bt_off = (Button) customerView
					.findViewById(R.id.dialog_confirm_bt_off);
			ImageView dialog_confirm_iv_fenge = (ImageView) customerView
					.findViewById(R.id.dialog_confirm_iv_fenge);
			dialog_confirm_iv_fenge.setVisibility(View.GONE);

			confirm_bt_off.setVisibility(View.GONE);

			confirm_bt_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogOnlyOk.dismiss();
					doConfirmDialogOnlyOk();
				}
			});

			Window dialogWindow = dialogOnlyOk.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (ScreenUtil.getWidth(this) / 6) * 5;
			dialogWindow.setAttributes(lp);

		}

		// An empty title hides the title and divider, moves the top background to the message and
		// gives the title the flat color. This is the same rule as in showConfirmCustom.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setVisibility(View.VISIBLE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
			// 标题
			utilsCompatible.setBg(titleTextView,
					R.drawable.shape_menu_top_bg_b);
			messageTextView.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));

		} else {

			utilsCompatible.setBg(messageTextView,
					R.drawable.shape_menu_top_bg_b);
			titleTextView.setBackgroundColor(getResources().getColor(
					R.color.menu_item_bg_b));
			titleTextView.setVisibility(View.GONE);
			dialog_confirm_iv_dividerOnlyOk.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(msg)) {

			messageTextView.setText(msg);
		}
		if (!TextUtils.isEmpty(okMsg)) {
			confirm_bt_on.setText(okMsg);
		}
		dialogOnlyOk.show();
	}

	/**
	 * 点击确定时调用
	 */
	protected void doConfirmDialogOnlyOk() {

	}

	protected void doConfirmDialogOff() {

	}

	/**
	 * 
	 * @param contentString
	 */
	protected void doConfirmEditAction(String contentString) {

	}

	/**
	 * 点击确认对话框确定时调用
	 */
	protected void doConfirmAction() {

	}

	/**
	 * 点击对话框确定时调用
	 */
	protected void doAlertAction() {

	}

	protected void doAlertActionOff() {

	}

	/**
	 * 是否为医生
	 * 
	 * @return
	 */
	protected boolean isDoctor() {
		// Returns true only when the client value from ManifestUtil equals "1"; a null value gives
		// false.
		if ("1".equals(ManifestUtil.getClient(this))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An inner AsyncTask for HTTP calls whose results go back to this activity's doSuccess,
	 * doFailed, doError and logout paths. The caller supplies the url, the POST map, the progress
	 * message and the method in params[0] to params[3].
	 */
	public class TimeConsumingTask extends NetGetPost {
		Context cotext;
		ProgressHUD mProgressHUD;
		boolean isShow = true;
		/**
		 * flag chooses how the response is handled. When true, it is parsed as a JSON object and
		 * given to netGetPostResult; when false, it goes through MessageUtil and the what switch.
		 */
		boolean flag = false;
		private boolean isEncrypt = false;
		private NetGetPostResult netGetPostResult;
		private Handler handler;

		/**
		 * The constructors differ only in which fields they set. Fields left unset keep their
		 * defaults: isShow true, flag and isEncrypt false, callback and handler null.
		 */
		public TimeConsumingTask(Context activity) {
			cotext = activity;
		}

		public TimeConsumingTask(Context activity, boolean isShow) {
			cotext = activity;
			this.isShow = isShow;
		}

		public TimeConsumingTask(Context activity, boolean isEncrypt,
				NetGetPostResult netGetPostResult, boolean isSucess) {
			super();
			cotext = activity;
			this.flag = isSucess;
			this.isEncrypt = isEncrypt;
			this.netGetPostResult = netGetPostResult;
		}

		public TimeConsumingTask(Context activity,
				NetGetPostResult netGetPostResult, boolean isSucess) {
			super();
			cotext = activity;
			this.netGetPostResult = netGetPostResult;
			this.flag = isSucess;
		}

		public TimeConsumingTask(Context activity,
				NetGetPostResult netGetPostResult, boolean isSucess,
				boolean isShow) {
			super();
			cotext = activity;
			this.netGetPostResult = netGetPostResult;
			this.flag = isSucess;
			this.isShow = isShow;
		}

		public TimeConsumingTask(Context activity, Handler handler) {
			super();
			cotext = activity;
			this.handler = handler;

		}

		@Override
		protected void onPreExecute() {

			// The HUD exists only when isShow is true, which is why every later HUD access checks
			// isShow. The task itself is passed as the last argument to ProgressHUD.show.
			if (isShow) {
				mProgressHUD = ProgressHUD.show(cotext,
						getText(R.string.msg_connect), true, true, this);
			}
		}

		@Override
		protected String doInBackground(Object... params) {

			String result = "";
			// params[0], params[2] and params[3] must be non-null, since toString is called on
			// each. params[1] is read, as a String map, only for POST.
			final String url = params[0].toString();
			String method = (String) params[3].toString();
			String message = params[2].toString();
			if (isShow) {
				this.publishProgress(message);
			}

			try {
				// A method other than exactly "GET" or "POST" sends no request, and result stays
				// "".
				if ("GET".equals(method)) {
					LogUtil.v("BaseActivity", "##-->>Get url : " + url);
					result = HttpClientUtil.get(url, BaseActivity.this);
				} else if ("POST".equals(method)) {
					@SuppressWarnings("unchecked")
					Map<String, String> param = (Map<String, String>) params[1];
					String vString = "##-->>Post url : " + url;
					if (param != null && !TextUtils.isEmpty(param.toString())) {
						vString = vString + "\n##-->>Post param : "
								+ param.toString();
					}
					LogUtil.v("BaseActivity", vString);
					// POST goes through postIsEncrypt with the isEncrypt flag, while GET always
					// uses HttpClientUtil.get without it.
					result = HttpClientUtil.postIsEncrypt(url, param,
							cotext, isEncrypt);
				}

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			LogUtil.v("BaseActivity", "##-->>Result：" + result);
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (isShow) {
				// Shows the progress message from params[2] that doInBackground published.
				mProgressHUD.setMessage(values[0]);
			}
		}

		@Override
		protected void onPostExecute(String result) {

			if (isShow && cotext != null) {
				mProgressHUD.dismiss();
			}

			// A response starting with "[" is parsed as a JSON array. doSuccess is called only for
			// a non-empty array, so "[]" or a parse failure calls no hook at all.
			if (!TextUtils.isEmpty(result) && result.startsWith("[")) {
				try {
					LogUtil.d("BaseActivity", "数组结果为：" + result);
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						doSuccess(jsonArray);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} else {
				if (flag) {
					try {
						// An empty or non-JSON response throws here and ends in doError. This
						// includes the "" left by a network failure in doInBackground.
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null
								&& netGetPostResult != null
								&& !jsonObject.isNull("code")
								&& jsonObject.getInt("code") != 1) {
							// The nested checks run only when a callback is set and "code" is
							// present and not 1. Code 504 logs out and 401 requests a new device
							// token, both without calling the callback. Any other code with a
							// non-empty description goes to doFailed.
							if (504 == jsonObject.getInt("code")) {
								LoginUtil.getInstance().doLogout(
										BaseActivity.this, "",
										"com.melraro.base.service.ServiceTask");
								return;
							} else if (401 == jsonObject.getInt("code")) {
								getDeviceToken();
								return;
							} else if (jsonObject.isNull("description")
									|| TextUtils.isEmpty(jsonObject
											.getString("description"))) {

							} else {
								doFailed(jsonObject.getString("description"));
								return;
							}
						}
						// Both branches pass the object to doNetGetPostResultNew. Every parsed
						// object that the code checks above did not return on reaches the
						// callback, whatever its code.
						if (jsonObject != null
								&& netGetPostResult != null
								&& !jsonObject.isNull("code")
								&& (jsonObject.getInt("code") == 1 || jsonObject
										.optBoolean("structSupport"))) {
							netGetPostResult
									.doNetGetPostResultNew(jsonObject);
						} else {
							netGetPostResult
									.doNetGetPostResultNew(jsonObject);
						}
					} catch (JSONException e) {

						e.printStackTrace();
						doError();
					}
				} else {
					// MessageUtil turns the raw result into a Message. The handler, if set,
					// receives that same Message before this activity handles its what value.
					Message msg = MessageUtil.genMessage(result,
							BaseActivity.this);

					if (handler != null) {
						handler.sendMessage(msg);
					}
					// what -1 goes to doFailed and 1 to doSuccess, each with msg.obj. 3 logs out,
					// 4 requests a device token, and any other value is ignored.
					switch (msg.what) {
					case -1:
						doFailed(msg.obj);
						break;

					case 1:
						doSuccess(msg.obj);
						break;
					case 3:
						LoginUtil.getInstance().doLogout(BaseActivity.this, "",
								"com.melraro.base.service.ServiceTask");
						break;
					case 4:
						getDeviceToken();
						break;
					default:
						break;
					}
				}

			}

		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancels the task with interruption allowed, then dismisses the HUD when one was
			// shown.
			this.cancel(true);
			if (isShow) {
				mProgressHUD.dismiss();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty here. It is public and not final, so subclasses may override it.
	 */
	public void doLogin() {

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
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

}
