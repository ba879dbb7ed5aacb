/*
 * Sets up process-wide state in static fields when the app process starts. It reads the channel,
 * version and saved user id, resolves server addresses from saved preferences or HostConfig
 * defaults, starts a one-shot location fix if no city is stored, and configures the image loader.
 * onCreate must call initData before initURL, because initURL reads packageName and mContext,
 * which initData assigns. Other code reads these static fields as shared configuration, while
 * doLogout, doLogoutClear and restartApp reset or rebuild the session from them. initIM sets up
 * the instant-messaging SDK separately and acts only in the main process.
 */
package com.melraro.base.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.melnevex.base.ApplicationBaseLibrary;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.basemodule.ApplicationBaseModule;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.img.download.ImageLoad;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.HostConfig;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.database.UserData;
import com.melraro.base.model.UserInfo;
import com.melraro.base.service.ServiceSocketConnect;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.utils.EnvUtil;
import com.melraro.base.utils.FaceConversionUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.greenrobot.dao.DaoMaster;
import com.melraro.greenrobot.dao.DaoSession;
import com.melraro.jpush.ExampleUtil;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {

    public static boolean isBackgroundLink = true;
    public static HashMap<String, String> params = new HashMap<String, String>();
    public static boolean isDoctor = false;
    public static int version;
    public static int APP_TYPE = 0;
    public static int icLauncherId = 0;
    public static boolean isInputPassword = false;
    public static String loginUserId = ""; //Id of the logged-in user, empty when not logged in

    /**
     * Fully qualified class name that restartApp loads with Class.forName for the doctor client
     * when Const.TYPE_MAIN_TAB_ACTIVITY is 0. If no class of that name exists, restartApp starts
     * nothing.
     */
    public static String mainActivity = "com.melraro.doctor.activity.BottomMenuScreen";
    public static String baseURL = "";
    public static String baseURL2 = "";
    /**
     * Falls back to the already resolved baseURL2 when no BASE_URL_3 value is saved, and is the
     * base address handed to ApplicationBaseModule.
     */
    public static String baseURL3 = "";
    public static String baseURLM = "";
    public static String baseURL4 = "";
    public static boolean isDebug = false;
    /**
     * Channel ID
     */
    public static String CHANNEL_ID = "";
    public static String packageName;
    private NotificationManager manager = null;
    /**
     * Notification id that PushStopOrResume cancels when the app is in the foreground.
     */
    public static final int NOTICE_ID = 1222;
    public static String cmsURL, socketURL;
    /**
     * finishAllActivity calls finish on each non-null entry but never removes entries, so the list
     * keeps its references afterwards.
     */
    public static List<Activity> activitys = new ArrayList<Activity>();

    public static String taolePortalService;
    public static boolean isDev = false;

    /**
     * The app's own ActivityManager type from this package, not android.app.ActivityManager, which
     * getAppName names in full to avoid the clash.
     */
    public ActivityManager activityManager;

    private UtilsDialog utilsDialog;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Assigned first thing in initData; the static initURL and initModuleApplication use it as
     * their Context, so they must not run before initData.
     */
    public static MyApplication mContext;

    public UserInfo userInfo;
    public ImageLoad mImgLoad;

    /**
     * Installed as the default handler at the end of initData only when isDebug is false. It kills
     * its own process without passing the throwable to any earlier default handler.
     */
    private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Log the crash, then end the process so it does not stay frozen
            ex.printStackTrace();
            LogUtil.v(TAG, ex.getMessage());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    private DaoSession mDaoSession;
    private static final String TAG = "MyApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate and the SDK setup below.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception from the map SDK setup is swallowed, so a failure there does not stop the
        // remaining startup steps.
        try {
            SDKInitializer.initialize(this);
        }catch (Exception e){}
        /**
         * Load related data of the app and store it in the configuration file
         */
        initData(); // Initialization of the data
        // Must come after initData, which sets packageName; otherwise packageName.endsWith would
        // throw a NullPointerException.
        initURL();
        initUserData();
        initLocation();
        this.initImageLoader();
    }

    /**
     * Initialize the server addresses for the current environment
     */
    public static void initURL() {
        //packageName ends with dev (development environment)
        isDev = packageName.endsWith("dev");
        //Release status PRD is changed to DEV for the development package
        Const.STATUS = "PRD".equals(Const.STATUS) ? (isDev ? "DEV" : Const.STATUS) : Const.STATUS;

        // Each address follows the same rule: a value saved under the key wins; otherwise the dev
        // or production default from HostConfig is used, chosen by isDev.
        baseURL = UtilsSharedPreferences.getSharedPreferences(mContext, "BASE_URL",
                isDev ? HostConfig.BASE_URL_DEV : HostConfig.BASE_URL);
        baseURL2 = UtilsSharedPreferences.getSharedPreferences(mContext, "BASE_URL_2",
                isDev ? HostConfig.BASE_URL2_DEV : HostConfig.BASE_URL2);
        // Uses the baseURL2 value resolved just above as its default, so this lookup must stay
        // after the BASE_URL_2 one.
        baseURL3 = UtilsSharedPreferences.getSharedPreferences(mContext, "BASE_URL_3", baseURL2);
        baseURLM = UtilsSharedPreferences.getSharedPreferences(mContext, "BASE_URL_M", HostConfig.BASE_URL_M);

        //Socket Address obtained from the configuration
        socketURL = UtilsSharedPreferences.getSharedPreferences(mContext, "SOCKET_URL",
                isDev ? HostConfig.SOCKET_URL_DEV : HostConfig.SOCKET_URL);
        // Cms Address obtained from configuration
        cmsURL = UtilsSharedPreferences.getSharedPreferences(mContext, "CMS_URL",
                isDev ? HostConfig.CMS_URL_DEV : HostConfig.CMS_URL);

        String isDebugS = UtilsSharedPreferences.getSharedPreferences(mContext, "IS_DEBUG", "");
        // Portal service address obtained from the configuration
        taolePortalService = UtilsSharedPreferences.getSharedPreferences(mContext, "TAOLE_PORTAL_SERVICE",
                isDev ? HostConfig.TAOLE_PORTAL_SERVICE_DEV : HostConfig.TAOLE_PORTAL_SERVICE);
        // BaseURL4 obtained from the Configuration
        baseURL4 = UtilsSharedPreferences.getSharedPreferences(mContext, "BASE_URL_4",
                isDev ? HostConfig.BASE_URL4_DEV : HostConfig.BASE_URL4);

        // Only the exact string "1" turns debug on; an empty, missing or other value such as
        // "true" leaves isDebug false.
        if (!UtilsString.isEmpty(isDebugS) && isDebugS.equals("1")) {
            isDebug = true;
        } else {
            isDebug = false;
        }
        // The map geocoder's address obtained from the configuration
        ServiceConstants.GET_BAIDU_ADDR_TO_LALO = UtilsSharedPreferences.getSharedPreferences(mContext, "BAIDU_GEOCODER_URL",
                ServiceConstants.GET_BAIDU_ADDR_TO_LALO);
        // Runs after GET_BAIDU_ADDR_TO_LALO has been overwritten from preferences, so init sees
        // the saved geocoder address if one exists.
        ServiceConstants.init(mContext);
        // Initialization of Module apllication
        initModuleApplication();
    }

    /**
     * Initialization of Module apllication
     */
    private static void initModuleApplication() {
        // Reads isDebug and icLauncherId, so it relies on initData having set the icon id and on
        // the isDebug value just resolved above.
        new ApplicationBaseLibrary(mContext, isDebug, icLauncherId);
        new ApplicationBaseModule(mContext, baseURL3, "picc-service", "MODULE_SIGN_PLACEHOLDER", "SECRET_PICC");
    }

    /**
     * Initial the data
     */
    private void initData() {
        mContext = this;
        try {
            // When the manifest has no meta-data bundle, getString throws on null and the
            // exception is swallowed, leaving CHANNEL_ID empty so that the default below applies.
            CHANNEL_ID = mContext.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL_ID");
        } catch (Exception e) {
        }
        ApplicationInfo.getInstance().initData(this);
        // Set the default value
        if (UtilsString.isEmpty(CHANNEL_ID)) {
            CHANNEL_ID = "melraro-official-website";
        }
        // Restores the id of the user who was logged in before the process restarted; it stays
        // empty when nothing was saved.
        loginUserId = SharedPreferencesUtil.getSharedPreferences(this, "userinfo_userId", "");
        version = ManifestUtil.getVersionCode(this);
        packageName = this.getPackageName();
        APP_TYPE = ManifestUtil.getAppType(this);
        // Marks the doctor client only when the manifest client value is exactly "1".
        isDoctor = "1".equals(ManifestUtil.getClient(this));
        icLauncherId = R.drawable.icon_patient;
        LogUtil.e(TAG, "##-->>onCreate();-->>SDK_INT:" + Build.VERSION.SDK_INT);
        // For a doctor below API 17, the tab type 0 makes restartApp open the activity named by
        // mainActivity instead of ActivityMain.
        if (isDoctor && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            Const.TYPE_MAIN_TAB_ACTIVITY = 0;
        // Initialize the ImageLoad
        mImgLoad = new ImageLoad(MyApplication.mContext);
        activityManager = ActivityManager.getActivityManagerInstance();
        // Loads the face text on a background thread so onCreate does not wait for it; its result
        // may not be ready when the first screen appears.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceConversionUtil.getInstace().getFileText(getApplicationContext());
            }
        }).start();
        if (!isDebug) {// Catch uncaught exceptions
            Thread.setDefaultUncaughtExceptionHandler(restartHandler);
        }
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal, and yield to the
        // UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with file names taken from MD5 hashes
        // of the image URIs.
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recently queued image first, which suits fast-scrolling lists where
        // older requests are no longer visible.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        if (isDebug) {
            config.writeDebugLogs();
        }
        config.threadPoolSize(3);
        // The image loader singleton can be initialised only once in the process, so this runs
        // once from onCreate.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * userdata handles user initialization data
     */

    private void initUserData() {
        UserData userdata = new UserData(mContext);
        userdata.setUserData();
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public void setActivityManager(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Removes the NOTICE_ID notification only when the app is in the foreground; in the background
     * it leaves it. The NotificationManager is fetched once and reused.
     */
    public void PushStopOrResume() {
        if (ExampleUtil.isRunningForeground(this)) {
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            manager.cancel(NOTICE_ID);
        }
    }

    /**
     * Clears saved login state, contacts and IM session, then opens a fresh task. A non-empty msg
     * opens ActivityMain carrying it as logoutMsg; an empty or null msg opens LoginScreen.
     */
    public void doLogout(Activity activity, String msg) {
        SharedPreferencesUtil.removeLogout(this);
        // Logout-related data initialization operation
        loginUserId = "";
        isInputPassword = false;
        ApplicationConstants ac = ApplicationConstants.getInstant(this);
        ac.clear();
        SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
        // commit writes synchronously, so the login prefs are empty before the new activity starts
        // reading them.
        sp.edit().clear().commit();

        // Created lazily and shared with doLogoutClear, so either method can run first.
        if (greenDaoContactRepository == null) {
            greenDaoContactRepository = new GreenDaoContactRepository(this);
        }
        /**
         * Delete the contact data from the database
         */
        greenDaoContactRepository.clear();
        Intent intentServiceTask = new Intent(this, ServiceTask.class);
        stopService(intentServiceTask);
        PushStopOrResume();
        // Disconnect connect and release service
        Intent intentService = new Intent(this, ServiceSocketConnect.class);
        // The socket service is started with logOut set to true instead of being stopped, which
        // lets it handle its own disconnect and release.
        intentService.putExtra("logOut", true);
        startService(intentService);
        //Exit Login
        IMdoLogout();
        Intent intent;
        if (!TextUtils.isEmpty(msg)) {
            intent = new Intent(this, ActivityMain.class);
            intent.putExtra("logoutMsg", msg);
        } else {
            intent = new Intent(this, LoginScreen.class);
            intent.putExtra("RESETPWD_OR_FORGETPWD", "resetPwdOrForgetPwd");
        }
        // CLEAR_TASK together with NEW_TASK removes every existing activity in the task, so Back
        // cannot return to screens from the logged-in session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Applies the transition only when a calling activity is given; a null activity still logs
        // out.
        if (activity != null)
            Const.overridePendingTransition(activity);
    }

    private void IMdoLogout() {

        // Asynchronous IM logout. Both callbacks only log, and local state was cleared before this
        // call, so an IM failure does not undo the logout.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtil.v(TAG, "##-->>\u73af\u4fe1\u9000\u51fa\u767b\u9646\u6210\u529f");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                LogUtil.v(TAG, "##-->>\u73af\u4fe1\u9000\u51fa\u767b\u9646\u5931\u8d25");
            }
        });
    }

    private GreenDaoContactRepository greenDaoContactRepository;

    /**
     * Clears the same login state and contacts as doLogout, but leaves services and notifications
     * alone and starts no activity. It also wipes the UtilsSharedPreferences store, where initURL
     * looks up its saved address overrides.
     */
    public void doLogoutClear() {
        SharedPreferencesUtil.removeLogout(this);
        // Logout-related data initialization operation
        loginUserId = "";
        isInputPassword = false;
        ApplicationConstants ac = ApplicationConstants.getInstant(this);
        ac.clear();
        SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
        sp.edit().clear().commit();
        UtilsSharedPreferences.clear(this);

        if (greenDaoContactRepository == null) {
            greenDaoContactRepository = new GreenDaoContactRepository(this);
        }
        /**
         * Delete the contact data from the database
         */
        greenDaoContactRepository.clear();
        IMdoLogout();
    }

    // Restart the app while it runs in the foreground
    public void restartApp() {
        if (ExampleUtil.isRunningForeground(this)) {
            Intent intent = null;
            // Defaults to "1" when nothing was ever stored, so a fresh install restarts into the
            // login screen.
            String isInMainValue = SharedPreferencesUtil.getSharedPreferences(this, "isInMain", "1");
            // With no token, or with isInMain set to "1", only LoginScreen is started, and the
            // process is not killed on this path.
            if (TextUtils.isEmpty(ApplicationConstants.getInstant(this).getToken()) || isInMainValue.equals("1")) {
                intent = new Intent(MyApplication.this, LoginScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // Doctor client uses the main activity named by mainActivity
                if (Const.TYPE_MAIN_TAB_ACTIVITY == 0 && isDoctor) {
                    try {
                        intent = new Intent(mContext, Class.forName(mainActivity));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Default ActivityMain
                else {
                    intent = new Intent(mContext, ActivityMain.class);
                }
                // The intent stays null when mainActivity names a missing class; in that case
                // nothing is started and the process keeps running.
                if (null != intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // Kills the current process right after asking for the main activity, so the
                    // app comes back in a new process with statics rebuilt by onCreate.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }


    /**
     * The only place that assigns mDaoSession, so getDaoSession returns null until this method has
     * run.
     */
    private void setupDatabase() {
        //The database classes are generated by GreenDao
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "doctorplus.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Close all activities
     */
    public static void finishAllActivity() {
        try {
            // Exceptions from any finish call are swallowed and end the loop, so activities after
            // a failing entry stay open.
            for (int i = 0; i < activitys.size(); i++) {
                if (activitys.get(i) != null) {
                    activitys.get(i).finish();
                }

            }
        } catch (Exception e) {
        }
    }


    private void initLocation() {
        String cityString = (String) SharedPreferencesUtil.getSharedPreferences(this,
                "SHARED_PREFERENCES_LOCATION_CITY", "");
        // Asks for a location only when no city was stored earlier; a saved city skips the
        // location request on every later start.
        if (TextUtils.isEmpty(cityString)) {
            getLocation();
        }
    }

    /**
     * Get Location Information
     */
    public void getLocation() {
        // Each call creates and registers a new LocationClient and replaces the field, so the
        // listener below stops only the latest one.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// GPS off
        option.setCoorType("bd09ll");// Set latitude and longitude coordinates
        option.setAddrType("all");
        // Network-first priority with GPS off and caching disabled gives a coarse but fresh fix,
        // enough to resolve the city.
        option.setPriority(2);// Network first
        option.disableCache(true);// Disable cache
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.requestLocation();
    }

    /**
     * Location Information Listen
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client on the first callback, so each getLocation call yields at most one
            // fix.
            if (mLocClient != null) {
                mLocClient.stop();
            }
            if (location != null) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                String addressString = location.getAddrStr();
                String provinceString = location.getProvince();
                String countryString = location.getCountry();
                String cityString = location.getCity();
                String cityCode = location.getCityCode();
                if (!TextUtils.isEmpty(latitude + "")) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(\u7ef4\u5ea6)\uff1a" + latitude);
                }
                if (!TextUtils.isEmpty(longitude + "")) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(\u7ecf\u5ea6)\uff1a" + longitude);
                }
                if (!TextUtils.isEmpty(addressString)) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(Address)\uff1a" + addressString);
                }
                if (!TextUtils.isEmpty(countryString)) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(Country)\uff1a" + countryString);
                }
                if (!TextUtils.isEmpty(provinceString)) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(Province)\uff1a" + provinceString);
                }
                // Saves and broadcasts only when both city and city code are non-empty; the
                // province is then saved even if it is empty. Without a city, nothing is stored
                // and the next start tries again.
                if (!TextUtils.isEmpty(cityString) && !TextUtils.isEmpty(cityCode)) {
                    LogUtil.v(TAG, "##-->>\u83b7\u53d6\u4f4d\u7f6e\u4fe1\u606f(City)\uff1a" + cityString + "-(CityCode)\uff1a" + cityCode);

                    SharedPreferencesUtil.setSharedPreferences(MyApplication.mContext, "SHARED_PREFERENCES_LOCATION_CITY", cityString);
                    SharedPreferencesUtil.setSharedPreferences(MyApplication.mContext, "SHARED_PREFERENCES_LOCATION_CITY_CODE", cityCode);
                    SharedPreferencesUtil.setSharedPreferences(MyApplication.mContext, "SHARED_PREFERENCES_LOCATION_PROVINCE", provinceString);
                    Intent intentBroadcastLocation = new Intent();
                    intentBroadcastLocation.setAction(Const.ACTION_GET_LOCATION);
                    // Listeners registered for Const.ACTION_GET_LOCATION learn that new city data
                    // is in preferences; the intent carries no extras.
                    MyApplication.mContext.sendBroadcast(intentBroadcastLocation);
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Initialises the IM SDK only in the main process, whose name equals the package name ignoring
     * case. Secondary processes and a null name from getAppName return early, so the SDK is not
     * initialised more than once.
     */
    public void initIM() {
        // ID of the current process
        int pid = android.os.Process.myPid();
        // Get the name of the process according to the process ID.
        String processAppName = getAppName(pid);
        // Only the main process (named like the package) initializes the SDK
        if (processAppName == null ||!processAppName.equalsIgnoreCase(mContext.getPackageName())) {
            Log.e(TAG, "enter the service process!");
            return;
        }
        // initOptions builds a fresh options object, including the push settings, on each call.
        EMClient.getInstance().init(mContext, initOptions());
        EMClient.getInstance().setDebugMode(true);
    }

    public EMOptions initOptions() {
        EMOptions options = new EMOptions();
        // The app key comes from EnvUtil, so the environment decides which IM account the client
        // connects to.
        options.setAppKey(EnvUtil.getIMAppkey());
        LogUtil.d(TAG, "##-->>\u73af\u4fe1AppKey:" + EnvUtil.getIMAppkey());
        // Do not automatically accept subscription requests
        options.setAcceptInvitationAlways(false);
        // Automatically login after APP is restarted
        options.setAutoLogin(true);
        // ACK is required
        options.setRequireAck(true);
        // Delivery confirmation is required
        options.setRequireDeliveryAck(true);
        // Do not sort by server time
        options.setSortMessageByServerTime(false);
        // Do not automatically accept group invitations
        options.setAutoAcceptGroupInvitation(false);
        // Keep messages after exiting the group
        options.setDeleteMessagesAsExitGroup(false);
        // The room owner is allowed to leave
        options.allowChatroomOwnerLeave(true);
        // Set push configuration
        setPushConfig(options);
        return options;
    }

    /**
     * Determine the running environment and set the push configuration
     *
     * @param options
     */
    private void setPushConfig(EMOptions options) {
        // Compares the environment name from EnvUtil against three fixed strings. Only a match on
        // the first sets the MiPush and Huawei push ids; any other value leaves the push settings
        // unset.
        String envTppe = EnvUtil.getEnv();
        if ("\u5f00\u53d1".equals(envTppe)) {
            // Mi push id, key setting
            options.setMipushConfig("MIPUSH_APP_ID_PLACEHOLDER", "MIPUSH_APP_KEY_PLACEHOLDER");
            // Huawei push id setting
            options.setHuaweiPushAppId("HUAWEI_PUSH_APP_ID_PLACEHOLDER");
        } else if ("\u6d4b\u8bd5".equals(envTppe)) {
        } else if ("\u9884\u53d1\u5e03".equals(envTppe)) {
        }
    }

    /**
     * check the name of the process according to PID
     *
     * @param pID
     * @return name of the process
     */
    public String getAppName(int pID) {
        // Scans the running processes for one whose pid matches and returns its name. It returns
        // null when no process matches, which initIM treats as a non-main process.
        String processName = null;
        android.app.ActivityManager am = (android.app.ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<android.app.ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            android.app.ActivityManager.RunningAppProcessInfo info = (android.app.ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
