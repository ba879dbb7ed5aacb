/*
 * Shows a group chat's members in a four-column grid, loading them from the server one page of 60
 * at a time, with pull-down to reload from the first page and a pull-up callback to fetch the
 * next. onCreate sets up the views, reads the intent extras, sends the first request and then
 * attaches listeners. initNet posts the request through BaseActivity.TimeConsumingTask, and the
 * answer returns through doSuccess, doFailed or doError; these share the page counter and the flag
 * string that names the pending request. Tapping a member either hands that member back to the
 * caller or opens a profile screen whose class name is read from manifest meta-data. A note edited
 * on a patient's detail screen is written back into the list in onActivityResult.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.basemodule.chat.R;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.AdapterGroupChatMembers;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.widgets.PullToRefreshBase;
import com.melraro.base.widgets.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组成员页
 *
 */
public class ActivityGroupMembers extends BaseNavigateActivityMod {
    private static final String TAG = "ActivityGroupMembers";
    /**
     * flag holds the name of the request last sent; doSuccess compares it with "getGroupMembers"
     * and "deleterGroupMember" to choose how to treat the response.
     */
    private String flag, activity_type, groupLordId, imGroupId, group_id, groupInfoId, userId;
    /**
     * The same list instance is handed to the adapter, so it is always cleared or appended in
     * place and followed by notifyDataSetChanged; grid positions index this list directly.
     */
    private List<GroupChatMembers> groupChatMembers = new ArrayList<GroupChatMembers>();
    private GridView group_members_gv_members;
    private PullToRefreshGridView mPullListView;
    /**
     * One-based page number, raised before a load-more request and lowered again on any failure so
     * the next attempt asks for the same page: if page 3 fails, page drops back to 2 and the next
     * pull-up requests 3 again.
     */
    private int page = 1; // 页码
    private static final int size = 60;
    /**
     * Stays -1 until onClickDeleterGroupMember records a position; the delete branch of doSuccess
     * uses it as an index into groupChatMembers.
     */
    private int deletePosition = -1;//删除的位置
    private AdapterGroupChatMembers adapterGroupChatMembers;
    /**
     * Passed to the request task only for the first request; initNet clears it right after
     * executing.
     */
    private boolean isFirstOpen = true;
    /**
     * Request code for the patient detail screen, whose result may carry an edited note.
     */
    private static final int RESULT_REQUEST_NOTE_CHANGE = 7;
    private String mainClassName = "";
    /**
     * Formats the "last updated" label of the pull-down header as month-day and hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because initData attaches the adapter to the grid
        // that initView looks up.
        setContentView(R.layout.activity_group_members_v2);

        initView();
        initData();
        initNet();
        initListener();
    }

    private void initView() {
        mPullListView = (PullToRefreshGridView) findViewById(R.id.group_members_gv_members);
        mPullListView.setPullLoadEnabled(false);
        // Pull-up gestures are turned off and scroll loading is turned on, so further pages arrive
        // through onPullUpToRefresh via the widget's scroll loading.
        mPullListView.setScrollLoadEnabled(true);
        group_members_gv_members = mPullListView.getRefreshableView();
        group_members_gv_members.setNumColumns(4);

        // The top-bar button is labelled "edit" here; whether it shows is decided in initData.
        setSaveTextView(R.string.edit);
    }

    private void initData() {
        Intent intent = getIntent();

        activity_type = intent.getStringExtra("intent_type");
        groupLordId = intent.getStringExtra("groupLordId"); // 所有者ID
        group_id = intent.getStringExtra("group_id"); //群id
        imGroupId = intent.getStringExtra("iMgroupId"); // 环信群ID
        groupInfoId = intent.getStringExtra("groupInfoId");
        // The account id comes from shared preferences and defaults to an empty string when none
        // is stored.
        userId = UtilsSharedPreferences.getSharedPreferences(this,
                "SHARED_PREFERENCES_ACCOUNT_ID", "");
        boolean isMyGroup = intent.getBooleanExtra("isMyGroup", false);
        // The edit button is shown only when the caller passes isMyGroup as true; a missing extra
        // counts as false.
        if (isMyGroup) {
            setSaveVisibility(true);
        } else {
            setSaveVisibility(false);
        }

        // The adapter is given the member list itself and the owner id groupLordId.
        adapterGroupChatMembers = new AdapterGroupChatMembers(this,
                groupChatMembers, "", false, false, false, 1, groupLordId);

        group_members_gv_members.setAdapter(adapterGroupChatMembers);

    }

    /**
     * Sends one request for the current page. With no network it ends both refresh animations and
     * undoes the page increment, so a failed load-more does not skip a page.
     */
    private void initNet() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            // Set before the request starts so that doSuccess parses the response as a member
            // list.
            flag = "getGroupMembers";
            Map<String, String> params = new HashMap<String, String>();
            String url = ServiceConstantsMod.GET_GROUP_MENBER_MORE;
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());// 类型
            params.put("imGroupId", imGroupId);// 环信群id
            params.put("groupId", group_id);// 群id
            params.put("page", page + "");
            params.put("size", size + "");
            // The task runs asynchronously; nothing after this line can rely on the response
            // having arrived.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, isFirstOpen);
            t.execute(url, params, "请稍后...", "POST");
            isFirstOpen = false;
        } else {
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            // Page never drops below 1; a pull-down has already set it to 1, so there is nothing
            // to undo.
            if (page > 1) page--;
        }
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a date.
        return (0 == time) ? "" : mDateFormat.format(new Date(time));
    }

    private void initListener() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String text = formatDateTime(System.currentTimeMillis());
                mPullListView.setLastUpdatedLabel(text);
                // Resetting to 1 makes doSuccess clear the list before adding the reloaded
                // members.
                page = 1; // 重置页码
                initNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The increment happens before the request; doFailed, doError and the no-network
                // path undo it.
                page++;
                initNet();
            }
        });

        group_members_gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps one-to-one onto groupChatMembers, since the adapter reads
                // that same list.
                String user_id = groupChatMembers.get(position).getUser_id();
                // Picker mode: when the caller passes "intent_type_value1", the tapped member's id
                // and name go back as the result and the screen closes through the top-bar back
                // handler.
                if (!TextUtils.isEmpty(activity_type)
                        && activity_type.equals("intent_type_value1")) {
                    Intent intent = new Intent();
                    // specify additional payload data
                    intent.putExtra("userId",
                            groupChatMembers.get(position).getUser_id());
                    intent.putExtra("userName",
                            groupChatMembers.get(position).getName());
                    setResult(RESULT_OK, intent);
                    onClickTopBack(null);
                } else {
                    groupChatMembers.get(position).getUtype();
                    String isPatient = groupChatMembers.get(position).getIsPatient();
                    String isDoctors = groupChatMembers.get(position).getIsDoctor();
                    String isAdmin = groupChatMembers.get(position).getIsAdmin();
                    String appCode = groupChatMembers.get(position).getAppCode();

                    UtilsLog.d(TAG, "##-->>环信appCode:" + appCode);
                    try {
                        // In the doctor app, doctors and admins open the doctor info screen and
                        // patients open a friend detail screen for a result; a member with none of
                        // these flags set does nothing.
                        if (ApplicationInfo.getInstance().isDoctor) {  //用户登录是医生App
                            // The flags hold "1" when set, because doSuccess turns the JSON
                            // integers into strings; "1".equals also copes with a flag that was
                            // never filled in.
                            if ("1".equals(isDoctors) || "1".equals(isAdmin)) {
                                // The target class name is looked up in this activity's manifest
                                // meta-data under the given key; if Class.forName cannot find it,
                                // the exception is caught below and the tap has no effect.
                                mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupMembers.this, getComponentName(), "ActivityDoctorInfo");
                                Intent intent = new Intent(ActivityGroupMembers.this,
                                        Class.forName(mainClassName));
                                intent.putExtra("userId", user_id);
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityGroupMembers.this);
                            } else if ("1".equals(isPatient)) {
                                mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupMembers.this, getComponentName(), "FriendDetailChat");
                                Intent intent = new Intent(ActivityGroupMembers.this,
                                        Class.forName(mainClassName));
                                intent.putExtra("userId", user_id);
                                intent.putExtra("userHead", groupChatMembers.get(position).getIco());
                                intent.putExtra("userName", groupChatMembers.get(position).getName());
                                intent.putExtra("accountType", appCode);
                                // Started for a result so that a note edited there comes back
                                // through onActivityResult.
                                startActivityForResult(intent, RESULT_REQUEST_NOTE_CHANGE);
                                Const.overridePendingTransition(ActivityGroupMembers.this);
                            }
                        } else {
                            if ("1".equals(isDoctors) || "1".equals(isAdmin)) {
                                // 打开医生资料页
                                Intent intent;
                                // In the other apps, app types 3 and 4 open DoctorInfoScreen with
                                // a "doctorId" extra, and every other type opens
                                // ActivityDoctorInfo with "userId".
                                int appType = ApplicationInfo.getInstance().getAppType();
                                if (3 == appType
                                        || 4 == appType) {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupMembers.this, getComponentName(), "DoctorInfoScreen");
                                    intent = new Intent(ActivityGroupMembers.this, Class.forName(mainClassName));
                                    intent.putExtra("doctorId", user_id);
                                } else {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupMembers.this, getComponentName(), "ActivityDoctorInfo");
                                    intent = new Intent(ActivityGroupMembers.this,
                                            Class.forName(mainClassName));
                                    intent.putExtra("userId", user_id);
                                }
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityGroupMembers.this);
                            } else {
                                // A member who is neither doctor nor admin can be opened only when
                                // it is the logged-in user's own entry; tapping anyone else shows
                                // a no-permission toast.
                                if (!TextUtils.isEmpty(user_id) && user_id.equals(ApplicationInfo.getInstance().loginUserId)) {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupMembers.this, getComponentName(), "FriendDetail");
                                    UtilsLog.d(TAG, "##-->>mainClassName:" + mainClassName);
                                    Intent intent;
                                    intent = new Intent(ActivityGroupMembers.this, Class.forName(mainClassName));
                                    intent.putExtra("userId", user_id);
                                    startActivity(intent);
                                    Const.overridePendingTransition(ActivityGroupMembers.this);
                                } else {
                                    showToast(getString(R.string.group_chat_setting_no_right));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while resolving or starting the screen is only printed, so
                        // the tap silently does nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onClickSave(View view) {
        // The save button only redraws the grid from the current list; no request is sent.
        adapterGroupChatMembers.notifyDataSetChanged();
    }

    public void onClickDeleterGroupMember(int position) {
        // Only stores the position; the member is removed from the list when the delete response
        // reaches doSuccess.
        deletePosition = position;
    }


    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();
    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
        // Both refresh indicators are ended whichever gesture started the request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        if (flag.equals("getGroupMembers")) {// 刷新数据操作
            // Page 1 replaces the list, while later pages are appended to it.
            if (page == 1) {
                groupChatMembers.clear();
            }
            // The size before parsing is kept so that members added by a failed later page can be
            // trimmed off again.
            int loadedBefore = groupChatMembers.size();
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>getGroupMembers:" + obj.toString());
                try {
                    int total = 0;
                    JSONObject jsonObject = (JSONObject) obj;
                    // Without totalCount the total stays 0, so hasMoreData turns false and no
                    // further pages are offered.
                    if (!jsonObject.isNull("totalCount")) {
                        total = jsonObject.getInt("totalCount");
                    }
                    // Without items nothing is appended, the adapter is not notified, and
                    // hasMoreData keeps its previous value.
                    if (!jsonObject.isNull("items")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GroupChatMembers groupChatMember = new GroupChatMembers();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            // Each field is copied only when present and non-empty, so the model
                            // keeps its defaults for missing fields.
                            if (!jsonObject2.isNull("name")) {
                                String realname = jsonObject2.getString("name");
                                if (!TextUtils.isEmpty(realname)) {
                                    groupChatMember.setName(realname);
                                }
                            }
                            if (!jsonObject2.isNull("avatar")) {
                                String head = jsonObject2.getString("avatar");
                                if (!TextUtils.isEmpty(head)) {
                                    groupChatMember.setIco(head);
                                }
                            }
                            if (!jsonObject2.isNull("isDoctor")) {
                                // Integer flags become strings, for example 1 becomes "1", which
                                // is what the click handler compares against.
                                String isDoctor = jsonObject2.getInt("isDoctor") + "";
                                if (!TextUtils.isEmpty(isDoctor)) {
                                    groupChatMember.setIsDoctor(isDoctor);
                                }
                            }
                            if (!jsonObject2.isNull("isPatient")) {
                                String isPatient = jsonObject2.getInt("isPatient") + "";
                                if (!TextUtils.isEmpty(isPatient)) {
                                    groupChatMember.setIsPatient(isPatient);
                                }
                            }
                            if (!jsonObject2.isNull("isAdmin")) {
                                String isAdmin = jsonObject2.getInt("isAdmin") + "";
                                if (!TextUtils.isEmpty(isAdmin)) {
                                    groupChatMember.setIsAdmin(isAdmin);
                                }
                            }
                            if (!jsonObject2.isNull("memberId")) {
                                String user_id = jsonObject2.getString("memberId");
                                if (!TextUtils.isEmpty(user_id)) {
                                    groupChatMember.setUser_id(user_id);
                                }
                            }
                            if (!jsonObject2.isNull("utype")) {
                                String utype = jsonObject2.getString("utype");
                                if (!TextUtils.isEmpty(utype)) {
                                    groupChatMember.setUtype(utype);
                                }
                            }
                            if (!jsonObject2.isNull("identify")) {
                                String identify = jsonObject2.getString("identify");
                                if (!TextUtils.isEmpty(identify)) {
                                    groupChatMember.setIdentify(identify);
                                }
                            }
                            // 处理备注问题
                            if (!jsonObject2.isNull("remark")) {
                                String remark = jsonObject2.getString("remark");
                                if (!TextUtils.isEmpty(remark)) {
                                    groupChatMember.setRemark(remark);
                                }
                            }
                            if (!jsonObject2.isNull("appCode")) {
                                String appCode = jsonObject2.getString("appCode");
                                if (!TextUtils.isEmpty(appCode)) {
                                    groupChatMember.setAppCode(appCode);
                                }
                            }
                            groupChatMembers.add(groupChatMember);
                        }
                        adapterGroupChatMembers.notifyDataSetChanged();
                        // More pages remain while the server total exceeds what is loaded: with a
                        // total of 130, two pages of 60 give 120 and more is offered; the third
                        // page brings 130 and loading stops.
                        mPullListView.setHasMoreData(total > groupChatMembers.size() ? true : false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error after page 1, the items this page added are removed and the
                    // page number steps back; on page 1, whatever was parsed before the error
                    // stays in the list.
                    if (page > 1) {
                        groupChatMembers.subList(loadedBefore, groupChatMembers.size()).clear();
                        page--;
                    }
                    adapterGroupChatMembers.notifyDataSetChanged();
                    showToast("加载失败");
                } catch (Exception e) {
                }
            }
        } else if (flag.equals("deleterGroupMember")) {// 删除数据操作
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                LogUtil.v(TAG, "##-->>删除组成员结果：" + obj.toString());
            }
            Intent intent = new Intent();
            intent.setAction(Const.ACTION_GROUP_MEMBERS_DELETE);
            // The id must be read before the remove call below; after it, deletePosition would
            // point at a different member or past the end of the list.
            intent.putExtra(Const.ACTION_GROUP_MEMBERS_DELETE, groupChatMembers.get(deletePosition).getUser_id());
            sendBroadcast(intent);
            groupChatMembers.remove(deletePosition);
            adapterGroupChatMembers.notifyDataSetChanged();
        }
    }

    @Override
    protected void doFailed(Object obj) {
        // A failed request ends the refresh animations and rolls back a load-more page, as the
        // no-network path in initNet does.
        super.doFailed(obj);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        if (page > 1) page--;
    }

    @Override
    protected void doError() {
        // Errors are handled the same way as failures: refresh ends and the page rolls back.
        super.doError();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        if (page > 1) page--;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results returned with RESULT_OK are processed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_REQUEST_NOTE_CHANGE:
                    String userNote = data.getStringExtra("userNote");
                    String userId = data.getStringExtra("userId");
                    for (int i = 0; i < groupChatMembers.size(); i++) {
                        // The first member whose id matches gets the new note, and this screen
                        // sets its own OK result so its caller knows a note changed.
                        if (groupChatMembers.get(i).getUser_id().equals(userId)) {
                            groupChatMembers.get(i).setRemark(userNote);
                            adapterGroupChatMembers.notifyDataSetChanged();
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            break;
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
