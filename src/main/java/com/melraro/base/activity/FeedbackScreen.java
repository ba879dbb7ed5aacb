/*
 * Sends either general feedback or a remark for one contact, depending on the "type" extra, which
 * onCreate reads once into isNote. onClickSubmit builds the POST parameters and URL for that mode
 * and runs TimeConsumingTask. The JSON answer comes back to doNetGetPostResultNew, which acts only
 * on code 1. In note mode it then returns the text as the result; otherwise it shows a toast.
 * Either way it goes back.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈. With the extra type "TYPE_NOTE" it edits the remark of the contact "userId" instead
 * (starting from the extra "input"), and returns the saved remark under "TYPE_NOTE".
 */
public class FeedbackScreen extends BaseNavigateActivity implements NetGetPostResult {

	private EditText feedback_et_content;
	private boolean isNote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedback_et_content = (EditText) findViewById(R.id.feedback_et_content);
		isNote = "TYPE_NOTE".equals(getIntent().getStringExtra("type"));
		if (isNote) {
			titleTextView.setText(R.string.feedback_title_note);
			feedback_et_content.setHint(R.string.feedback_hint_note);
			String input = getIntent().getStringExtra("input");
			if (!TextUtils.isEmpty(input)) {
				feedback_et_content.setText(input);
				// Puts the cursor after the prefilled remark so that typing continues it.
				feedback_et_content.setSelection(input.length());
			}
		} else {
			titleTextView.setText(R.string.feedback_title);
		}
	}

	public void onClickSubmit(View view) {
		String content = feedback_et_content.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		String url;
		// Only feedback is checked for emptiness, so a blank note is still sent as an empty
		// remark.
		if (isNote) {
			params.put("f_uid", getIntent().getStringExtra("userId"));
			params.put("remark", content);
			url = ServiceConstants.BASEURL + ServiceConstants.POST_FANS_REMARK;
		} else {
			if (TextUtils.isEmpty(content)) {
				showAlert(getText(R.string.feedback_validate_content));
				return;
			}
			params.put("content", content);
			params.put("accountType", ApplicationInfo.getInstance().getAccountType());
			// The feedback URL is used as it is, while the remark URL is built by adding BASEURL
			// in front.
			url = ServiceConstants.POST_SEND_FEEDBACK_NEW;
		}
		BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, false, this, true);
		task.execute(url, params, getString(R.string.msg_wait), "POST");
	}

	@Override
	public void doNetGetPostResult(Message msg) {
	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		// A missing code reads as 0, so any answer without code 1 leaves the screen open with the
		// text still in the field.
		if (((JSONObject) obj).optInt("code") != 1) {
			return;
		}
		if (isNote) {
			Intent data = new Intent();
			// Reads the field again and trims it the same way as in onClickSubmit, so the returned
			// remark matches what was sent.
			data.putExtra("TYPE_NOTE", feedback_et_content.getText().toString().trim());
			setResult(RESULT_OK, data);
		} else {
			showToast(getText(R.string.feedback_success));
		}
		onClickTopBack(null);
	}
}
