/*
 * Opens an activity only after a user is logged in, sending the caller to the login screen first
 * when no user id is saved. The caller's Intent is kept in a field, so the same launch can be
 * retried once the hosting activity forwards a successful login result to onActivityResult. An
 * intent whose ACTIVITY_B extra is "ActivityRemoteTreatment" is not started directly. Instead, a
 * GET request asks the server whether a remote treatment already exists for the user, and the
 * reply decides between the info screen and the new-request screen. The Context must be an
 * Activity, because it is cast for startActivityForResult and for the transition.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melnevex.base.utils.UtilsMy;
import com.melraro.base.activity.ActivityRemoteTreatment;
import com.melraro.base.activity.ActivityRemoteTreatmentInfo;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements NetGetPostResult so that NetGetPost can hand the remote-treatment reply back through
 * doNetGetPostResultNew.
 */
public class UtilsActivityStart implements NetGetPostResult {
    private static final String TAG = "UtilsActivityStart";
    private Context context;
    private Intent intent;
    /**
     * Extra key the caller sets on its Intent to ask for the remote-treatment check instead of a
     * plain launch.
     */
    public static final String ACTIVITY_B = "ACTIVITY_B";
    private String activityB;
    private String flag;
    private GreenDaoUserInfoRepository greenDaoUserInfoRepository;
    private UtilsDialog utilsDialog;

    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    private String flagDialog;
    /**
     * Request code for the login screen; onActivityResult reacts only to this code when the result
     * is RESULT_OK.
     */
    private static final int ACTIVITY_RESULT_LOGIN = 100;

    public UtilsActivityStart(Context context) {
        this.context = context;
        utilsDialog = new UtilsDialog(context);
        greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(context);
    }

    public void startActivity(Intent intent) {
        this.intent = intent;
        // The saved id is copied into the shared MyApplication.loginUserId on every call, so the
        // request URL built later uses the current value.
        MyApplication.loginUserId = SharedPreferencesUtil.getSharedPreferences(context, "userinfo_userId", "");
        if (TextUtils.isEmpty(MyApplication.loginUserId)) {
            Intent intentLogin = new Intent(context, LoginScreen.class);
            ((Activity) context).startActivityForResult(intentLogin, ACTIVITY_RESULT_LOGIN);
        } else {
            activityB = intent.getStringExtra(ACTIVITY_B);
            if (!TextUtils.isEmpty(activityB) && activityB.equals("ActivityRemoteTreatment")) {
                startActivity2();
            } else {
                context.startActivity(intent);
            }
        }
        // Runs after both branches, so the transition also applies when the login screen is the
        // one opened.
        Const.overridePendingTransition((Activity) context);
    }

    /**
     * The hosting Activity must forward its own onActivityResult here. With RESULT_OK for the
     * login code, startActivity runs again with the stored Intent, which now passes the login
     * check. Any other code or result is ignored, so a cancelled login drops the launch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_LOGIN:
                    startActivity(this.intent);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void doNetGetPostResult(Message msg) {
    }

    private void doSuccess(Object obj) {
    }

    private void startActivity2() {
        if (!TextUtils.isEmpty(activityB) && activityB.equals("ActivityRemoteTreatment")) {
            // The user id fills the format placeholder of the existence-check URL. The request is
            // a GET with an empty parameter map, and its reply arrives in doNetGetPostResultNew.
            String url = String.format(ServiceConstants.GET_REMOTE_TREATMENT_EXIST,MyApplication.loginUserId);
            LogUtil.v(TAG, "##-->>startActivity2RemoteTreatment url:" + url);
            Map<String, String> params = new HashMap<String, String>();
            NetGetPost netGetPost = new NetGetPost(context, true, this, true);
            netGetPost.execute(url, params, context.getString(R.string.msg_wait), "GET");
        } else {
            context.startActivity(intent);
            Const.overridePendingTransition((Activity) context);
        }
    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        // Only this object-form callback is acted on; doNetGetPostResult is empty, so the
        // existence reply must arrive here.
        doSuccessGetRemoteTreatmentExist(obj);
    }

    /**
     * 判断远程会诊是否存在
     */
    private void doSuccessGetRemoteTreatmentExist(Object obj) {
        // A null response or a missing "exist" field opens nothing. Any parse error is logged
        // and shown as the service error toast; a malformed reply opens nothing.
        JSONObject jsonObjectResponse = (JSONObject) obj;
        try {
            if (jsonObjectResponse != null) {
                JSONObject jsonObjectResult = UtilsMy.getJSONObject(jsonObjectResponse, "result");
                // When exist is true the info screen opens, carrying the reply's data object; when
                // it is false the remote-treatment request screen opens instead.
                if (!jsonObjectResult.isNull("exist")) {
                    boolean exist = jsonObjectResult.getBoolean("exist");
                    if (exist) {
                        JSONObject jsonObjectData = UtilsMy.getJSONObject(jsonObjectResult, "data");
                        Intent intent = new Intent(context, ActivityRemoteTreatmentInfo.class);
                        if (jsonObjectData != null) {
                            // The data object is passed as JSON text under INTENT_EXTRA_DATA; when
                            // data is absent, the info screen opens without that extra.
                            intent.putExtra("INTENT_EXTRA_DATA", jsonObjectData.toString());
                        }
                        context.startActivity(intent);
                        Const.overridePendingTransition((Activity) context);
                    } else {
                        Intent intent = new Intent(context, ActivityRemoteTreatment.class);
                        context.startActivity(intent);
                        Const.overridePendingTransition((Activity) context);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.v(TAG, "##-->>doSuccessGetRemoteTreatmentExist error:" + e);
            utilsDialog.showToast(context.getString(R.string.service_error));
        }
    }

}
