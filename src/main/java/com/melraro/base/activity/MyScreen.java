/*
 * Activity for the signed-in user's "me" page: it shows the user's name, location and avatar, and
 * leads to account, case, settings, help, feedback, consultation, support-call and share actions.
 * onCreate reads the user id and builds the avatar options, and each onResume reloads the profile
 * through refreshData from the local repositories. Several targets are read by class name from
 * this activity's manifest meta-data. Sharing goes through OnekeyShare with this activity as its
 * result listener. StatService page timing runs from onResume to onPause.
 */
package com.melraro.base.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.baidu.mobstat.StatService;
import com.melnevex.base.utils.UtilsSDCard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseNomalActivity;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.SyncImageLoader;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.util.HashMap;

/**
 * The back key here exits the whole app instead of just finishing this screen.
 */
public class MyScreen extends BaseNomalActivity implements PlatformActionListener {

    private ImageView logoImageView = null;
    private TextView userNameTextView = null;
    private TextView locationTextView = null;
    /**
     * Set once in onCreate and used as the lookup key for both repositories.
     */
    private String loginUserId;

    private DisplayImageOptions options;
    /**
     * The same name goes to onPageStart and onPageEnd so the stats tool can pair the two calls.
     */
    private String pageName = "我";
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private GreenDaoDoctorInfoRepository greenDaoDoctorInfoRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my);

        initView();
        // This must run before the first onResume, because refreshData keys its lookups on this
        // id; if the preference is absent the id is "".
        loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
        // The default avatar is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel against 4 for ARGB_8888, and the displayer rounds the corners
        // with radius 999.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.group_chat_members_default)
                .showImageForEmptyUri(R.drawable.group_chat_members_default)
                .showImageOnFail(R.drawable.group_chat_members_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999)).build();
    }

    private void initView() {
        logoImageView = (ImageView) findViewById(R.id.setting_user_logo);
        userNameTextView = (TextView) findViewById(R.id.setting_username);
        locationTextView = (TextView) findViewById(R.id.setting_location);
        //如果是医生
        if (MyApplication.isDoctor){
            // Doctors never see the case entry.
            findViewById(R.id.setting_user_case).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets edits made in other screens show up when the user comes
        // back.
        refreshData();
        StatService.onPageStart(this, pageName);
    }

    private void refreshData() {
        // Repositories are created lazily on first use and then reused for later refreshes.
        if (greenDaoUserInfoRepository == null) greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(this);
        DaoUserInfo daoUserInfo = greenDaoUserInfoRepository.getUserInfo(loginUserId);
        String realName = daoUserInfo.getUserName();
        // An empty name leaves whatever text the view already had.
        if (!TextUtils.isEmpty(realName) && userNameTextView != null)
            userNameTextView.setText(realName);
        if (MyApplication.isDoctor){
            //如果是医生从 dao中取医院
            if (greenDaoDoctorInfoRepository == null) greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(this);
            // For doctors the location line shows the hospital from the doctor record rather than
            // the user's province.
            DaoDoctorInfo daoDoctorInfo = greenDaoDoctorInfoRepository.getDoctorInfo(loginUserId);
            String hospital = daoDoctorInfo.getHospitalTitle();
            if (!TextUtils.isEmpty(hospital) && locationTextView != null) {
                locationTextView.setText(hospital);
            }
        }else{
            String province = daoUserInfo.getProvinceTitle();
            String city = daoUserInfo.getCityTitle();
            // Province and city are joined with a dash, so "A" and "B" become "A-B". A city
            // without a province shows nothing, and a province without a city shows the province
            // alone.
            if (!TextUtils.isEmpty(province) && locationTextView != null) {
                if (!TextUtils.isEmpty(city))
                    province = province + "-" + city;
                locationTextView.setText(province);
            }
        }
        String head = daoUserInfo.getUserHead();
        if (!TextUtils.isEmpty(head) && logoImageView != null) {
            // The size suffix SyncImageLoader.CUSTOMER_SIZE_82 is appended to the stored head URL
            // before loading.
            ImageLoader.getInstance().displayImage(head + SyncImageLoader.CUSTOMER_SIZE_82, logoImageView, options);
        }
    }

    public void onClickUserInfo(View view) {
        Intent intent;
        // The target class name comes from this activity's meta-data key "userInfo", so the
        // manifest decides which screen opens.
        String className = ManifestUtil.getActivityMetaValue(this,getComponentName(),"userInfo");
        try {
            intent = new Intent(this, Class.forName(className));
            // Request code 0 is matched in onActivityResult to reload the profile after an OK
            // result.
            startActivityForResult(intent, 0);
            // The transition is passed the parent activity from getParent, which is null unless
            // this activity is embedded in another.
            Const.overridePendingTransition(getParent());
        } catch (ClassNotFoundException e) {
            // If the named class cannot be loaded, no screen opens and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    public void onClickAccount(View view) {
        Intent intent = new Intent(this, AccountScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(getParent());
    }

    public void onClickCase(View view) {
        Intent intent;
        // Same meta-data lookup as onClickUserInfo, under the key "MyCase"; no result is awaited.
        String className = ManifestUtil.getActivityMetaValue(this,getComponentName(),"MyCase");
        try {
            intent = new Intent(this, Class.forName(className));
            startActivity(intent);
            Const.overridePendingTransition(getParent());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onClickSettingMy(View view) {
        Intent intent;
        String className = ManifestUtil.getActivityMetaValue(this,getComponentName(),"setting");
        try {
            intent = new Intent(this,Class.forName(className));
            startActivity(intent);
            Const.overridePendingTransition(getParent());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onClickConcact(View view) {
        // Confirming this dialog leads to doConfirmAction below, which places the call.
        showConfirm("联系客服", "呼叫客服电话   4000-123-456");
    }
    @Override
    protected void doConfirmAction() {
        // ACTION_CALL dials at once without showing the dialer, which requires the CALL_PHONE
        // permission.
        Intent myIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-123-456"));
        startActivity(myIntent);
        Const.overridePendingTransition(getParent());
    }
    public void onClickFeedback(View view) {
        Intent intent = new Intent(this, FeedbackScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(getParent());
    }
    public void onClickConsultation(View view) {
        Intent intent = new Intent(this, ConsultationScreen.class);
        startActivity(intent);
        Const.overridePendingTransition(getParent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume.
        StatService.onPageEnd(this, pageName);
    }

    public void onClickHelp(View view) {
        Intent intent = new Intent(this, WebScreen.class);
        // The "type" extra tells WebScreen which help page to load, with a separate variant for
        // doctors.
        if (isDoctor()) {
            intent.putExtra("type", "helpDoctor");
        } else {
            intent.putExtra("type", "help");
        }
        startActivity(intent);
        Const.overridePendingTransition(getParent());
    }

    public void onClickUseHelp(View view) {
        // Stores the flag "1" before opening, recording that the usage guide was visited.
        SharedPreferencesUtil.setSharedPreferences(this, "isClickHelp", "1");
        Intent intent = new Intent(this, WebScreen.class);
        if (isDoctor()) {
            intent.putExtra("type", "useHelpDoctor");
        } else {
            intent.putExtra("type", "useHelp");
        }
        startActivity(intent);
        Const.overridePendingTransition(getParent());
    }
    public void onClickRecommended(View view) {
        showShare();
    }
    private void showShare() {

        // The image file name is added by plain concatenation, so the returned directory string
        // must end with a separator.
        String pathString = UtilsSDCard.getExternalFilesDirDocuments(this);
        int ico;
        String text;
        String url = "http://wap.share-app.example/download";
        if (isDoctor()) {
            ico = R.drawable.icon_doctor;
            text = getString(R.string.recommended_doctor);
            pathString = pathString +"doctor.png";
        } else {
            ico = R.drawable.icon_patient;
            text = getString(R.string.recommended_patients);
            pathString = pathString +"patients.png";
        }

        // The download link is put on its own line after the recommendation text.
        text = text + "\n" +url;
        // The SDK and WeChat settings are initialised before the share dialog is built.
        ShareSDK.initSDK(this);
        ShareSDKParms.getInstance().initWeiXin();
        OnekeyShare oks = new OnekeyShare();
        // notifications icon
        oks.setNotification(ico, getString(com.example.calendarview.R.string.app_name));
        // title
        oks.setTitle(getString(R.string.share));
        // titleUrl
        oks.setTitleUrl(url);
        // text
        oks.setText(text);
        oks.setUrl(url);
        oks.setImagePath(pathString);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
        String label = getResources().getString(com.melnevex.basemodule.R.string.copy);
        // This is a final copy of the text, so the anonymous listener and callback below can read
        // it.
        final String textFinal = text;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制分享文本到剪贴板
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData);
                showToast(getString(com.melnevex.basemodule.R.string.copy_successful));
            }
        };
        // Adds a custom "copy" button that uses the same bitmap for both of its states; tapping it
        // copies the share text and confirms with a toast.
        oks.setCustomerLogo(logo, logo, label, listener);
        oks.setDialogMode();
        oks.setSilent(false);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // On WeChat Moments the full text with the link is used as the title. For SMS the
                // image path is cleared so the message goes out as text only.
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(textFinal);
                } else if ("ShortMessage".equals(platform.getName())) {
                    paramsToShare.setImagePath(null);
                }
            }

        });
        // Share results come back to onCancel, onComplete and onError below, and each one only
        // shows a toast.
        oks.setCallback(this);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showToast(getString(com.melnevex.basemodule.R.string.SHARE_CANCEL));
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
       showToast(getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS));
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        showToast(getString(com.melnevex.basemodule.R.string.SHARE_ERROR));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Key code 4 is KeyEvent.KEYCODE_BACK. Returning true consumes it, so the default back
        // handling does not also run; every other key is passed to the superclass.
        switch (keyCode) {
            // back key exits the app
            case 4:
                ActivityBase.ExitApp(this);
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 (the user-info screen) triggers a reload. Since
        // onActivityResult is delivered before onResume, the data is refreshed twice in that case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    refreshData();
                    break;
            }
        }
    }


}
