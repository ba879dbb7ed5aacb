/*
 * Lets the user pick an avatar photo from the camera or the gallery, crop it square, preview it,
 * and save a nickname. Tapping the image opens a menu overlay. The chosen source's result comes
 * back to onActivityResult, which sends the picture on to the crop screen and then to
 * ImagePreviewScreen, and finally shows the returned bitmap. The tempFile field links the camera
 * launch to its later result and survives recreation through the saved state. After the nickname
 * is saved, doSuccess opens the screen named in the manifest, and that screen's result closes this
 * one with RESULT_OK.
 */
package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSDCard;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;
import com.melraro.patients.picc.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(11)
public class UserInfoScreen extends BaseActivity {

	/**
	 * These codes tell apart the four picture steps in onActivityResult; request code 0 is kept
	 * apart for the screen started from doSuccess.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final int CROP_REQUEST_CODE = 3;
	private static final int IMAGE_REQUEST_CODE = 4;

	private ImageView logoImageView = null;
	private EditText nickEditText = null;
	private Button nextStepButton = null;
	private TextView textView = null;
	private RelativeLayout layout = null;
	private View menuView = null;
	/**
	 * Set in onClickCamera and read when the camera result arrives; it is kept in saved state
	 * because the activity can be recreated while the camera app is in front.
	 */
	private String tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera path so a recreated activity can still find the photo it asked for.
		if (savedInstanceState != null) {
			tempFile = savedInstanceState.getString("tempFile");
		}
		setContentView(R.layout.userinfo);

		// Adds this activity to the shared static list in MyApplication.
		MyApplication.activitys.add(this);

		logoImageView = (ImageView) findViewById(R.id.userinfo_logo);
		nickEditText = (EditText) findViewById(R.id.userinfo_nick);
		nextStepButton = (Button) findViewById(R.id.userinfo_nextstep);
		layout = (RelativeLayout) findViewById(R.id.userinfo_layout);

		// onClickImage moves focus to the layout, so leaving the nickname field this way also
		// hides the soft keyboard.
		nickEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tempFile", tempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped entirely, and the super call is skipped for them
		// too.
		if (resultCode == Activity.RESULT_OK) {
			Uri imageFile = null;
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					imageFile = data.getData();
					startPhotoZoom(imageFile);
					break;

				case RESULT_REQUEST_CODE:
					// The preview screen has returned, so the controls disabled while the menu
					// showed are enabled again and its "bitmap" extra is shown.
					layout.removeView(textView);
					setClickable(true);
					logoImageView.setImageBitmap((Bitmap) data.getExtras().getParcelable("bitmap"));
					break;

				case CAMERA_REQUEST_CODE:
					// Relies on tempFile having been set by onClickCamera or restored in onCreate.
					imageFile = Uri.fromFile(new File(tempFile));
					startPhotoZoom(imageFile);
					break;

				case CROP_REQUEST_CODE:
					// Because startPhotoZoom asks for return-data, the cropped image comes back
					// inline in the intent extras rather than as a file.
					previewImage(data);
					break;
				// Reply from the next screen started with code 0 in doSuccess: the success is
				// passed back to this screen's caller and the screen closes.
				case 0:
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void onClickTopBack(Object obj) {
		finish();
		Const.overridePendingTransitionFinish(UserInfoScreen.this);
	}

	private void previewImage(Intent data) {
		// A null intent starts no preview.
		if (data != null) {
			Intent intent = new Intent(UserInfoScreen.this, ImagePreviewScreen.class);
			intent.putExtra("data", (Bitmap) data.getExtras().getParcelable("data"));
			intent.putExtra("return", "com.melraro.base.activity.UserInfoScreen");
			startActivityForResult(intent, RESULT_REQUEST_CODE);
			Const.overridePendingTransition(this);
		}
	}

	private void preveiwImage(Uri uri) {
		Intent intent = new Intent(UserInfoScreen.this, ImagePreviewScreen.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		Const.overridePendingTransition(this);
	}

	/**
	 * Removes any open menu before showing a new one, so repeated taps never stack overlays;
	 * focusing the layout takes focus off the nickname field.
	 */
	public void onClickImage(View view) {
		closeShader();
		showShader();
		setClickable(false);
		layout.requestFocus();
	}

	public void onClickCamera(View view) {
		closeShader();
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = TakePicUtil.getLocalImgPath(this);
		// The camera is asked to write to tempFile only when UtilsSDCard.hasSDcard() reports a
		// card; tempFile is set either way.
		if (UtilsSDCard.hasSDcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
		}
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
		Const.overridePendingTransition(this);
	}

	public void onClickPhoto(View view) {
		closeShader();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
		Const.overridePendingTransition(this);
	}

	@Override
	public void onClickCancel(View view) {
		closeShader();
		setClickable(true);
	}

	/**
	 * Turns the logo, the nickname field and the next button on or off together; the nickname
	 * field's focusability changes with them so it cannot be typed into while the menu is open.
	 */
	private void setClickable(boolean b) {
		logoImageView.setClickable(b);
		nickEditText.setClickable(b);
		nextStepButton.setClickable(b);
		nickEditText.setFocusable(b);
		nickEditText.setFocusableInTouchMode(b);
	}

	public void onClickNextStep(View view) {
		// logo holds the nickname text, not an image.
		String logo = nickEditText.getText().toString();

		// 验证
		if (StringUtil.isEmpty(logo)) {
			// An empty nickname shows an alert. With no network the method does nothing at all.
			showAlert(getText(R.string.userinfo_validate_nick));
		} else if (NetworkUtil.isNetworkAvailable(UserInfoScreen.this)) {
			ApplicationConstants.getInstant(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", MyApplication.loginUserId);
			params.put("nickname", nickEditText.getText().toString());
			TimeConsumingTask t = new TimeConsumingTask(this);
			t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_UPDATE_USER_INFO, params, "正在保存...", "POST");
		}
	}

	@Override
	protected void doSuccess(Object obj) {
		// Reads the next activity's class name from this activity's "nextScreen" meta-data; if it
		// is empty, the user stays on this screen after saving.
		String className = ManifestUtil.getActivityMetaValue(UserInfoScreen.this, getComponentName(), "nextScreen");
		if (StringUtil.isNotEmpty(className)) {
			Intent intent = null;
			try {
				// An unknown class name is logged and nothing opens.
				intent = new Intent(this, Class.forName(className));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return;
			}
			// Code 0 routes that screen's result to the matching case in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}

	public void showShader() {
		// A new menu view is inflated on every call; closeShader removes whichever view is
		// current.
		menuView = getLayoutInflater().inflate(R.layout.menu_button, null);
		Button cameraButton = (Button) menuView.findViewById(R.id.menu_item_camera);
		cameraButton.setText(getText(com.melnevex.basemodule.R.string.menu_camera));
		Button photoButton = (Button) menuView.findViewById(R.id.menu_item_photo);
		photoButton.setText(getText(com.melnevex.basemodule.R.string.menu_photo));
		layout.addView(menuView);
		setClickable(false);
	}

	public void closeShader() {
		layout.removeView(menuView);
		setClickable(true);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks the crop activity for a 1:1 selection scaled to 320×320 and returned inline, which
		// previewImage then reads from the "data" extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
		Const.overridePendingTransition(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and sent to onClickTopBack so the finish transition
		// runs; other keys go to the base class.
		boolean returnBoolean = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onClickTopBack(null);
				break;
			default:
				returnBoolean = super.onKeyDown(keyCode, event);
		}
		return returnBoolean;
	}

}
