/*
 * Lists pending friend requests fetched from the server and lets the user accept each one from its
 * row. doSuccess handles two kinds of server reply, and the flag field tells them apart: an empty
 * flag means a list reply, and "verify" means the reply to an accept. The list reloads on every
 * resume and again after each accept. The activity and its adapter share one list instance, so
 * rebuilding it and calling notifyDataSetChanged updates the rows.
 */
package com.melraro.base.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.Verification;
import com.melraro.base.utils.CallbackImplements;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class VerificationNoticeScreen extends BaseNavigateActivity {

	private ListView verificationListView = null;
	private VerificationAdapter verificationAdapter = null;
	/**
	 * "" means the next reply is the request list; "verify" means it answers an accept. It is
	 * changed only by refreshVerificationNotice, doSuccess and flagHandler.
	 */
	private String flag = "";
	/**
	 * The same instance is handed to the adapter, so it must be cleared and refilled in place,
	 * never reassigned.
	 */
	private List<Verification> verificationList = new ArrayList<Verification>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verificationnotice);

		verificationListView = (ListView) findViewById(R.id.verification_list);
		verificationAdapter = new VerificationAdapter(verificationList);
		verificationListView.setAdapter(verificationAdapter);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, the first one included, so the list is loaded without any call
		// from onCreate.
		refreshVerificationNotice();
		super.onResume();
	}

	private void refreshVerificationNotice() {
		if (NetworkUtil.isNetworkAvailable(VerificationNoticeScreen.this)) {
			// Cleared before the request so that its reply is read as a list.
			flag = "";
			TimeConsumingTask t = new TimeConsumingTask(VerificationNoticeScreen.this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.GET_FRIEND_CREATE_LIST, null, "正在加载...", "GET");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// An accept reply shows a toast and then reloads the list; flag is reset so the list reply
		// that follows is parsed.
		if ("verify".equals(flag)) {
			Toast.makeText(VerificationNoticeScreen.this, "已同意", 1).show();
			refreshVerificationNotice();
			flag = "";
		} else {
			// The list is rebuilt from scratch each time. If one entry throws a JSONException, it
			// is still added with whatever fields were set before the error.
			verificationList.clear();
			JSONArray jsonArray = (JSONArray) obj;
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Verification verification = new Verification();
					try {
						if (!jsonArray.getJSONObject(i).isNull("create_id")) {
							verification.setUserId(jsonArray.getJSONObject(i).getString("create_id"));
						}
						if (!jsonArray.getJSONObject(i).isNull("create_reason")) {
							verification.setReason(jsonArray.getJSONObject(i).getString("create_reason"));
						}else
							verification.setReason(getText(R.string.default_verification_reason).toString());
						// The avatar and the real name are read only from the nested userinfo
						// object, and each only when it is not null.
						if (!jsonArray.getJSONObject(i).isNull("userinfo")) {
							if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("head")) {
								verification.setImage(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("head"));
							}
							if (!jsonArray.getJSONObject(i).getJSONObject("userinfo").isNull("realname")) {
								verification.setUserName(jsonArray.getJSONObject(i).getJSONObject("userinfo").getString("realname"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					verificationList.add(verification);
				}
			}
			verificationAdapter.notifyDataSetChanged();
		}
	}

	public void onClickAgree(View v) {

	}

	public void onClickDisagree(View v) {

	}

	public void onClickIgone(View v) {

	}

	class VerificationAdapter extends BaseAdapter {

		/**
		 * The empty initial list is replaced at once by the constructor argument, the activity's
		 * shared list.
		 */
		private List<Verification> verificationList = new ArrayList<Verification>();
		/**
		 * One loader serves every row of this adapter.
		 */
		private SyncImageLoader syncImageLoader = new SyncImageLoader();

		public VerificationAdapter(List<Verification> verificationList) {
			this.verificationList = verificationList;
		}

		@Override
		public int getCount() {
			return verificationList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {

			// A recycled row is reused as it is; only an absent one is inflated.
			if (contentView == null) {

				contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.verification_item, null);
			}

			ImageView imgImageView = (ImageView) contentView.findViewById(R.id.verification_img);
			TextView nameTextView = (TextView) contentView.findViewById(R.id.verification_name);
			TextView reasonTextView = (TextView) contentView.findViewById(R.id.verification_reason);
			TextView userIdTextView = (TextView) contentView.findViewById(R.id.verification_userid);

			Button button = (Button) contentView.findViewById(R.id.verification_btn);
			final Verification verification = verificationList.get(position);
			// A new listener is attached each time the row is bound, so it always captures the
			// Verification now at that position.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkUtil.isNetworkAvailable(VerificationNoticeScreen.this)) {
						Map<String, String> param = new HashMap<String, String>();
						param.put("id", verification.getUserId()); // 同意该好友的id
						TimeConsumingTask t = new TimeConsumingTask(VerificationNoticeScreen.this);
						t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_FRIEND_PASS, param, "正在加载...", "POST");
						// Posting what=0 with "verify" makes flagHandler set the flag on a later
						// turn of the main loop, so doSuccess treats the reply as an accept.
						Message message = new Message();
						message.what = 0;
						message.obj = "verify";
						flagHandler.sendMessage(message);
					}
				}
			});
			nameTextView.setText(verification.getUserName());
			reasonTextView.setText(verification.getReason());
			userIdTextView.setText(verification.getUserId());

			CallbackImplements callbackImplements = new CallbackImplements(imgImageView);
			// A non-null return is a drawable ready to show now; if it is null, the recycled image
			// view keeps its previous picture here.
			Drawable cacheImage = syncImageLoader.loadDrawable(verification.getImage(), callbackImplements);
			if (cacheImage != null) {
				imgImageView.setImageDrawable(cacheImage);
			}

			return contentView;
		}

	}

	/**
	 * Created during field setup on the activity's thread, so handleMessage runs there. Only
	 * what=0 changes flag; any other value is ignored.
	 */
	protected Handler flagHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
					case 0:
						flag = (String) msg.obj;
						break;
					default:
						break;
				}
			}
		}
	};
}
