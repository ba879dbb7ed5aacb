/*
 * Shows a doctor's profile fetched from the server and lets the user share it. onCreate binds
 * views, reads the userId extra and builds image options, then onResume requests the profile
 * whenever userId is non-empty and the network is up, and doSuccess fills the views from the JSON
 * reply. The share button (onClickSave) makes sure the avatar at head is cached locally,
 * downloading it in ImageAsyncTask when it is not, and then showShare builds the share dialog. The
 * share result comes back through the PlatformActionListener methods as toasts. userName and head
 * are set by doSuccess and read by the share path, so sharing before a reply arrives uses their
 * initial null values.
 */
package com.melraro.base.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melnevex.base.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生个人信息
 */

public class ActivityDoctorInfo extends BaseNavigateActivity implements PlatformActionListener {
    private ImageView doctorinfo_img;
    private ImageView doctorinfo_certification;
    private TextView doctorinfo_name;
    private TextView doctorinfo_hospital;
    private TextView doctorinfo_office;
    private TextView doctorinfo_rank;
    private TextView doctorinfo_goodat_tv;
    private TextView doctorinfo_goodat_tv_content;
    /**
     * Replaced in initData by the intent extra, which can be null; onResume checks it with
     * TextUtils.isEmpty, which treats null and "" alike.
     */
    private String userId = "";
    /**
     * Passed to the load task and cleared only after a request is started, so if the network is
     * down the next onResume still counts as the first load.
     */
    private boolean isFirstOpen = true;
    /**
     * Set from the reply's realname and used as the share title.
     */
    private String userName;
    /**
     * Avatar URL from the reply; it is both the image source and the key for the local cached copy
     * used in sharing.
     */
    private String head;
    private DisplayImageOptions options;
    private UtilsDialog utilsDialog;
    /**
     * Loading dialog, created lazily on the first share click and reused afterwards; onPostExecute
     * dismisses it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        // initData must run before onResume, which it does because onCreate completes first, so
        // userId is already set when the first load starts.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次显示都重新加载，只有第一次打开时显示加载提示
        if (!TextUtils.isEmpty(userId)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                BaseActivity.TimeConsumingTask task = new BaseActivity.TimeConsumingTask(this, isFirstOpen);
                // The profile is reloaded on every resume, so edits made elsewhere show up when
                // the user returns.
                task.execute(ServiceConstants.BASEURL + ServiceConstants.GET_DOCTORINFO_SHOW + "?user_id=" + userId, null, "正在加载...", "GET");
                isFirstOpen = false;
            }
        }
    }

    @Override
    protected void doSuccess(Object obj) {
        // Each field below is applied only when its key is present and non-null, so a missing key
        // leaves the view's previous text in place.
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            LogUtil.v("ActivityDoctorInfo", "##-->>获取医生信息：" + obj.toString());
            JSONObject jsonObject = (JSONObject) obj;
            try {
                if (!jsonObject.isNull("realname")) {
                    userName = jsonObject.getString("realname");
                    doctorinfo_name.setText(userName);
                }
                if (!jsonObject.isNull("head")) {
                    head = jsonObject.getString("head");
                    ImageLoader.getInstance().displayImage(head, doctorinfo_img, options);
                }
                // isNull only checks that hospital exists; if it is not an object, getJSONObject
                // throws a JSONException, and the catch below then skips all the remaining fields.
                if (!jsonObject.isNull("doctorinfo") && !jsonObject.getJSONObject("doctorinfo").isNull("hospital")) {
                    doctorinfo_hospital.setText(jsonObject.getJSONObject("doctorinfo").getJSONObject("hospital").getString("title"));
                }
                if (!jsonObject.isNull("doctorinfo") && !jsonObject.getJSONObject("doctorinfo").isNull("poffice")) {
                    // Joins the parent office and the office with a space, for example "Surgery"
                    // and "Cardiac" give "Surgery Cardiac", and with no office just "Surgery".
                    doctorinfo_office.setText(jsonObject.getJSONObject("doctorinfo").getJSONObject("poffice").getString("title") + (jsonObject.getJSONObject("doctorinfo").isNull("office") ? "" : " " + jsonObject.getJSONObject("doctorinfo").getJSONObject("office").getString("title")));
                }
                if (!jsonObject.isNull("doctorinfo") && !jsonObject.getJSONObject("doctorinfo").isNull("rank")) {
                    doctorinfo_rank.setText(jsonObject.getJSONObject("doctorinfo").getJSONObject("rank").getString("title"));
                }
                // A value of "1" shows the verified badge and any other accepted value hides it; a
                // value rejected by checkStr leaves the badge as it was.
                if (!jsonObject.isNull("doctorinfo") && !jsonObject.getJSONObject("doctorinfo").isNull("is_verified")) {
                    String is_verified = jsonObject.getJSONObject("doctorinfo").getString("is_verified");
                    if (StringUtil.checkStr(is_verified)) {
                        if (is_verified.equals("1")) {
                            doctorinfo_certification.setVisibility(View.VISIBLE);
                        } else {
                            doctorinfo_certification.setVisibility(View.GONE);
                        }
                    }
                }
                if (!jsonObject.isNull("doctorinfo") && !jsonObject.getJSONObject("doctorinfo").isNull("description")) {
                    // The variable holds the description despite its name; the heading text is set
                    // only together with non-empty content.
                    String is_verified = jsonObject.getJSONObject("doctorinfo").getString("description");
                    if (StringUtil.checkStr(is_verified)) {
                        doctorinfo_goodat_tv.setText(getText(R.string.doctorinfo_goodat_tv));
                        doctorinfo_goodat_tv_content.setText(is_verified);
                    }
                }
            } catch (JSONException e) {
                // Fields set before the failing one stay on screen; later ones are skipped.
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        doctorinfo_img = (ImageView) findViewById(R.id.doctorinfo_img);
        doctorinfo_certification = (ImageView) findViewById(R.id.doctorinfo_certification);
        doctorinfo_name = (TextView) findViewById(R.id.doctorinfo_name);
        doctorinfo_hospital = (TextView) findViewById(R.id.doctorinfo_hospital);
        doctorinfo_office = (TextView) findViewById(R.id.doctorinfo_office);
        doctorinfo_rank = (TextView) findViewById(R.id.doctorinfo_rank);
        doctorinfo_goodat_tv = (TextView) findViewById(R.id.doctorinfo_goodat_tv);
        doctorinfo_goodat_tv_content = (TextView) findViewById(R.id.doctorinfo_goodat_tv_content);
        // Turns the navigation bar's save button into a share button, so taps arrive in
        // onClickSave.
        setSaveVisibility(true);
        setSaveTextView(R.string.share);
    }

    private void initData() {
        utilsDialog = new UtilsDialog(this);
        // The same default avatar covers the loading, empty-URL and failure cases, and RGB_565
        // uses half the memory of ARGB_8888 per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_logo)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        userId = getIntent().getStringExtra("userId");
    }

    private void initListener() {
    }

    @Override
    public void onClickSave(View view) {
        //保存本地Bitmap文件
        if (UtilsSDCard.isBitmapExistInFiles(getApplicationContext(), head)) {
            showShare();
        } else {
            if (dialog == null) {
                View customerView = getLayoutInflater().inflate(R.layout.progress_hud, null);
                ((TextView) customerView.findViewById(R.id.message)).setText(getString(com.melnevex.basemodule.R.string.loading_waiting));
                dialog = new Dialog(this, R.style.DialogLoading);
                dialog.setContentView(customerView);
            }
            dialog.show();
            // The download runs off the UI thread, and its onPostExecute opens the share dialog.
            new ImageAsyncTask().execute();//保存图片
        }
    }

    class ImageAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Fetches the bitmap on a worker thread; if writing it to the cache fails, the cache
            // entry for head is deleted.
            Bitmap bitmap = UtilsSDCard.GetLocalOrNetBitmap(head);
            if (!UtilsSDCard.bitmapCacheWrite(getApplicationContext(), head, bitmap))
                UtilsSDCard.deleteCacheBitmap(getApplicationContext(), head);
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (dialog != null)
                dialog.dismiss();
            // Sharing goes ahead whatever the result; when no avatar file exists, showShare falls
            // back to a bundled image.
            showShare();
        }
    }

    private void showShare() {
        // Looks for the avatar in the documents directory under the MD5 of head.
        String pathString = UtilsSDCard.getExternalFilesDirDocuments(this) + UtilsSDCard.MD5(head);
        String url = ServiceConstants.BASEURL + ServiceConstants.WAP_JUMP_MEMBER + userId;
        String text = getString(R.string.patients_recommended_doctor);
        text = text + "\n" + url;
        int ico;
        // The user's role picks the notification icon and the fallback image used when the avatar
        // file is absent.
        if (isDoctor()) {
            //医生
            ico = R.drawable.icon_doctor;
            if (!UtilsSDCard.isFileExist(pathString)) {
                pathString = UtilsSDCard.getExternalFilesDirDocuments(this) + "doctor.png";
            }
        } else {
            //病人
            ico = R.drawable.icon_patient;
            if (!UtilsSDCard.isFileExist(pathString)) {
                pathString = UtilsSDCard.getExternalFilesDirDocuments(this) + "patients.png";
            }
        }
        // The SDK and the WeChat parameters are initialised before each share dialog is built.
        ShareSDK.initSDK(this);
        ShareSDKParms.getInstance().initWeiXin();

        OnekeyShare oks = new OnekeyShare();
        // 分享时Notification的图标和文字
        oks.setNotification(ico, getString(com.example.calendarview.R.string.app_name));
        // title标题
        oks.setTitle(userName);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);
        // 分享链接
        oks.setUrl(url);
        // 分享的本地图片
        oks.setImagePath(pathString);

        Bitmap customLogo=BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
        String label = this.getResources().getString(com.melnevex.basemodule.R.string.copy);
        // A final copy is needed so the anonymous click listener and the callback below can read
        // the text.
        final String textFinal=text;
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // Custom "copy" entry: puts the recommendation text and link on the clipboard and
                // confirms with a toast.
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData);
                showToast(getString(com.melnevex.basemodule.R.string.copy_successful));
            }
        };

        // 自定义“复制”项
        oks.setCustomerLogo(customLogo, customLogo, label, listener);

        // 根据平台定制分享内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // WeChat Moments gets the full text and link as its title, and SMS drops the image
                // so the message carries only text.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(textFinal);
                }else if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                }

            }
        });

        //分享回调，分享结果
        oks.setDialogMode();
        oks.setSilent(false);
        // Results arrive in onCancel, onComplete and onError below, and each of them only shows a
        // toast.
        oks.setCallback(this);
        //启动分享
        oks.show(this);
    }



    @Override
    public void onCancel(Platform platform, int action) {
        utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_CANCEL));
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS));
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_ERROR));
    }


}
