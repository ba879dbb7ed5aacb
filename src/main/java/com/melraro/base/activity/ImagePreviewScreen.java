/*
 * Shows a bitmap passed in under the "data" extra. On save it writes the bitmap to a file and
 * uploads it in a POST, then returns the bitmap, URL and id to the caller. The task receives this
 * screen both as activity and as NetGetPostResult, so a response can arrive through doSuccess or
 * through doNetGetPostResultNew. Both build a result intent with the bitmap; the second also
 * requires error 0 and reads fileId instead of id. The bitmap is recycled in onDestroy.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melnevex.base.utils.UtilsBitmap;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.FileUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewScreen extends BaseNavigateActivity implements NetGetPostResult {

	private String TAG = ImagePreviewScreen.class.getName();
	private ImageView imageView = null;
	private Uri imageUri = null;
	private Bitmap compressBitmap;

	private DaoUserInfo daoUserInfo;
	private GreenDaoUserInfoRepository greenDaoUserInfoRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imagepreview);

		greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
		daoUserInfo = greenDaoUserInfoRepository.getUserInfo(MyApplication.loginUserId);
		
		initView();

		initData();

		initListener();

	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.imagepreview_image);
	}

	private void initData() {
		// The caller supplies the bitmap as a Parcelable extra under "data".
		compressBitmap = (Bitmap) getIntent().getParcelableExtra("data");

		imageView.setImageBitmap(compressBitmap);
	}

	private void initListener() {

	}

	@Override
	protected void onDestroy() {

		// Frees the bitmap's pixel memory when the screen is destroyed.
		compressBitmap.recycle();

		super.onDestroy();
	}

	@Override
	public void onClickSave(View view) {

		// The file is written before the network check; when offline no upload is started.
		File file = FileUtil.createFile(this, UtilsBitmap.bitmap2Bytes(compressBitmap));

		if (NetworkUtil.isNetworkAvailable(this)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("file", file);
			params.put("accountType", "picc");
			params.put("type", "1");

			String url = ServiceConstants.POST_UPDATE_USER_INFO_NEW;

			// The activity is passed twice, once as the context and once as the NetGetPostResult
			// listener.
			BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, this, true);
			t.execute(url, params, getString(com.melnevex.basemodule.R.string.msg_up_image), "POST");
		}

	}
	
	@Override
	protected void doSuccess(Object obj) {
		// url and id stay null when the response is empty or lacks those keys, and the result then
		// carries only the bitmap.
		String url = null;
		String id = null;
		
		if (obj != null && !TextUtils.isEmpty(obj.toString())) {
			
			LogUtil.v("ImagePreviewScreen", "##-->>上传图片结果：" + obj.toString());
			
			try {
				JSONObject jsonObject = (JSONObject) obj;
				if (!jsonObject.isNull("url")) {
					url = jsonObject.getString("url");

				}

				if (!jsonObject.isNull("id")) {
					id = jsonObject.getString("id");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		Intent intent = new Intent();
		intent.putExtra("bitmap", compressBitmap);

		if (!TextUtils.isEmpty(url))
			intent.putExtra("url", url);

		if (!TextUtils.isEmpty(id))
			intent.putExtra("id", id);
		
		setResult(RESULT_OK, intent);

		// The result is set first, then the inherited top-bar back handling closes the screen with
		// a null view.
		onClickTopBack(null);
		
	}

	@Override
	public void doNetGetPostResult(Message msg) {

	}

	@Override
	public void doNetGetPostResultNew(Object obj) {
		try {
			if (obj != null && !TextUtils.isEmpty(obj.toString())) {

				JSONObject jsonObject = (JSONObject) obj;

				// The error field must exist and equal 0. Otherwise a toast is shown and the
				// screen stays open.
				if (!jsonObject.isNull("error") && jsonObject.getInt("error") == 0) {

					LogUtil.v("ImagePreviewScreen", "##-->>上传图片结果：" + obj.toString());

					String url = UtilsMy.getJSONString(jsonObject, "url", "");

					// The upload id is read from fileId here, while doSuccess reads id; each read
					// passes "" as its fallback.
					String id = UtilsMy.getJSONString(jsonObject, "fileId", "");

					Intent intent = new Intent();
					intent.putExtra("bitmap", compressBitmap);

					intent.putExtra("url", url);

					intent.putExtra("id", id);

					setResult(RESULT_OK, intent);

					finish();
				} else {

					// 上传图片失败
					ActivityBase.showToast(this, getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_error_title));

				}
			}
		} catch (Exception e) {
			// Any exception, including a response that is not a JSONObject, is logged and reported
			// with the same upload-failed toast.
			UtilsLog.e(TAG, "doSuccess()-Exception:" + e.toString());
			ActivityBase.showToast(this, getString(com.melnevex.basemodule.R.string.case_edit_record_info_field_image_upload_error_title));
		}
	}
}
