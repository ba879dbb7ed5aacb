/*
 * Shows a web page in a WebView, links page scripts to native code through a JavaScript bridge,
 * and offers a share panel for the current page. Intent extras set up the screen before onCreate
 * loads the start address. Every link the page follows is intercepted by MyWebViewClient:
 * custom-scheme links open login, group chat or doctor screens, and ordinary links are reloaded
 * with a client parameter added. The bridge object receives handlerIsShare, whose messages show
 * the share button, go back, close the screen or push user info into the page. Group links run
 * network tasks whose results reach doSuccess, and the shared field flag tells which response is
 * arriving.
 */
package com.melraro.base.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.model.ShareSDKParms;
import com.melraro.base.model.WebViewToJS;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoUserInfo;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityWeb extends BaseNavigateActivity implements PlatformActionListener {
    /**
     * Log tag for this screen's messages.
     */
    public static final String TAG = "ActivityWeb";
    public static final String WEB_URL = "webUrl";
    /**
     * Extra key, default true; when false the support action bar is hidden.
     */
    public static final String IS_SHOW_ACTION_BAR = "isShowActionBar";
    public static final String IS_NEED_WEB_VIEW_GO_BACK = "IS_NEED_WEB_VIEW_GO_BACK";
    /**
     * Extra key, default true, that picks the name under which page scripts reach the bridge
     * object.
     */
    public static final String IS_NEW_WEBVIEW_TAG = "IS_NEW_WEBVIEW_TAG";
    /**
     * Extra key, default false; when true, user info is pushed to each finished page on the start
     * host.
     */
    public static final String IS_MEDICALORDER="IS_MEDICALORDER";
    /**
     * Request code that onActivityResult answers with a success toast when the result is OK.
     */
    private static final int RESULT_APPLY_GROUP = 2;

    WebView url_web_view;
    ProgressBar webview_progressBar1;// 进度条
    /**
     * Intent extras, read in initView; onCreate reads the start address from them, so that call
     * must come first.
     */
    Bundle bundle = null;
    private WebViewToJS webViewToJS;
    /**
     * Loading dialog shown while the share image downloads; it is built once and reused on later
     * clicks.
     */
    private Dialog dialog;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private DaoUserInfo daoUserInfo;
    //判断页面返回
    private boolean isNeedWebViewGoBack = true;
    //判断新的或旧的webview的html
    private boolean isNewWebViewTag = true;
    private boolean isClickMedicalOrder=false;
    /**
     * Host of the start address, compared in onPageFinished to decide whether to push user info.
     */
    private String medicalOrderHost;
    /**
     * Group id from the last group link, kept so doSuccess can match it against the returned group
     * list.
     */
    private String groupIdString;
    /**
     * Last ordinary link the page followed, used as the share link when the bridge gives none.
     */
    private String shareUrlString;
    /**
     * Address loaded most recently, compared in shouldOverrideUrlLoading so the same page can be
     * reloaded as is.
     */
    private String urlCache;
    private String shareUrlTitle;
    /**
     * Either "getGroupList" or "getGroupInfo", set before a network task starts so doSuccess knows
     * which response it holds.
     */
    private String flag;
    private UtilsActivityStart utilsActivityStart;
    private UtilsDialog utilsDialog;

    /**
     * Shows the progress bar for message 0 and hides it for 1, so visibility changes made from
     * onProgressChanged run through this handler's queue.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    webview_progressBar1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    webview_progressBar1.setVisibility(View.GONE);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and before the bundle is read, because it finds the
        // WebView and reads the flags those steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initView();

        initData();

        String url = bundle.getString(WEB_URL);
        // Shows the raw address as the title until onReceivedTitle swaps in the page title.
        titleTextView.setText(url);
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        LogUtil.e(TAG, "##-->>url:" + url);
        medicalOrderHost = Uri.parse(url).getHost();
        setSaveVisibility(false);
        url_web_view.loadUrl(url);
        // Remembered so a later request for this same address is reloaded directly in
        // shouldOverrideUrlLoading.
        urlCache = url_web_view.getUrl();
        url_web_view.setWebViewClient(new MyWebViewClient());
        url_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(
                    WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Kept with the title view so the page title stays current while the user moves
                // between pages.
                shareUrlTitle = title;
                titleTextView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Any progress above 0 sends a show message, so these repeat; at 100 both show and
                // hide are queued in that order, and the bar ends up hidden.
                if (progress > 0) {
                    handler.sendEmptyMessage(0);
                }
                if (progress == 100) {
                    handler.sendEmptyMessage(1);
                }
                webview_progressBar1.setProgress(progress);
                super.onProgressChanged(view, progress);
            }
        });

    }

    private void initView() {

        url_web_view = (WebView) findViewById(R.id.url_web_view);
        webview_progressBar1 = (ProgressBar) findViewById(R.id.webview_progressBar1);
        bundle = getIntent().getExtras();
        // Both flags default to true when absent, so only an explicit false changes the default
        // behaviour.
        boolean isShowActionBar = getIntent().getBooleanExtra(IS_SHOW_ACTION_BAR, true);
        isNeedWebViewGoBack = getIntent().getBooleanExtra(IS_NEED_WEB_VIEW_GO_BACK, true);
        isNewWebViewTag=getIntent().getBooleanExtra(IS_NEW_WEBVIEW_TAG,true);
        isClickMedicalOrder=getIntent().getBooleanExtra(IS_MEDICALORDER,false);
        // Hides the bar only when the flag is false and the activity has a support action bar,
        // which avoids a null call.
        if (!isShowActionBar&&getSupportActionBar()!=null) {
            getSupportActionBar().hide();
        }

    }


    private void initData() {

        // The repository is created once and reused if initData runs again.
        if (greenDaoUserInfoRepository==null) {
            greenDaoUserInfoRepository=new GreenDaoUserInfoRepository(this);
        }
        // Looks up the user by the stored user id, with an empty default; daoUserInfo may end up
        // null, and immediatelyOrderOnH5 allows for that.
        daoUserInfo=greenDaoUserInfoRepository.getUserInfo(SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", ""));
        utilsActivityStart=new UtilsActivityStart(this);
        utilsDialog=new UtilsDialog(this);
        url_web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 就是会竖滚动条，像画轴一样，就是一条，而不是直接是白色的
        WebSettings settings = url_web_view.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setSupportZoom(true); // 能够缩放
        settings.setBuiltInZoomControls(true); // 能够手动缩放
        settings.setJavaScriptEnabled(true); // 设置支持js
        settings.setDomStorageEnabled(true);

        settings.setDatabaseEnabled(true);//开启 database storage API 功能

        // The bridge gets handlerIsShare so page calls can reach the cases handled there.
        webViewToJS = new WebViewToJS(this,handlerIsShare);
        // Pages written for the two script names call the same bridge object under different
        // global names.
        if (isNewWebViewTag) {
            url_web_view.addJavascriptInterface(webViewToJS, "melnevex");
        }else {
            url_web_view.addJavascriptInterface(webViewToJS, "PiccReservation");
        }

    }
    /**
     * Posts to the WebView's queue so it can be called from handlerIsShare and from onPageFinished
     * alike.
     */
    private void immediatelyOrderOnH5(){
        url_web_view.post(new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                String entity="";
                try {
                    // Only non-empty fields are added; with no user record, or if building the
                    // JSON throws, entity stays the empty string and sendUserInfo is still called.
                    if (daoUserInfo!=null) {
                        if (!TextUtils.isEmpty(daoUserInfo.getUserName())) {
                            jsonObj.put("patientName",daoUserInfo.getUserName());
                        }
                        if (!TextUtils.isEmpty(daoUserInfo.getGender())) {
                            jsonObj.put("sex",daoUserInfo.getGender());
                        }
                        if (!TextUtils.isEmpty(daoUserInfo.getBirthday())) {
                            jsonObj.put("birthDate",daoUserInfo.getBirthday());
                        }
                        // Address is added only when both parts are present, joined with a space:
                        // province "A" and city "B" give "A B".
                        if (!TextUtils.isEmpty(daoUserInfo.getProvinceTitle())&&
                                !TextUtils.isEmpty(daoUserInfo.getCityTitle())) {
                            jsonObj.put("address",daoUserInfo.getProvinceTitle()+" "+daoUserInfo.getCityTitle());
                        }
                        // The phone number comes from shared preferences, not from the user
                        // record.
                        if (!TextUtils.isEmpty(SharedPreferencesUtil.getSharedPreferences(ActivityWeb.this, "SHARED_PREFERENCES_TELLPHONE", ""))) {
                            jsonObj.put("phone",SharedPreferencesUtil.getSharedPreferences(ActivityWeb.this, "SHARED_PREFERENCES_TELLPHONE", ""));
                        }
                        if (!TextUtils.isEmpty(daoUserInfo.getIdCardNumber())) {
                            jsonObj.put("idCardNo",daoUserInfo.getIdCardNumber());
                        }
                        entity = jsonObj.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 转义反斜杠和单引号，保证 JSON 文本原样作为 JS 字符串传入
                url_web_view.loadUrl("javascript:sendUserInfo('"+entity.replace("\\", "\\\\").replace("'", "\\'")+"')");
                LogUtil.e(TAG, "##-->>sendUserInfo");
            }
        });
    }

    /**
     * Share button handler: with no image URL from the bridge it shares at once, with a cached
     * image it shares at once, and otherwise it downloads the image first.
     */
    @Override
    public void onClickSave(View view) {
        super.onClickSave(view);
        String hendUrl = webViewToJS.getHendUrl();
        if (!TextUtils.isEmpty(hendUrl)) {
            if (UtilsSDCard.isBitmapExistInFiles(getApplicationContext(), hendUrl)) {
                showShare();
            }else {
                // The dialog is inflated on the first download only; later clicks reuse it.
                if (dialog == null) {
                    View customerView = getLayoutInflater().inflate(
                            R.layout.progress_hud, null);
                    TextView message = (TextView) customerView
                            .findViewById(R.id.message);
                    message.setText(getString(com.melnevex.basemodule.R.string.loading_waiting));
                    dialog = new Dialog(this, R.style.DialogLoading);
                    dialog.setContentView(customerView);
                }
                dialog.show();
                // showShare is called from the task's onPostExecute once the download ends, so the
                // panel appears after the dialog closes.
                new ImageAsyncTask().execute();

            }
        }else {
            showShare();
        }
    }
    /**
     * Stores the id and flag, then asks for the user's group list; with no network it returns
     * silently and nothing else happens.
     */
    private void goGroupInfo(String groupId){
        groupIdString=groupId;
        flag="getGroupList";
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        new TimeConsumingTask(this).execute(ServiceConstants.BASEURL+ServiceConstants.GET_DOCTOR_MY_GROUP, null, getString(R.string.msg_loading), "GET");
    }
    /**
     * Asks for one group's details; flag is set only after the network check passes.
     */
    private void getGroupInfo(String groupId){
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        flag="getGroupInfo";
        new TimeConsumingTask(this).execute(ServiceConstants.BASEURL+ServiceConstants.GET_GROUP_INFO+"?group_id="+groupId, null, getString(R.string.msg_loading), "GET");
    }
    /**
     * For the group list it scans "groups" for an entry whose group_id equals groupIdString: a
     * match opens group chat, otherwise getGroupInfo runs.
     */
    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Any exception, such as obj not being a JSONObject, is printed and swallowed, leaving the
        // screen unchanged.
        try {
            if (flag.equals("getGroupList")) {
                if (obj==null||TextUtils.isEmpty(obj.toString())) {
                    return;
                }
                LogUtil.e(TAG, "##-->>得到我的会诊群："+obj.toString());
                JSONObject jsonObjectData= (JSONObject) obj;
                if (jsonObjectData.isNull("groups")) {
                    return;
                }
                boolean isGroup=false;
                JSONArray jsonArray=jsonObjectData.getJSONArray("groups");
                // Entries without group_id are skipped; for example with groups [{"group_id":"7"}]
                // and a stored "7", the loop stops at index 0 with isGroup true.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    if (jsonObject.isNull("group_id")) {
                        continue;
                    }
                    String group_id=jsonObject.getString("group_id");
                    if (groupIdString.equals(group_id)) {
                        isGroup=true;
                        break;
                    }
                }
                if (isGroup) {
                    Intent intent=new Intent(this, ActivityGroupChat.class);
                    intent.putExtra("groupId", groupIdString);
                    utilsActivityStart.startActivity(intent);
                }else {
                    getGroupInfo(groupIdString);
                }
            }else if (flag.equals("getGroupInfo")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to utilsActivityStart first, since it starts some of this screen's
        // activities, then any local request code is handled.
        utilsActivityStart.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_APPLY_GROUP:
                    utilsDialog.showToast(getString(R.string.group_chat_setting_information_appay_ok));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 分享
     *
     */
    private void showShare() {

        // The image path is the cached file named by the MD5 of the bridge's image URL, if that
        // file exists; otherwise a bundled image chosen by role.
        String pathString=null;
        if (!TextUtils.isEmpty(webViewToJS.getHendUrl())) {
            pathString=UtilsSDCard.getExternalFilesDirDocuments(this) + UtilsSDCard.MD5(webViewToJS.getHendUrl());
        }
        // The share link is the bridge's URL if set, else the last ordinary link the page
        // followed.
        String url=webViewToJS.getShareUrl();
        if (TextUtils.isEmpty(url)) {
            url=shareUrlString;
        }
        String text=webViewToJS.getContent();
        // Content and link are joined with a newline: content "Hi" and link "u" give "Hi\nu". This
        // text is also what the copy button copies.
        text=text+"\n"+url;

        int icon;
        // The user's role picks both the notification icon and the fallback image file name.
        if (isDoctor()) {
            icon=R.drawable.icon_doctor;
            if(!UtilsSDCard.isFileExist(pathString)){
                pathString=UtilsSDCard.getExternalFilesDirDocuments(this) + "doctor.png";
            }
        }else {
            icon=R.drawable.icon_patient;
            if(!UtilsSDCard.isFileExist(pathString)){
                pathString=UtilsSDCard.getExternalFilesDirDocuments(this) + "patients.png";
            }
        }
        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        // 初始化微信参数
        ShareSDKParms.getInstance().initWeiXin();
        // The share panel is configured step by step and shown only at the end by show().
        final OnekeyShare oks = new OnekeyShare();
        // 分享时Notification的图标和文字
        oks.setNotification(icon,getString(com.example.calendarview.R.string.app_name));
        // A title from the bridge is used if present, else the generic share string.
        String title=webViewToJS.getTitle();
        if (TextUtils.isEmpty(title)) {
            title=getString(R.string.share);
        }
        oks.setTitle(title);
        // 标题的超链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(text);

        // 分享链接
        oks.setUrl(url);
        oks.setImagePath(pathString);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
        String label = getResources().getString(com.melnevex.basemodule.R.string.copy);
        // A final copy is needed so the anonymous listener and callback below can read the text.
        final String textFinal=text;
        // The extra panel button puts the share text on the system clipboard as plain text and
        // confirms it with a toast.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪切板管理器
                ClipData clipData=ClipData.newPlainText("copy", textFinal);
                clip.setPrimaryClip(clipData);//将ClipData内容放到系统剪切板里
                showToast(getString(com.melnevex.basemodule.R.string.copy_successful));
            }
        };
        oks.setCustomerLogo(logo, logo, label, listener);
        // Adjusts parameters per platform just before sending: the platform named "WechatMoments"
        // gets the whole text as its title, and short messages drop the image.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(textFinal);
                } else if ("ShortMessage".equals(platform.getName())) {//隐藏图片
                    paramsToShare.setImagePath(null);
                }
            }
        });

        oks.setDialogMode();// 设置为弹框模式
        oks.setSilent(false);// true静默分享无动画
        // 分享结果回调
        oks.setCallback(this);
        oks.show(this);

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Message 0 makes handlerShare show the cancel toast.
        handlerShare.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        // Message 1 makes handlerShare show the success toast.
        handlerShare.sendEmptyMessage(1);

    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Message 2 makes handlerShare show the error toast.
        handlerShare.sendEmptyMessage(2);

    }

    /**
     * Maps share outcomes 0, 1 and 2 to cancel, success and error toasts; any other value is
     * ignored.
     */
    private Handler handlerShare = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_CANCEL));
                    break;
                case 1:
                    utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_SUCCESS));
                    break;
                case 2:
                    utilsDialog.showToast(getString(com.melnevex.basemodule.R.string.SHARE_ERROR));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message 1 passes msg.obj on to doSuccess.
     */
    private Handler handlerNet = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doSuccess(msg.obj);
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Cases for the bridge: 1 shows the share button, 2 goes back past page history, 3 closes the
     * screen, 4 pushes user info to the page.
     */
    private Handler handlerIsShare = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setSaveVisibility(true);
                    setSaveTextView(R.string.share);
                    break;
                case 2:
                    // Calls the base class back action directly, skipping this class's override
                    // that would step back through page history first.
                    ActivityWeb.super.onClickTopBack(null);
                    break;
                case 3:
                    LogUtil.d(TAG, "##-->>Handler.onClickTopBack:");
                    finish();
                    break;
                case 4:
                    immediatelyOrderOnH5();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClickTopBack(View view) {
        // Steps back through page history while there is any, hiding the share button because it
        // belonged to the page being left.
        if (url_web_view.canGoBack()) {
            url_web_view.goBack();
            setSaveVisibility(false);
        }else {
            super.onClickTopBack(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and routed through onClickTopBack, so the hardware key and the
        // toolbar button act the same.
        boolean isConsume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onClickTopBack(null);
                isConsume = true;
                break;
            default:
                isConsume = super.onKeyDown(keyCode, event);
                break;
        }
        return isConsume;
    }

    class MyWebViewClient extends WebViewClient {


        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {// 加载完成停止刷新
            super.onPageFinished(view, url);
            // A title set through the bridge overrides the page's own title when it is not empty.
            String titleJs = webViewToJS.getTitleJs();
            if (!TextUtils.isEmpty(titleJs)) {
                titleTextView.setText(titleJs);
            }
            if (isClickMedicalOrder && url != null && medicalOrderHost != null
                    && medicalOrderHost.equals(Uri.parse(url).getHost())) {
                immediatelyOrderOnH5();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Mail, map and phone links go to system apps; phone links open the dialer rather than
            // placing a call.
            if (url.startsWith( "mailto:" ) || url.startsWith("geo:") || url.startsWith("tel:")) {
                try {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // With no app to handle the link, mail and map links show a toast; a phone
                    // link fails silently.
                    if(url.startsWith("mailto:")){
                        showToast(getResources().getString(R.string.label_about_mail_null));
                    }
                    if(url.startsWith("geo:")){
                        showToast(getResources().getString(R.string.label_about_geo_null));
                    }
                }
            }else {
                // Every ordinary link hides the share button until the bridge shows it again, and
                // is remembered as the fallback share link.
                setSaveVisibility(false);
                shareUrlString=url;
                LogUtil.e(TAG, "##-->>"+"url:" + url);
                // Above API 18, a request for the address loaded most recently is reloaded as is,
                // with no scheme routing and no client parameter.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)&&url.equals(urlCache)) {
                    url_web_view.loadUrl(url);
                }else {
                    // The scheme checks and the parameter step below all work on the result of
                    // NetworkUtil.detectionUrlParams.
                    String urlConst=NetworkUtil.detectionUrlParams(url);
                    if (urlConst.contains("melnevex://group")) {
                        // A group link with no logged-in user opens the login screen instead.
                        if (TextUtils.isEmpty(MyApplication.loginUserId)) {
                            Intent intent=new Intent(ActivityWeb.this, LoginScreen.class);
                            startActivity(intent);
                            Const.overridePendingTransition(ActivityWeb.this);
                        }else {
                            String[] strings=urlConst.split("/");
                            String groupId=strings[strings.length-1];
                            LogUtil.e(TAG, "##-->>"+"groupId:" + groupId);
                            goGroupInfo(groupId);
                        }
                    }else if (urlConst.contains("melnevex://ResearchRegistration")) {

                    }else if (urlConst.contains("melnevex://consultation")) {
                        // The last segment is taken as a doctor id, and the doctor's page opens
                        // only for non-doctor users with a non-empty id.
                        String[] strings=urlConst.split("/");
                        String doctorId=strings[strings.length-1];
                        if (!TextUtils.isEmpty(doctorId)&&!MyApplication.isDoctor) {
                            Intent intent=new Intent(ActivityWeb.this, DoctorInfoScreen.class);
                            intent.putExtra("doctorId", doctorId);
                            utilsActivityStart.startActivity(intent);
                        }
                    }else {
                        // Other links get client=doctor or client=patient by role, load in place,
                        // and become the new urlCache.
                        Map<String, String> params = new HashMap<String, String>();
                        if (MyApplication.isDoctor) {
                            params.put("client", "doctor");
                        } else {
                            params.put("client", "patient");
                        }
                        String urlWithParams = NetworkUtil.setUrlParams(urlConst, params);
                        LogUtil.e(TAG, "##-->>"+"url:" + urlWithParams);
                        view.loadUrl(urlWithParams);
                        urlCache=view.getUrl();
                    }
                }

            }
            // Returning true always stops the WebView from navigating by itself; every page load
            // happens through the loadUrl calls above.
            return true;
        }

    }
    /**
     * Downloads the share image into the documents directory under its MD5 name, then opens the
     * share panel once the download ends.
     */
    class ImageAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // The directory is created before any file is written to it.
            UtilsSDCard.newCatalogue(UtilsSDCard.getExternalFilesDirDocuments(getApplicationContext()));
            String filePathName=UtilsSDCard.getExternalFilesDirDocuments(getApplicationContext()) + UtilsSDCard.MD5(webViewToJS.getHendUrl());
            int result = new UtilsSDCard().downLoadFile(webViewToJS.getHendUrl(), filePathName);
            // When downloadFile returns -1, the image is fetched as a bitmap and written to the
            // cache instead; a failed write deletes the partial entry.
            if (result==-1) {
                Bitmap bitmap=UtilsSDCard.GetLocalOrNetBitmap(webViewToJS.getHendUrl());
                if(!UtilsSDCard.bitmapCacheWrite(getApplicationContext(), webViewToJS.getHendUrl(), bitmap)){
                    UtilsSDCard.deleteCacheBitmap(getApplicationContext(), webViewToJS.getHendUrl());
                }
                // The bitmap is only needed for the cache write, so it is recycled here to free
                // its memory.
                if (bitmap!=null&&!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The result is always 0; onPostExecute does not read it.
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The dialog is dismissed and sharing goes ahead whether the download worked or not,
            // so showShare then uses the role fallback image.
            if (dialog!=null) {
                dialog.dismiss();
            }
            showShare();
        }


    }



}
