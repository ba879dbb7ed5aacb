/*
 * Runs the launch screen: it starts an advertisement fetch, records the screen size, builds local
 * tables and requests server configuration, possibly after asking for READ_PHONE_STATE. The config
 * callback and the no-network path both post messages to handler, and its ACTION_SUCCEED message
 * calls goOn, which picks the guide, advertisement or main screen and finishes this activity. The
 * permission callbacks and onResume share isDialog to decide whether getConfig still has to run.
 * The advertisement result lands in a field that goOn reads later, so if it has not arrived,
 * advertisement is still null and the advertisement screen is skipped.
 */
package com.melraro.base.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melnevex.base.interfaces.InterfacesNetGetPostResult;
import com.melnevex.base.model.NetResult;
import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsNetResult;
import com.melnevex.base.utils.UtilsNetwork;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.basemodule.R;
import com.melnevex.basemodule.net.NetAdvertisement;
import com.melnevex.basemodule.net.NetGetConfig;
import com.melnevex.basemodule.net.NetGetToken;
import com.melraro.base.Model.Advertisement;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.database.MessageManager;
import com.melraro.base.database.UserInfoManager;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.AccessPermissionUtils;
import com.melraro.base.utils.EnvUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.SQLiteDBUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsJsonUserInfo;
import com.melraro.greenrobot.dao.ContactDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页：获取配置后跳转到另外的Activity，然后调用finish()，这样当用户点击BACK返回的时候，启动页就不会再被显示了
 */
public class SplashScreen extends Activity {
    private static final String TAG = SplashScreen.class.getName();
    private int isDialog = 0;
    private int count = 0;
    private TextView activitySplashTv;
    private ApplicationConstants applicationConstants;
    /**
     * Reassigned by goOn to the chosen next screen; getCitys uses a local of the same name
     * instead.
     */
    private UtilsJsonUserInfo utilsJsonUserInfo;    Intent intent;
    private String isFirstIn;
    private Context context;
    /**
     * Opens doctor.db at version 1; DatabaseTask opens the same file and version again, and this
     * helper is the one used for the CONTACT and PROVINCE work below.
     */
    SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this,
            "doctor.db", null, 1);
    private AccessPermissionUtils mAccessPermissionUtils;
    private Advertisement advertisement;
    private NetAdvertisement netAdvertisement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melraro.patients.picc.R.layout.splash);
        // Order matters: initData creates netGetConfig and utilsJsonUserInfo, and initView sets
        // context and activitySplashTv, all of which getConfig in initNet uses; the advertisement
        // callback also parses with utilsJsonUserInfo.
        initAdvertisement();
        initData();
        initView();
        initNet();
    }

    private void initNet() {
        // With no runtime check needed, config is requested at once; otherwise only when the
        // wrapper call returns true, and isDialog then becomes 2 so onResume does not request it
        // again.
        if (!getPermissionUtil().needCheckPermission()) {
            getConfig();
        } else {
            if (getPermissionUtil().insertDummyContactWrapper(1, Manifest.permission.READ_PHONE_STATE)) {
                getConfig();
                isDialog = 2;
            }
        }
        // These run whichever permission branch was taken: CONTACT is rebuilt empty, PROVINCE is
        // checked, and any stored upgrade URL is removed so each launch starts without one.
        delAndCreatContactTable();
        getCitys();
        SharedPreferencesUtil.remove(this, Const.SHARED_PREFERENCES_UPGRADE_URL);
    }

    private void getConfig() {
        // With no network the request is skipped and message 0, which is ACTION_SUCCEED, fires
        // after delayTime (2000 ms), so goOn navigates without fresh config.
        if (UtilsNetwork.isNetworkAvailable(context, 0)) {
            //有网
            activitySplashTv.setText(getString(R.string.get_config_wait));
            netGetConfig.getConfig(Const.STATUS, MyApplication.CHANNEL_ID, interfacesNetGetPostResultGetConfig);
        } else {
            //无网
            handler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

    /**
     * isDialog is 0 before the first onResume, 1 once the permission dialog may have been shown,
     * and 2 once getConfig has run with the permission granted. Only state 1 re-checks here. A
     * resume without the permission closes the screen, and state 2 keeps getConfig from running
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getPermissionUtil().needCheckPermission()) {//需要检查权限
            if (isDialog == 1) {//权限dialog已弹出过
                if (getPermissionUtil().hasReadPhoneState()) {//若已获取权限，获取配置
                    getConfig();
                    isDialog = 2;
                } else {//若dialog消失，无权限退出
                    finish();
                }
            } else if (isDialog == 0) {//通过它不让onResume第二次调展示权限dialog
                isDialog = 1;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the helper first so hasReadPhoneState reflects them. A refusal issues the
        // request again with code 1; a grant requests config and sets isDialog to 2, which makes
        // the following onResume skip its own request.
        getPermissionUtil().onRequestPermissionsResult(permissions, grantResults);
        if (!getPermissionUtil().hasReadPhoneState()) {//若不成功
            getPermissionUtil().insertDummyContactWrapper(1, Manifest.permission.READ_PHONE_STATE);
        } else {//若成功，获取配置
            getConfig();
            isDialog = 2;
        }
    }

    /**
     * @title 删除并且创建通讯录表
     */
    private void delAndCreatContactTable() {
        // 删除通讯录临时数据表，并创建新的通讯录表
        UtilsLog.e("SplashScreen","##-->>CONTACT1:"+sqLiteDBUtil.isExistTable("CONTACT"));
        // Dropped and then recreated through ContactDao with ifNotExists true, so each launch
        // starts with an empty contact table.
        sqLiteDBUtil.dropTable("CONTACT");
        ContactDao.createTable(sqLiteDBUtil.getWritableDatabase(), true);
    }

    private void getCitys() {
        // PROVINCE is filled by DatabaseTask; when this query returns no rows, task id 8 is queued
        // once in ServiceTask.taskSet and ServiceTask is started.
        List<HashMap<String, Object>> listData = sqLiteDBUtil
                .getAllRecords("PROVINCE", new String[]{"title", "code"});
        UtilsLog.e("SplashScreen","##-->>listData:"+listData.size()+";"+listData.toString());
        if (listData != null && listData.size() == 0) {
            if (!ServiceTask.taskSet.contains(8)) {
                ServiceTask.taskSet.add(8);
            }
            Intent intent = new Intent(SplashScreen.this, ServiceTask.class);
            startService(intent);
        }
    }

    private void initData() {
        utilsJsonUserInfo = new UtilsJsonUserInfo(this);
        netGetConfig = new NetGetConfig(this);
        // 获取分辨率
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // Width and height in pixels are stored on the ApplicationConstants instance.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;
        int height = mDisplayMetrics.heightPixels;
        applicationConstants = ApplicationConstants.getInstant(this);
        applicationConstants.setScreenHeight(height);
        applicationConstants.setScreenWidth(width);
        // DatabaseTask does its work on a background thread, so its tables may not exist yet when
        // onCreate continues.
        prepareDB();

    }

    private void goOn() {
        // 非生产环境下切换了环境，则自动注销
        String currentEnvironment = UtilsSharedPreferences.getSharedPreferences(this,"SHARED_PREFERENCES_CURRENT_ENVIRONMENT","");
        // An environment counts as switched only when a stored value exists, differs from
        // EnvUtil.getIMAppkey() and the status is not PRD; then task id 7 is queued once,
        // ServiceTask starts and the application clears the login. An empty stored value never
        // triggers this.
        if(!TextUtils.isEmpty(currentEnvironment)&&!currentEnvironment.equals(EnvUtil.getIMAppkey())&&!"PRD".equals(Const.STATUS)){
            if(!ServiceTask.taskSet.contains(7)) {
                ServiceTask.taskSet.add(7);
            }
            Intent intentService = new Intent(SplashScreen.this, ServiceTask.class);
            startService(intentService);
            ((MyApplication) getApplicationContext()).doLogoutClear();
        }
        // 判断是否是第一次打开应用
        isFirstIn = SharedPreferencesUtil.getSharedPreferences(this,
                "isFirstIn20150924",
                "true");
        // The preference defaults to "true", so a launch with no value under this key opens
        // GuideScreen, ahead of any advertisement.
        if (isFirstIn.equals("true")) {
            // 第一次打开应用
            intent = new Intent(SplashScreen.this, GuideScreen.class);
        } else if (advertisement != null && advertisement.isShow()) {
            // Reached only when an advertisement was parsed and isShow() is true; its image URLs
            // and URI travel as extras.
            intent = new Intent(context, AdvertisementScreen.class);
            intent.putExtra(AdvertisementScreen.IMAURLS, advertisement.getPathUrls());
            intent.putExtra(AdvertisementScreen.IMAGEURI, advertisement.getUri());
        } else {
            intent = new Intent(SplashScreen.this, ActivityMain.class);
        }
        // If the target already runs in this task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        Const.overridePendingTransition(this);
        finish();
    }

    private void prepareDB() {
        DatabaseTask databaseTask = new DatabaseTask(SplashScreen.this);
        databaseTask.execute();
    }

    /**
     * Only the post-execute callback acts: it overwrites advertisement with the parsed response,
     * which goOn reads when it runs.
     */
    private InterfacesNetGetPostResult interfacesNetAdvertisement = new InterfacesNetGetPostResult() {
        @Override
        public void onPreExecuteNetGetPostV2Result() {
        }

        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer values) {
        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String result,
                                                    Object handler) {
            LogUtil.v(TAG, "##-->>result：" + result);
            advertisement = utilsJsonUserInfo
                    .JSONToParseAdvertisement(result);
        }
    };


    private InterfacesNetGetPostResult interfacesNetGetPostResultGetConfig = new InterfacesNetGetPostResult() {
        @Override
        public void onPreExecuteNetGetPostV2Result() {
            activitySplashTv.setText(getString(R.string.get_config_wait));
        }

        @Override
        public void onProgressUpdateNetGetPostV2Result(Integer values) {
        }

        @Override
        public void onPostExecuteNetGetPostV2Result(String result,
                                                    Object flag) {
            // Code 1 is success: at 500 ms the success text shows, the config is applied and URLs,
            // application info and IM are set up right away, and at 1000 ms ACTION_SUCCEED calls
            // goOn, so the text appears before navigation.
            NetResult mNetResult = UtilsNetResult.getNetResult(result, context);
            switch (mNetResult.getCode()) {
                case 1:
                    handler.sendEmptyMessageDelayed(ACTION_SUCCEED_GET_CONFIG, 500);
                    netGetConfig.parseResultGetConfig(mNetResult.getResult(), flag);
                    MyApplication.initURL();
                    ApplicationInfo.getInstance().initData(context);
                    ((MyApplication) getApplication()).initIM();
                    handler.sendEmptyMessageDelayed(ACTION_SUCCEED, 1000);
                    break;
                // Any other code still initialises IM and posts ACTION_FAILED with the server
                // description, or the service_error string when that is empty; this path posts no
                // ACTION_SUCCEED, so only a toast follows.
                default:
                    ((MyApplication) getApplication()).initIM();
                    Message msg = new Message();
                    msg.what = ACTION_FAILED;
                    msg.obj = TextUtils.isEmpty(mNetResult.getDescription()) ? getString(com.melraro.patients.picc.R.string.service_error) : mNetResult.getDescription();
                    handler.sendMessage(msg);
                    break;
            }
        }
    };
    /**
     * Dispatches the messages from getConfig and the config callback; message 0 from the
     * no-network path is ACTION_SUCCEED.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_SUCCEED:
                    goOn();
                    break;
                case ACTION_SUCCEED_GET_CONFIG:
                    activitySplashTv.setText(getString(R.string.get_config_succeed));
                    break;
                case ACTION_FAILED:
                    ActivityBase.showToast(context, msg.obj.toString());
                    break;
            }


        }

    };
    private NetGetConfig netGetConfig;
    private final static int ACTION_SUCCEED = 0;
    private final static int ACTION_SUCCEED_GET_CONFIG = 1;
    private final static int ACTION_FAILED = 2;
    private NetGetToken netGetToken;
    /**
     * Milliseconds to wait before moving on when no network is available.
     */
    private long delayTime = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true without calling super, so the user cannot leave this
        // screen with Back; other keys get default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void initView() {
        context = this;
        activitySplashTv = (TextView) findViewById(com.melraro.patients.picc.R.id.activity_splash_tv);
    }

    /**
     * 数据库初始化的一般数据获取异步任务
     */
    public class DatabaseTask extends AsyncTask<Object, String, Void> {
        private Context context;

        public DatabaseTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Object... params) {

            SQLiteDBUtil sqLiteDBUtil = new SQLiteDBUtil(this.context,
                    "doctor.db", null, 1);

            // 一般信息获取存储
            // 省市区编码表信息获取存储
            Map<String, String> fieldsProvince = new HashMap<String, String>();
            fieldsProvince.put("code", "text");
            fieldsProvince.put("title", "text");
            SQLiteDBUtil.genCommonData(sqLiteDBUtil, "PROVINCE",
                    fieldsProvince, this.context);

            MessageManager.createTable(context);// 创建聊天记录表
            UserInfoManager.createTable(context);// 创建用户详情表
            return null;
        }
    }

    public AccessPermissionUtils getPermissionUtil() {
        // Created lazily on first use, so the permission callbacks and onResume share one helper.
        if (mAccessPermissionUtils == null)
            mAccessPermissionUtils = new AccessPermissionUtils(this);

        return mAccessPermissionUtils;
    }

    private void initAdvertisement() {
        // Started before config; its response matters only if it arrives before goOn runs.
        netAdvertisement = new NetAdvertisement(this);
        netAdvertisement.getAdvertisement(interfacesNetAdvertisement);
    }

}
