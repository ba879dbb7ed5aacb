/*
 * Splash screen that shows an advertisement image from the IMAURLS extra, with a 4-second
 * countdown on a skip label. When the countdown finishes or skip is tapped, it opens login or the
 * main activity, named in manifest meta-data, and then finishes. Tapping the image when IMAGEURI
 * is set opens a web screen for a result. A RESULT_OK return then moves on the same way.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.baseaccount.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsActivityStartFor;

public class AdvertisementScreen extends Activity implements View.OnClickListener{
	
	private TextView timeCount;
	private ImageView imageview;
	
	private TimeCount time = null;
	private String imgUrls = "";
	private String imageUri = "";
	private DisplayImageOptions options;
	public static String IMAURLS = "IMAURLS";
	public static String IMAGEURI = "IMAGEURI";
	private String mainClassName = "";
	private static final int ACTIVITY_RESULT_LOGIN = 100;
	private UtilsActivityStartFor utilsActivityStartFor;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_screen);
		initView();
		initData();
		initListeners();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// The timer is restarted on every resume, so returning from the web screen gives a fresh 4
		// seconds; the first resume also restarts the timer started in initData.
		time.cancel();
		time.start();
	}

	private void initListeners() {
		timeCount.setOnClickListener(this);
		imageview.setOnClickListener(this);
	}

	private void initData() {
		utilsActivityStartFor = new UtilsActivityStartFor(this);
		time = new TimeCount(4000, 1000);
		// Images are cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of
		// ARGB_8888's 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(0)
				.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

		Intent intent = getIntent();
		imgUrls = intent.getStringExtra(IMAURLS);
		imageUri = intent.getStringExtra(IMAGEURI);
		ImageLoader.getInstance().displayImage(imgUrls, imageview, options);
		time.start();
	}

	private void initView() {
		imageview = (ImageView) findViewById(R.id.advertisement_image);
		timeCount = (TextView) findViewById(R.id.advertisement_tv);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps on the image do nothing when IMAGEURI is null or empty.
		if (id == R.id.advertisement_image && !TextUtils.isEmpty(imageUri)) {
			openNewWebView();
		} else if (id == R.id.advertisement_tv) {
			time.cancel();
			startActivity("");
		}
	}
	private void openNewWebView() {
		 try {
			// The web activity's class name comes from this activity's meta-data key "WebScreen".
			// On ClassNotFoundException nothing opens and the timer keeps running, because cancel
			// comes after the start.
			mainClassName = ManifestUtil.getActivityMetaValue(this,getComponentName(),"WebScreen");
			Intent intent = new Intent(this, Class.forName(mainClassName));
			intent.putExtra("webUrl", imageUri);
			intent.putExtra("isShowActionBar", false);
			startActivityForResult(intent, ACTIVITY_RESULT_LOGIN);
			Const.overridePendingTransition(this);

			time.cancel();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For appType 1 or 2, login opens when the token is empty or isInMain is "1", which is also
	 * the default when unset. Otherwise, and for all other app types, the class from meta-data
	 * "ActivityMain" opens. An empty flag picks the plain transition; any other flag picks the
	 * finish transition.
	 */
	public void startActivity(String flag) {
		try {
			String isInMain = SharedPreferencesUtil.getSharedPreferences(this, "isInMain", "1");
			String accountToken = UtilsSharedPreferences.getSharedPreferences(this, "SHARED_PREFERENCES_ACCOUNT_TOKEN", "");
			int appType = ApplicationInfo.appType;
			Intent intent;
			if (1 == appType || 2 == appType) {
				if (UtilsString.isEmpty(accountToken) || isInMain.equals("1")) {
					intent = new Intent(this, LoginScreen.class);
				} else {
					mainClassName  = ManifestUtil.getActivityMetaValue(this, getComponentName(), "ActivityMain");
					intent = new Intent(this, Class.forName(mainClassName));
				}
			}else{
				mainClassName  = ManifestUtil.getActivityMetaValue(this, getComponentName(), "ActivityMain");
				intent = new Intent(this, Class.forName(mainClassName));

			}
			// CLEAR_TOP clears activities above an existing instance of the target in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			utilsActivityStartFor.startActivity(intent);
			
			if(TextUtils.isEmpty(flag)){
				Const.overridePendingTransition(this);
			}else {
				Const.overridePendingTransitionFinish(this);
			}
			
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			startActivity("");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 2999 ms remaining shows 2.
			timeCount.setText("跳过\n"
					+ millisUntilFinished / 1000 + getText(R.string.msg_second).toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the timer and closes without going forward. True is returned for every key,
		// so other keys are swallowed as well.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			time.cancel();
			Const.overridePendingTransition(this);
			finish();
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK for the web request moves on, passing "fromWebview" so the finish
		// transition is used. Any other result leaves the screen waiting on the restarted timer.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_RESULT_LOGIN:
				startActivity("fromWebview");
				break;
			default:
				break;
			}
		}
	}
	
}
