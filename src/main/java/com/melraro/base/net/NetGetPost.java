/*
 * Runs one GET or POST through HttpClientUtil off the main thread, then handles the response
 * string on the main thread. The execute arguments are: [0] the URL, [1] the POST parameter map,
 * [2] the waiting text and [3] "GET" or "POST". A JSON-array response goes straight to
 * NetGetPostResult. Otherwise, with flag set, the response is parsed as a JSON object and routed
 * by its "code" field; without flag, MessageUtil turns it into a Message for the Handler and the
 * callback. When isShow is true, a waiting dialog opens in onPreExecute and closes in
 * onPostExecute or onCancel.
 */
package com.melraro.base.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnevex.basemodule.R;
import com.melraro.base.application.LoginUtil;
import com.melraro.base.utils.HttpClientUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.MessageUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.ProgressHUD;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class NetGetPost extends AsyncTask<Object, String, String> implements
		DialogInterface.OnCancelListener {
	private Context context;
	private Handler handler;
	private ProgressHUD mProgressHUD;
	private UtilsDialog utilsDialog;
	/**
	 * Controls showing and dismissing the waiting dialog, and whether the waiting text from
	 * params[2] is published.
	 */
	private boolean isShow = true;
	/**
	 * Chooses JSON-object routing by "code" in onPostExecute instead of Message-based handling.
	 */
	private boolean flag = false;

	/**
	 * Passed to HttpClientUtil.postIsEncrypt for POST requests.
	 */
	private boolean isEncrypt = false;

	private NetGetPostResult netGetPostResult;

	public NetGetPost(Context content, Handler handler) {
		this.context = content;
		this.handler = handler;
		utilsDialog = new UtilsDialog(context);
	}

	public NetGetPost(Context content, boolean isShow, Handler handler) {
		this.context = content;
		this.isShow = isShow;
		this.handler = handler;
		utilsDialog = new UtilsDialog(context);
	}

	public NetGetPost(Context content, boolean isShow,
			NetGetPostResult netGetPostResult) {
		this.context = content;
		this.isShow = isShow;
		this.netGetPostResult = netGetPostResult;
		utilsDialog = new UtilsDialog(context);
	}

	public NetGetPost(Context content, boolean isShow,
			NetGetPostResult netGetPostResult, boolean flag) {
		this.context = content;
		this.isShow = isShow;
		this.flag = flag;
		this.netGetPostResult = netGetPostResult;
		utilsDialog = new UtilsDialog(context);
	}

	public NetGetPost() {
		this.isShow = false;
		utilsDialog = new UtilsDialog(context);
	}

	@Override
	protected void onPreExecute() {
		if (isShow) {
			utilsDialog.showWaiting(context.getString(R.string.msg_connect));
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		String url = "";
		Map<?, ?> param = null;
		String result = "";
		// Indexes 0, 2 and 3 are read through toString, so all three must be non-null even for
		// GET; index 1 is read only for POST.
		url = params[0].toString();
		String flag = params[3].toString();
		String waitMessageId = params[2].toString();
		// The waiting text reaches the dialog through onProgressUpdate on the main thread and
		// replaces the default connecting message.
		if (isShow) {
			publishProgress(waitMessageId);
		}
		// Any flag other than "GET" or "POST", or a caught network exception, leaves result as "",
		// which onPostExecute treats as empty.
		try {
			if ("GET".equals(flag)) {
				LogUtil.v("NetGetPost", "##-->>Get url : " + url);
				result = HttpClientUtil.get(url, context);
			} else if ("POST".equals(flag)) {
				param = (Map<?, ?>) params[1];
				String vString = "##-->>Post url : " + url;
				if (param != null && !TextUtils.isEmpty(param.toString())) {
					vString += "\n##-->>Post param : " + param.toString();
				}
				LogUtil.v("NetGetPost", vString);
				result = HttpClientUtil.postIsEncrypt(
						url, param, context, isEncrypt);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.v("NetGetPost", "##-->>result:" + result);
		return result;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (isShow) {
			if (values != null && values.length > 0 && !TextUtils.isEmpty(values[0])) {
				utilsDialog.showWaiting(values[0]);
			}
		}
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		if (isShow) {
			utilsDialog.dismissConfirm();
		}

		// Arrays are handled only when a callback exists, and an empty array is never delivered to
		// it.
		if (!TextUtils.isEmpty(result) && result.startsWith("[")
				&& netGetPostResult != null) {
			try {
				LogUtil.d("BaseActivity","数组结果为："+result);
				JSONArray jsonArray = new JSONArray(result);
				if (jsonArray != null && jsonArray.length() > 0) {
					netGetPostResult.doNetGetPostResultNew(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (flag) {
				if (TextUtils.isEmpty(result)) {
					doError();
					return;
				}
				try {
					// With flag set, an empty result shows the network error notice; a non-JSON
					// result throws JSONException here and no callback runs.
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && netGetPostResult != null
							&& !jsonObject.isNull("code")
							&& jsonObject.getInt("code") != 1) {
						// Code 504 logs the user out through LoginUtil when the context is an
						// Activity. No callback runs after that.
						if (504 == jsonObject.getInt("code")) {
							try {
								if (context instanceof Activity) {
									LoginUtil.getInstance().doLogout(
											(Activity) context, "",
											"com.melraro.base.service.ServiceTask");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						} else if (!jsonObject.isNull("description")
								&& !TextUtils.isEmpty(jsonObject
								.getString("description"))) {
							doFailed(jsonObject.getString("description"));
							return;
						}
					}

					// structSupport is read only when code is not 1. If that key is missing,
					// it counts as false.
					if (jsonObject != null && netGetPostResult != null
							&& !jsonObject.isNull("code")
							&& (jsonObject.getInt("code") == 1
							|| jsonObject.optBoolean("structSupport"))) {
						netGetPostResult.doNetGetPostResultNew(jsonObject);
						return;
					}
					// Reached when "code" is absent, or when it is neither 1 nor 504, has no
					// usable description and structSupport is false. The object is still
					// delivered.
					netGetPostResult.doNetGetPostResultNew(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {

				// The Handler and the callback both receive the message before the toast logic
				// below it. For msg.what, 1 does nothing, -1 shows msg.obj and 2 shows the network
				// error text.
				Message msg = MessageUtil.genMessage(result, context);
				if (handler != null) {
					handler.sendMessage(msg);
				}

				if (netGetPostResult != null) {
					netGetPostResult.doNetGetPostResult(msg);
				}

				switch (msg.what) {
					case 1: // success
						doSuccess(msg.obj);
						break;
					case -1: // failed
						doFailed(msg.obj);
						break;
					case 2: // network error
						doError();
						break;
					default:
						break;
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Passing true interrupts the background thread. AsyncTask then skips onPostExecute, so
		// the dialog has to be dismissed here.
		cancel(true);
		if (isShow) {
			utilsDialog.dismissConfirm();
		}
	}

	private void doSuccess(Object obj) {

	}

	/**
	 * "null".equals(obj) matches only a String whose text is "null". In that case, or when obj is
	 * null, the default text is shown.
	 */
	private void doFailed(Object obj) {
		String msg = "请求失败";
		if (obj != null && !"null".equals(obj)) {
			msg = obj.toString();
		}
		utilsDialog.showToast(msg);
	}

	private void doError() {
		utilsDialog.showToast(context.getText(R.string.error_netlink));
	}

}
