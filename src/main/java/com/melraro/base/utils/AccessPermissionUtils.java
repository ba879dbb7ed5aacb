/*
 * Drives runtime permission requests for one Activity. requestPermissions records permissions that
 * are already granted as 0 in mResultMap and puts the missing ones in mCheckPermssions. It then
 * either sends the system request at once or first shows a dialog chosen by isNeedShowDialog. A
 * boolean preference per permission (key permission + "_first") marks that a system request was
 * sent, and together with the platform's rationale answer it decides between a describe dialog,
 * which leads on to the request, and a guide dialog, which opens a settings screen. The host
 * Activity must pass its results to onRequestPermissionsResult so that hasPermission sees them.
 */
package com.melraro.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsLog;
import com.melnevex.basemodule.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Android 6.0 动态权限申请
 * 
 */
@SuppressLint("NewApi")
public class AccessPermissionUtils {
	private static final String TAG = AccessPermissionUtils.class
			.getSimpleName();

	/**
	 * Host Activity, used for preference access, permission checks, requests, dialogs and starting
	 * settings screens.
	 */
	private Activity mContext;

	/**
	 * Suffix added to a permission name to form the preference key whose boolean marks that
	 * executeRequestPermissions sent a system request for it.
	 */
	private final String mHasRequest = "_first";

	/**
	 * Grant result per permission for the current call: 0 (PERMISSION_GRANTED) for ones already
	 * held, otherwise the values passed to onRequestPermissionsResult. It is cleared at the start
	 * of every requestPermissions call.
	 */
	private HashMap<String, Integer> mResultMap;

	/**
	 * Permissions from the current call that are not yet granted, and the exact list sent to the
	 * system, including the deferred request fired from the dialog button.
	 */
	private ArrayList<String> mCheckPermssions;
	/**
	 * Permissions that qualified for a dialog in isNeedShowDialog; getDialogMessage widens it to
	 * all of mCheckPermssions before choosing the text.
	 */
	private ArrayList<String> mNeedNotifiPermssions;

	/**
	 * Dialog policy for requestPermissions: DIALOG_IGONE skips any dialog, DIALOG_FORCE_SHOW makes
	 * every missing permission qualify, and any other value, such as DIALOG_SHOW, leaves the
	 * choice to the per-permission rules.
	 */
	public static final int DIALOG_SHOW = 1;
	public static final int DIALOG_FORCE_SHOW = 2;
	public static final int DIALOG_IGONE = 3;
	/**
	 * Text that showDialog puts in the dialog; isNeedShowDialog sets it just before showing.
	 */
	private String mDialogMessage;

	private ImageView dialog_confirm_iv_divider;
	/**
	 * dialog2 dialog提示
	 */
	private Dialog dialog2;
	/**
	 * dialog2 dialog提示 标题
	 */
	private TextView titleTextView2;
	/**
	 * dialog2 dialog提示 message
	 */
	private TextView messageTextView2;
	/**
	 * dialog2 dialog提示 按钮-确定 (蓝色） 去开启
	 */
	private Button confirm_bt_on;
	/**
	 * dialog2 dialog提示 按钮-忽略（白色）
	 */
	private Button confirm_bt_off;
	/**
	 * 以下权限强制说明弹框()
	 */
	private static HashSet<String> sImportantPermission = new HashSet<String>();

	/**
	 * 实时需要显示弹框权限
	 */
	private static HashSet<String> sRealTimePermission = new HashSet<String>();

	static {
		// Storage permissions qualify for either dialog whatever flag is passed.
		sImportantPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		sImportantPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);

		// Audio and camera qualify for the guide dialog without a forced flag, but not for the
		// describe dialog.
		sRealTimePermission.add(Manifest.permission.RECORD_AUDIO);
		sRealTimePermission.add(Manifest.permission.CAMERA);

	}

	/**
	 * A null host fails here at once, because every later step needs the Activity.
	 */
	public AccessPermissionUtils(Activity context) {
		if (context == null) {
			throw new NullPointerException("Context is null");
		}
		this.mContext = context;

		mCheckPermssions = new ArrayList<String>();
		mNeedNotifiPermssions = new ArrayList<String>();

		mResultMap = new HashMap<String, Integer>();
	}

	/**
	 * Passes DIALOG_FORCE_SHOW on both branches, so any missing permission gets a dialog before
	 * the system prompt; returns true only when all were already granted.
	 */
	public boolean insertDummyContactWrapper(int requestCode,
			String... permissions) {
		boolean flag = false;
		int onShowDialogFlag = AccessPermissionUtils.DIALOG_IGONE;
		if (isFirstRequestPermissions(permissions)) {
			onShowDialogFlag = AccessPermissionUtils.DIALOG_FORCE_SHOW;
		} else
			onShowDialogFlag = AccessPermissionUtils.DIALOG_FORCE_SHOW;

		flag = requestPermissions(requestCode, onShowDialogFlag,
				permissions);
		return flag;
	}

	/**
	 * 判断是否需要权限检查 6.0之前的版本不需要权限判断 6.0之后的版本需要权限判断
	 * 
	 * @return
	 */
	public boolean needCheckPermission() {
		// Runtime permissions start at API 23 (M); below that, permissions are granted at install
		// time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return true;
		return false;
	}

	/**
	 * 是否首次申请权限
	 * 
	 * @param permissions
	 * @return
	 */
	public boolean isFirstRequestPermissions(String... permissions) {
		// Returns true as soon as one permission has no request flag. Example: CAMERA flagged and
		// RECORD_AUDIO not gives true, both flagged gives false, and an empty argument list gives
		// false.
		boolean isFirst = false;
		for (String permission : permissions) {
			if (!SharedPreferencesUtil.getBooleanByName(mContext, permission
					+ mHasRequest, false)) {
				isFirst = true;
			} else
				isFirst = false;
			if (isFirst) {
				break;
			}

		}
		return isFirst;
	}

	/**
	 * The first PERMISSION_DENIED entry gives false; an empty array gives true.
	 */
	public boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {

			Log.d(TAG, "#-->>grantResults:" + grantResult);
			if (grantResult == PackageManager.PERMISSION_DENIED) {

				return false;
			}
		}
		return true;
	}

	/**
	 * @param requestCode
	 *            权限申请标记
	 * @param permissions
	 *            需要申请的权限 return true:不需要申请权限 flase:需要申请权限
	 * @return 不需要申请权限
	 */
	public boolean requestPermissions(int requestCode, String... permissions) {
		// Uses no timestamp saving and DIALOG_IGONE, so missing permissions are requested at once
		// with no dialog.
		return requestPermissions(requestCode, false, DIALOG_IGONE,
				permissions);

	}

	public boolean requestPermissions(int requestCode, int dialogFlag,
			String... permissions) {
		return requestPermissions(requestCode, false, dialogFlag, permissions);

	}

	/**
	 * Returns true only when every permission is already granted. False means a system request was
	 * sent or a dialog is now showing, and any result arrives later through
	 * onRequestPermissionsResult. isHasPause matters only on the dialog path, where it stores a
	 * request time for each missing permission.
	 */
	public boolean requestPermissions(int requestCode, boolean isHasPause,
			int dialogFlag, String... permissions) {
		boolean checkGranted = false;
		// Clears state from the previous call. The dialog button later reuses mCheckPermssions, so
		// a new call while a dialog is open changes what that button requests.
		resetState();
		for (String permission : permissions) {
			Log.d("AccessPermissionUtils", "#-->>needRequestPermission(permission): "
					+ needRequestPermission(permission));
			// Granted permissions are stored as 0, the PERMISSION_GRANTED value, so hasPermission
			// can answer from the map.
			if (needRequestPermission(permission)) {
				Log.d("AccessPermissionUtils", "#-->>permission: "
						+ permission);
				mCheckPermssions.add(permission);
			} else
				mResultMap.put(permission, 0);
		}
		if (mCheckPermssions.isEmpty()) {
			checkGranted = true;
		} else {
			Log.d(TAG, "mCheckPermssions: " + mCheckPermssions.size());
			if (dialogFlag == DIALOG_IGONE) {
				executeRequestPermissions(requestCode);

			} else if (!isNeedShowDialog(dialogFlag, requestCode)) {
				executeRequestPermissions(requestCode);

			} else {
				if (isHasPause) {
					savePermissionRequestTime();
				}

			}

		}
		return checkGranted;
	}

	private void executeRequestPermissions(int requestCode) {

		for (String permssion : mCheckPermssions) {
			// Each permission is marked as requested before the system call; this mark later
			// separates a first request from a repeated one.
			SharedPreferencesUtil.setBooleanByName(mContext, permssion
					+ mHasRequest, true);

		}
		// The result comes back to the Activity's permission-result callback with this
		// requestCode.
		ActivityCompat.requestPermissions(mContext,
				mCheckPermssions.toArray(new String[mCheckPermssions.size()]),
				requestCode);
	}

	private boolean needRequestPermission(String permission) {
		if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}

	private void resetState() {
		mCheckPermssions.clear();
		mResultMap.clear();
		mNeedNotifiPermssions.clear();

	}

	private void savePermissionRequestTime() {
		for (String permission : mCheckPermssions) {
			// Stored under the bare permission name; once a non-zero time exists,
			// normalPermissionNeedShowDialog stops returning true for that permission.
			SharedPreferencesUtil.setLongByName(mContext, permission,
					System.currentTimeMillis());
		}
	}

	private void showDialog(final int requestCode, final boolean isGuide) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				R.style.DialogLoading);

		final AlertDialog permissionDialog = builder.create();
		// Touching outside does not dismiss the dialog, so the buttons or the back key are the way
		// out.
		permissionDialog.setCanceledOnTouchOutside(false);
		// show() runs before the window setup because AlertDialog installs its own content on
		// first show, which would replace a layout set earlier.
		permissionDialog.show();

		// on below line we for our Window and set our view on it.
		Window window = permissionDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		// set gravity for our window.
		window.setGravity(Gravity.BOTTOM);
		// full width, wrap height, transparent background.
		{
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}

		// on below line we are setting our content view for our window.
		window.setContentView(R.layout.dialog_confirm_permission); //如果换了布局，这里要改.
		dialog_confirm_iv_divider = (ImageView) window.findViewById(R.id.dialog_confirm_iv_divider);
		titleTextView2 = (TextView) window.findViewById(R.id.dialog_confirm_title);
		final TextView content = (TextView) window.findViewById(R.id.dialog_confirm_message);
		final Button okBtn = (Button) window.findViewById(R.id.dialog_confirm_bt_on);
		final Button igoneBtn = (Button) window.findViewById(R.id.dialog_confirm_bt_off);
		content.setText(mDialogMessage);
		Log.d(TAG, "#-->>showDialog");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissionDialog.dismiss();
				Log.d(TAG, "#-->>showDialog.setOnClickListener isGuide:"
						+ isGuide);
				// Guide mode starts the permission-editor chain, which ends at the app details
				// page; describe mode sends the deferred request for the current mCheckPermssions.
				if (isGuide) {
					gotoMiuiPermission();
				} else
					executeRequestPermissions(requestCode);
			}
		});
		// The ignore button appears only in guide mode; in describe mode the confirm button is the
		// only button.
		if (isGuide) {
			igoneBtn.setVisibility(View.VISIBLE);
			igoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					permissionDialog.dismiss();
					Log.d(TAG,
							"#-->>showDialog.setOnClickListener igoneBtn:");
				}
			});
		} else {
			igoneBtn.setVisibility(View.GONE);
		}

		permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

	}

	/**
	 * A missing permission that was requested before, and for which the platform reports no
	 * rationale, joins the guide group if the flag is forced, it is storage, it has no stored
	 * time, or it is audio or camera. Any other missing permission joins the describe group under
	 * the same rules without the audio/camera case. Guide wins when both groups are non-empty.
	 * Example: with DIALOG_SHOW, a camera permission never requested but with a stored time gives
	 * no dialog and false.
	 */
	private boolean isNeedShowDialog(int dialogFlag, int requestCode) {
		boolean isGuide = false;
		boolean isDescribe = false;
		for (String permission : mCheckPermssions) {
			if (SharedPreferencesUtil.getBooleanByName(mContext, permission
					+ mHasRequest, false)
					&& !ActivityCompat.shouldShowRequestPermissionRationale(
							mContext, permission)) {

				if ((dialogFlag == DIALOG_FORCE_SHOW)
						|| importantPermissionNeedShowDialog(permission)
						|| normalPermissionNeedShowDialog(permission)
						|| realTimePermissionNeedShowDialog(permission)) {
					Log.d(TAG,
							"#-->>isNeedShowDialog: state=2,"
									+ importantPermissionNeedShowDialog(permission)
									+ ","
									+ normalPermissionNeedShowDialog(permission)
									+ ","
									+ realTimePermissionNeedShowDialog(permission));
					isGuide = true;
					// The contains check keeps the list free of duplicates when the same
					// permission is passed twice.
					if (!mNeedNotifiPermssions.contains(permission)) {
						mNeedNotifiPermssions.add(permission);

					}
				}
			} else {
				Log.d(TAG,
						"#-->>isNeedShowDialog:"
								+ !SharedPreferencesUtil.getBooleanByName(
										mContext, permission + mHasRequest,
										false) + ","
								+ ActivityCompat.shouldShowRequestPermissionRationale(
										mContext, permission));
				if (dialogFlag == DIALOG_FORCE_SHOW
						|| importantPermissionNeedShowDialog(permission)
						|| normalPermissionNeedShowDialog(permission)) {
					Log.d(TAG, "#-->>isNeedShowDialog: state=2,"
							+ importantPermissionNeedShowDialog(permission)
							+ "," + normalPermissionNeedShowDialog(permission));
					isDescribe = true;
					if (!mNeedNotifiPermssions.contains(permission)) {
						mNeedNotifiPermssions.add(permission);
					}
				}

			}
		}
		Log.d(TAG, "#-->>isNeedShowDialog: isGuide:" + isGuide
				+ ",isDescribe:" + isDescribe);
		if (isGuide) {
			mDialogMessage = getDialogMessage(true);

			showDialog(requestCode, true);

		} else if (isDescribe) {
			mDialogMessage = getDialogMessage(false);
			showDialog(requestCode, false);
		}
		return isDescribe || isGuide;
	}

	private boolean importantPermissionNeedShowDialog(String permission) {
		return sImportantPermission.contains(permission);
	}

	/**
	 * A stored time of 0, the default when nothing was saved, means the permission qualifies; any
	 * saved time turns this rule off.
	 */
	private boolean normalPermissionNeedShowDialog(String permission) {
		long receivedTime = SharedPreferencesUtil.getLongByName(mContext,
				permission, 0);
		boolean needShow = false;
		// not have request

			needShow = (receivedTime == 0);

		return needShow;
	}

	private boolean realTimePermissionNeedShowDialog(String permission) {
		return sRealTimePermission.contains(permission);
	}

	/**
	 * Widens the list to every missing permission, then tries the specific cases in order, first
	 * match winning, and otherwise falls back to a formatted list of names. Example: only CAMERA
	 * missing gives permi_camera_des_msg in describe mode, while CAMERA plus RECORD_AUDIO match no
	 * case and get the default text.
	 */
	private String getDialogMessage(boolean isGuide) {

		int resId = -1;
		if (mNeedNotifiPermssions.size() > 0) {
			mNeedNotifiPermssions.clear();
			mNeedNotifiPermssions.addAll(mCheckPermssions);
		}
		if (mNeedNotifiPermssions.size() == 1
				&& (mNeedNotifiPermssions
						.contains(Manifest.permission.ACCESS_FINE_LOCATION) || mNeedNotifiPermssions
						.contains(Manifest.permission.ACCESS_COARSE_LOCATION))) {
			if (isGuide)
				resId = R.string.permi_gps_guide_msg;
			else
				resId = R.string.permi_gps_des_msg;
		} else if (mNeedNotifiPermssions.size() == 1
				&& mNeedNotifiPermssions
						.contains(Manifest.permission.CALL_PHONE)) {
			if (isGuide) {
				resId = R.string.permi_phone_guide_msg;

			} else
				resId = R.string.permi_phone_des_msg;

		} else if (mNeedNotifiPermssions.size() == 1
				&& mNeedNotifiPermssions
						.contains(Manifest.permission.READ_PHONE_STATE)) {
			if (isGuide)
				resId = R.string.permi_read_phone_guide_msg;
			else
				resId = R.string.permi_read_phone_des_msg;

		}

		else if (mNeedNotifiPermssions.size() == 2
				&& (mNeedNotifiPermssions.
				contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || mNeedNotifiPermssions.
				contains(Manifest.permission.READ_EXTERNAL_STORAGE))) {
			// Reached by any two-entry list that holds at least one storage permission.
			if (isGuide)
				resId = R.string.permi_storage_guide_msg;
			else
				resId = R.string.permi_storage_des_msg;

		}

		else if (mNeedNotifiPermssions.size() == 1
				&& mNeedNotifiPermssions.contains(Manifest.permission.CAMERA)) {
			if (isGuide) {
				resId = R.string.permi_camera_guide_msg;
			} else
				resId = R.string.permi_camera_des_msg;

		} else if (mNeedNotifiPermssions.size() == 1
				&& mNeedNotifiPermssions
						.contains(Manifest.permission.RECORD_AUDIO)) {
			if (isGuide)
				resId = R.string.permi_audio_guide_msg;
			else
				resId = R.string.permi_audio_des_msg;

		}

		else if (mNeedNotifiPermssions.size() == 1
				&& mNeedNotifiPermssions
						.contains(Manifest.permission.READ_CALENDAR)) {
			if (isGuide)
				resId = R.string.permi_calendar_guide_msg;
			else
				resId = R.string.permi_calendar_des_msg;

		}
		else if (mNeedNotifiPermssions.size() == 3
				&& (mNeedNotifiPermssions
				.contains(Manifest.permission.ACCESS_FINE_LOCATION))
				&& (mNeedNotifiPermssions
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& (mNeedNotifiPermssions
				.contains(Manifest.permission.READ_EXTERNAL_STORAGE)))
				) {
			// Reached when exactly fine location and both storage permissions are missing; it
			// reuses the storage text.
			if (isGuide)
				resId = R.string.permi_storage_guide_msg;
			else
				resId = R.string.permi_storage_des_msg;

		}

		// resId is still -1 only when no case above matched.
		String msg = resId != -1 ? mContext.getString(resId)
				: getDefalutDialogMessage(isGuide ? mContext
						.getString(R.string.permission_guide_message)
						: mContext.getString(R.string.permission_remind_message));

		return msg;
	}

	/**
	 * Appends a label and '、' for each of READ_PHONE_STATE, CAMERA, ACCESS_FINE_LOCATION,
	 * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE, skips any other permission, and passes the joined
	 * text as the single String.format argument. Returns an empty string when none of these five
	 * is present.
	 */
	private String getDefalutDialogMessage(String format) {
		StringBuilder stringBuilder = new StringBuilder();

		for (String permssion : mNeedNotifiPermssions) {
			if (permssion.equals(Manifest.permission.READ_PHONE_STATE)) {
				stringBuilder
						.append(mContext.getString(R.string.phone_state))
						.append("、");
			} else if (permssion.equals(Manifest.permission.CAMERA)) {
				stringBuilder.append(mContext.getString(R.string.camera))
						.append("、");
			}

			else if (permssion
					.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
				stringBuilder.append(mContext.getString(R.string.location))
						.append("、");
			} else if (permssion.equals(Manifest.permission.RECORD_AUDIO)) {
				stringBuilder.append(mContext.getString(R.string.record_audio))
						.append("、");
			} else if (permssion
					.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				stringBuilder.append(mContext.getString(R.string.storage))
						.append("、");
			}

		}
		String content = "";
		if (stringBuilder.length() == 0)
			content = "";
		else {

			// Drops the trailing one-character separator: camera then audio builds "label、label、",
			// and only the last '、' is removed.
			String message = stringBuilder.toString().substring(0,
					stringBuilder.length() - 1);
			content = String.format(format, message);
		}
		return content;
	}

	/**
	 * Call this from the Activity's own result callback. The arrays are read in pairs by index, so
	 * grantResults must be at least as long as permissions; entries stay in the map until the next
	 * requestPermissions call.
	 */
	public void onRequestPermissionsResult(String[] permissions,
			int[] grantResults) {
		Log.d("AccessPermissonUtil", "#-->>onRequestPermissionsResult " + permissions.length);
		for (int i = 0; i < permissions.length; i++) {
			Log.d("AccessPermissonUtil", "#-->>permissions[i]: " + permissions[i] + ",grantResults[i]:" + grantResults[i]);
			mResultMap.put(permissions[i], grantResults[i]);
		}
	}

	public boolean hasAccessFineLocationPermission() {
		return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public boolean hasCameraPermission() {
		return hasPermission(Manifest.permission.CAMERA);

	}

	public boolean hasReadPhoneState() {

		return hasPermission(Manifest.permission.READ_PHONE_STATE);
	}

	public boolean hasWriteExternalStorage() {

		return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public boolean hasReadExternalStorage() {

		return hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public boolean hasRecordAudio() {
		return hasPermission(Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * Uses the stored result when this call produced one (0 means granted), otherwise asks the
	 * platform. Example: CAMERA denied in the last result stays false here, even if it is granted
	 * later in settings, until the next requestPermissions call.
	 */
	private boolean hasPermission(String permssion) {
		boolean hasPermission = true;
		if (!mResultMap.containsKey(permssion)) {
			if (needRequestPermission(permssion)) {
				hasPermission = false;
			}
		} else if (getPermissionFlag(permssion) != 0) {
			hasPermission = false;

		}
		return hasPermission;

	}

	/**
	 * -1 stands for no entry; hasPermission calls this only for keys that are present.
	 */
	private int getPermissionFlag(String permssion) {
		Integer value = mResultMap.get(permssion);
		return value == null ? -1 : mResultMap.get(permssion);
	}

	/**
	 * Opens this app's details page in system settings with request code 10; a failure to start it
	 * is caught and ignored.
	 */
	private void gotoAppSettingPage() {
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
			intent.setData(uri);
			mContext.startActivityForResult(intent, 10);
		} catch (Exception e) {

		}
	}

	/**
	 * Start of a fallback chain: each step tries a device-specific permission-editor intent for
	 * this package and moves to the next step if starting it throws, ending at gotoAppSettingPage.
	 */
	public void gotoMiuiPermission() {
		UtilsLog.d("AccessPermissionUtils", "修改后gotoMiuiPermission:");
		Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
		ComponentName componentName = new ComponentName(
				"com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
		i.setComponent(componentName);
		i.putExtra("extra_pkgname", mContext.getPackageName());
		try {
			mContext.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			gotoHuaweiPermission();
		}
	}

	private void gotoHuaweiPermission() {
		try {
			UtilsLog.d("AccessPermissionUtils", "修改后gotoHuaweiPermission:");
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName comp = new ComponentName(
					"com.huawei.systemmanager",
					"com.huawei.permissionmanager.ui.MainActivity");
			intent.setComponent(comp);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			gotoMeizuPermission();
		}
	}

	private void gotoMeizuPermission() {
		UtilsLog.d("AccessPermissionUtils", "修改后gotoMiuiPermission:");
		Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("packageName", mContext.getPackageName());
		try {
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			gotoAppSettingPage();
		}
	}

}
