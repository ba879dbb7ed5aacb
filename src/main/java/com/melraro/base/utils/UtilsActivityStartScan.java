/*
 * Runs a QR-code scan flow from an Activity. If no user id is saved it opens the login screen
 * first, then starts the scanner for a result; the hosting activity must forward onActivityResult
 * here. A scanned string containing the service QR host is routed by its path. A doctor link opens
 * that doctor's profile, a member-jump link shows a no-permission toast, and a group link fetches
 * the user's group list so that a member can go straight to the group chat. Any other content,
 * including text without the host, is offered in a confirm dialog that opens it as a URL. The
 * content, groupIdString and flag fields carry state between the scan result, the network reply
 * and the dialog buttons.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baozi.Zxing.ActivityScan;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.patients.picc.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilsActivityStartScan implements NetGetPostResult {

    private static final String TAG = "UtilsActivityStartScan";
    private Activity activity;
    private String groupIdString;// 群组ID
    /**
     * Names the request in flight, "getGroupList" or "getGroupInfo", so that doSuccess knows how
     * to read the reply.
     */
    private String flag;
    private UtilsDialog utilsDialog;
    /**
     * Holds the last scanned text, which the confirm button later parses as a URI.
     */
    private String content;
    /**
     * Distinct request codes 101, 102 and 103 keep the login, scan and group-application results
     * apart in onActivityResult.
     */
    private static final int ACTIVITY_RESULT_LOGIN = 101;
    private static final int ACTIVITY_RESULT_SCAN = 102;
    private static final int ACTIVITY_RESULT_APPLY_GROUP = 103;

    /**
     * The confirm button opens the stored scan content with the VIEW action, leaving it to the
     * system to pick an app that handles that URI.
     */
    private View.OnClickListener doConfirmDialogOn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(content);
            intent.setData(content_url);
            activity.startActivity(intent);
            Const.overridePendingTransition(activity);
        }
    };

    private View.OnClickListener doConfirmDialogOff = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            utilsDialog.dismissConfirm();
        }
    };

    public UtilsActivityStartScan(Activity activity) {
        this.activity = activity;
        utilsDialog = new UtilsDialog(activity);
    }

    public void startActivity() {
        // Re-read on every call and written into MyApplication.loginUserId, so the retry after
        // login sees the new id.
        MyApplication.loginUserId = SharedPreferencesUtil.getSharedPreferences(activity, "userinfo_userId", "");
        if (TextUtils.isEmpty(MyApplication.loginUserId)) {
            Intent intentLogin = new Intent(activity, LoginScreen.class);
            activity.startActivityForResult(intentLogin, ACTIVITY_RESULT_LOGIN);
        } else {
            Intent intent = new Intent(activity, ActivityScan.class);
            // The SCAN_MODE extra asks the scanner to read QR codes only.
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
            activity.startActivityForResult(intent, ACTIVITY_RESULT_SCAN);
        }
        Const.overridePendingTransition(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_LOGIN:
                    // After a successful login the whole method runs again; it now passes the id
                    // check and opens the scanner.
                    startActivity();
                    break;
                case ACTIVITY_RESULT_SCAN:
                    // An empty scan result is dropped without being parsed.
                    content = intent.getStringExtra("SCAN_RESULT");
                    String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                    // 扫描格式
                    if (!TextUtils.isEmpty(format)) {
                        LogUtil.v(TAG, "##-->>Scan result format:" + format);
                    }
                    // 获取扫描内容
                    if (!TextUtils.isEmpty(content)) {
                        LogUtil.v(TAG, "##-->>Scan result content:" + content);
                        parsingScanResult(content);
                    }
                    break;
                case ACTIVITY_RESULT_APPLY_GROUP:// 申请群组成功
                    utilsDialog.showToast(activity.getString(R.string.group_chat_setting_information_appay_ok));
                    break;
                default:
                    break;
            }
        }

    }

    private void parsingScanResult(String contents) {
        // Routing uses contains rather than a prefix match and tests doctor, then member-jump,
        // then group. A string that contains several of these paths takes the first one that
        // matches.
        if (contents.contains(ServiceConstants.QR_HOST)) {// 解析出接口host
            if (contents.contains(ServiceConstants.WAP_PICC_DOCTOR)) {// 医生
                String comparisonString;
                if (contents.contains("?")) {// 含有问号
                    // The query string is cut off first, so the id is the text after the path up
                    // to "?". Example: with doctor path P, "hostP42?from=app" becomes "hostP42",
                    // which splits on P into ["host", "42"], giving doctor id "42". split treats P
                    // as a regular expression and drops trailing empty pieces, so "hostP" gives a
                    // single piece and nothing opens.
                    comparisonString = contents.split("\\?")[0];
                } else {
                    comparisonString = contents;
                }
                String[] strings = comparisonString.split(ServiceConstants.WAP_PICC_DOCTOR);
                if (strings.length > 1) {
                    // The last piece is taken, so if the path occurs twice the id is whatever
                    // follows its last occurrence.
                    String doctorId = strings[strings.length - 1];
                    goDoctorInfo(doctorId);
                }

            } else if (contents.contains(ServiceConstants.WAP_JUMP_MEMBER)) {
                utilsDialog.showToast(activity.getString(com.melnevex.basemodule.R.string.group_chat_setting_no_right));
            } else if (contents.contains(ServiceConstants.WAP_GROUP)) {// 群组
                String comparisonString;
                if (contents.contains("?")) {// 含有问号
                    comparisonString = contents.split("\\?")[0];
                } else {
                    comparisonString = contents;
                }
                // Uses the same cut and split as the doctor branch; the piece after the group path
                // becomes the group id.
                String[] strings = comparisonString.split(ServiceConstants.WAP_GROUP);
                if (strings.length > 1) {
                    String groupId = strings[strings.length - 1];
                    goGroupInfo(groupId);
                }

            } else {// 其它
                showOpenUrl(contents);
            }
        } else {
            showOpenUrl(contents);
        }
    }

    private void showOpenUrl(String contents) {
        String title = activity.getString(com.melnevex.basemodule.R.string.msg_confirm_barcode_title);
        // The scanned text is appended to the message so the user sees exactly what will be opened
        // before confirming.
        String message = activity.getString(R.string.msg_confirm_barcode_message) + contents;
        String btOkText = activity.getString(R.string.msg_confirm_barcode_ok);
        String btOffText = activity.getString(R.string.msg_confirm_barcode_cancel);
        utilsDialog.showConfirm(title, message, btOkText, btOffText, doConfirmDialogOn, doConfirmDialogOff);
    }

    private void goDoctorInfo(String userId) {
        // An empty id opens nothing.
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(activity, DoctorInfoScreen.class);
            intent.putExtra("doctorId", userId);
            activity.startActivity(intent);
            Const.overridePendingTransition(activity);
        }
    }

    private void goGroupInfo(String groupId) {
        // The id and flag are stored before the request because the reply arrives later in
        // doSuccess, which compares the listed groups against groupIdString.
        groupIdString = groupId;
        flag = "getGroupList";
        // Without a network connection no request is sent and nothing is shown to the user.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            String url = ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_GROUP;
            // Sent with no parameters; a successful reply comes back through doNetGetPostResult
            // with what equal to 1.
            new NetGetPost(activity, true, this).execute(url, null, activity.getString(R.string.msg_loading), "GET");
        }
    }

    private void getGroupInfo(String groupId) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            flag = "getGroupInfo";
            // The scanned id is sent as the group_id query parameter.
            String url = ServiceConstants.BASEURL + ServiceConstants.GET_GROUP_INFO + "?group_id=" + groupId;
            new NetGetPost(activity, true, this).execute(url, null, activity.getString(R.string.msg_loading), "GET");
        }

    }

    /**
     * 获取数据
     */
    private void doSuccess(Object obj) {
        try {
            if (flag.equals("getGroupList")) {// 获取群列表
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.e(TAG, "##-->>Get group list：" + obj.toString());

                    JSONObject jsonObjectData = (JSONObject) obj;
                    // The reply must carry a groups array. Each entry's group_id is compared with
                    // the scanned id, and the loop stops at the first match.
                    if (!jsonObjectData.isNull("groups")) {
                        boolean isGroup = false;// 是否是该群
                        JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("group_id")) {
                                String group_id = jsonObject.getString("group_id");
                                if (groupIdString.equals(group_id)) {
                                    isGroup = true;
                                    break;
                                }
                            }
                        }
                        // If the user is a member, the group chat opens directly; otherwise
                        // getGroupInfo requests the group's details.
                        if (isGroup) {
                            Intent intent = new Intent(activity, ActivityGroupChat.class);
                            intent.putExtra("groupId", groupIdString);
                            activity.startActivity(intent);
                            Const.overridePendingTransition(activity);
                        } else {
                            getGroupInfo(groupIdString);
                        }
                    }
                }
            } else if (flag.equals("getGroupInfo")) {// 获取群信息
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {
        // Only a message with what equal to 1 is passed on to doSuccess; every other code is
        // ignored.
        switch (msg.what) {
            case 1:
                doSuccess(msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void doNetGetPostResultNew(Object obj) {

    }
}
