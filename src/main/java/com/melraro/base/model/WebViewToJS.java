/*
 * Exposes methods to page scripts in a WebView through @JavascriptInterface and relays them to the
 * host. Scripts push share data and a page title that the host reads later through the getters,
 * and most click callbacks post an empty message with a fixed code to the host Handler when one
 * was supplied. A group click starts a chain: the user's group list is requested, handlerNet
 * receives the reply, and doSuccess opens the group chat if the id is in that list or requests the
 * group's info if it is not. The flag field tells doSuccess which request a reply belongs to.
 */
package com.melraro.base.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.melnevex.basemodule.R;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.melraro.base.activity.DoctorInfoScreen;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.net.NetGetPost;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Js调用Android的方法
 */
public class WebViewToJS {
    private static final String TAG = "WebViewToJS";
    private Context context;
    private String flag;
    private String titleJs = "";
    private String title = "";
    private String content = "";
    private String hendUrl = "";
    private String shareUrl = "";
    private Handler handler;
    private String groupIdString;

    /**
     * Only this constructor sets handler; with the other one, each callback skips posting its
     * message.
     */
    public WebViewToJS(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

    }

    public WebViewToJS(Context context) {
        this.context = context;
    }

    /**
     * Stores the raw share values and posts code 1 so the host can read them through getTitle,
     * getContent, getHendUrl and getShareUrl.
     */
    @JavascriptInterface
    public boolean setCourseInfo(String title, String content, String hendUrl, String shareUrl) {
        LogUtil.e(TAG, "##-->>setCourseInfo();");
        this.title = title;
        this.content = content;
        this.hendUrl = hendUrl;
        this.shareUrl = shareUrl;
        if (handler != null)
            handler.sendEmptyMessage(1);
        return true;
    }




    /**
     * Decodes HTML in the title before storing it, so titleJs holds plain text; an empty or null
     * title is stored unchanged.
     */
    @JavascriptInterface
    public boolean setTitle(String title) {
        LogUtil.e(TAG, "##-->>setTitle();");
        if (!TextUtils.isEmpty(title)) {
            title = Html.fromHtml(title).toString();
            LogUtil.e(TAG, "##-->>setTitle();" + title);
        }
        this.titleJs = title;
        return true;
    }

    @JavascriptInterface
    public int getClientType() {
        LogUtil.e(TAG, "##-->>getClientType();");
        // Returns 1 for a doctor client and 2 for any other client.
        return MyApplication.isDoctor ? 1 : 2;
    }

    @JavascriptInterface
    public boolean onClickApplyGroup(String url) {
        // The id is the last path segment: "a/group/42" gives "42". String.split drops trailing
        // empty parts, so "a/group/42/" also gives "42".
        String[] strings = url.split("/");
        String groupId = strings[strings.length - 1];
        LogUtil.e("ActivityWeb", "##-->>groupId:" + groupId);
        goGroupInfo(groupId);
        return true;
    }

    @JavascriptInterface
    public boolean onClickApplyConsult(String url) {
        return true;
    }

    @JavascriptInterface
    public boolean onClickDoctorInfo(String url) {
        // Takes the last path segment as the doctor id and opens the doctor screen only for
        // non-doctor clients; an empty id opens nothing.
        String[] strings = url.split("/");
        String doctorId = strings[strings.length - 1];
        if (!TextUtils.isEmpty(doctorId)) {
            if (!MyApplication.isDoctor) {
                Intent intent = new Intent(context, DoctorInfoScreen.class);
                intent.putExtra("doctorId", doctorId);
                context.startActivity(intent);
            }
        }
        return true;
    }

    @JavascriptInterface
    public void onClickClose() {
        // Codes posted to the host are 2 for close, 3 for both go-back overloads and 4 for the
        // order callback.
        if (handler != null) handler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public void onClickGoBack(String title) {
        LogUtil.e(TAG, "##-->>onClickGoBack()");
        if (handler != null) handler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void onClickGoBack() {
        LogUtil.e(TAG, "##-->>onClickGoBack()");
        if (handler != null) handler.sendEmptyMessage(3);
    }

    @JavascriptInterface
    public void immediatelyOrderOnH5() {
        LogUtil.e(TAG, "##-->>onClickGoBack()");
        if (handler != null) handler.sendEmptyMessage(4);
    }


    /**
     * Each call parses the stored value as HTML again and stores the result, so the markup is gone
     * from the field after the first call.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            title = Html.fromHtml(title).toString();
            LogUtil.e(TAG, "##-->>getTitle();" + title);
        }
        return title;
    }

    public String getContent() {
        if (!TextUtils.isEmpty(content)) {
            content = Html.fromHtml(content).toString();
            LogUtil.e(TAG, "##-->>getContent();" + content);
        }
        return content;
    }

    public String getHendUrl() {
        LogUtil.v(TAG, "##-->>hendUrl：" + hendUrl);
        return hendUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitleJs() {
        return titleJs;
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates this
     * object. Only what 1 reaches doSuccess, with the reply in obj.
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
     * 我的会诊群
     */
    private void goGroupInfo(String groupId) {
        // groupIdString and flag are set before the network check, so they change even when no
        // request is sent.
        groupIdString = groupId;
        flag = "getGroupList";
        if (NetworkUtil.isNetworkAvailable(context)) {
            String url = ServiceConstants.BASEURL + ServiceConstants.GET_DOCTOR_MY_GROUP;
            NetGetPost netpost = new NetGetPost(context, handlerNet);
            // The reply comes back through handlerNet, where flag getGroupList routes it to the
            // list branch of doSuccess.
            netpost.execute(url, null, context.getString(R.string.msg_loading), "GET");
        }
    }

    private void getGroupInfo(String groupId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            flag = "getGroupInfo";
            String url = ServiceConstants.BASEURL + ServiceConstants.GET_GROUP_INFO + "?group_id=" + groupId;
            NetGetPost netpost = new NetGetPost(context, handlerNet);
            netpost.execute(url, null, context.getString(R.string.msg_loading), "GET");
        }

    }

    /**
     * Expects obj to be a JSONObject; a failed cast or a failed JSON read is caught and ends
     * processing with no action taken.
     */
    private void doSuccess(Object obj) {
        try {
            if (flag.equals("getGroupList")) {
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    LogUtil.e(TAG, "##-->>得到我的会诊群：" + obj.toString());
                    JSONObject jsonObjectData = (JSONObject) obj;
                    if (!jsonObjectData.isNull("groups")) {
                        boolean isGroup = false;
                        JSONArray jsonArray = jsonObjectData.getJSONArray("groups");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.isNull("group_id")) {
                                String group_id = jsonObject.getString("group_id");
                                // A match stops the scan at once; entries without group_id are
                                // skipped.
                                if (groupIdString.equals(group_id)) {
                                    isGroup = true;
                                    break;
                                }
                            }

                        }
                        if (isGroup) {
                            Intent intent = new Intent(context, ActivityGroupChat.class);
                            intent.putExtra("groupId", groupIdString);
                            context.startActivity(intent);
                            // Needs context to be an Activity for the transition; the chat screen
                            // has already been started when this cast runs.
                            Const.overridePendingTransition((Activity) context);
                        } else {
                            getGroupInfo(groupIdString);
                        }
                    }
                }
            } else if (flag.equals("getGroupInfo")) {
            }

        } catch (Exception e) {
        }
    }

}
