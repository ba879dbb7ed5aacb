/*
 * Shows and edits the settings of one group chat: name, head image, description, member grid, pin,
 * restriction and do-not-disturb toggles, plus routes to member, profile and QR screens. onCreate
 * binds views, reads the group ids and display values from the launching Intent, attaches
 * listeners and sends one POST for the group details. The reply comes back through
 * doNetGetPostResultNew, which copies JSON fields into this activity's fields and the shared
 * member list, and then upViewData applies role-based visibility and binds or refreshes the grid
 * adapter. menuType is shared state: click handlers set it before a confirm dialog or menu opens,
 * and doConfirmAction, doConfirmDialogOff and the menu callbacks branch on it. A broadcast
 * receiver lives from onCreate to onDestroy and keeps the member list and the apply badge current.
 */
package com.melraro.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsLog;
import com.melnevex.base.utils.UtilsSDCard;
import com.melnevex.basemodule.chat.R;
import com.melnevex.chat.ui.ActivityGroupChat;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivityMod;
import com.melraro.base.adapter.AdapterGroupChatMembers;
import com.melraro.base.application.ApplicationInfo;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstantsMod;
import com.melraro.base.database.MessageManager;
import com.melraro.base.model.GroupChatMembers;
import com.melraro.base.net.NetGetPostResult;
import com.melraro.base.ui.view.MyDialog;
import com.melraro.base.ui.view.MyGridView;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.TakePicUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements NetGetPostResult so the background request started in initNet can hand its parsed
 * JSON back to doNetGetPostResultNew on this instance.
 */
public class ActivityGroupChatSetting extends BaseNavigateActivityMod implements NetGetPostResult {

    private final static String TAG = "ActivityGroupChatSetting";
    /**
     * Upper bound on how many parsed members are kept for the grid; with 25 members in a reply,
     * all 25 are parsed but only the first 20 are added.
     */
    private int size = 20;
    private MyGridView group_chat_setting_gv_members;// 群成员
    private CheckBox group_chat_setting_cb_top_chat;// 置顶聊天
    private RelativeLayout group_chat_setting_rl_members_more;//群成员管理
    private RelativeLayout group_chat_setting_rl_name;// 群聊名称
    private RelativeLayout group_chat_setting_rl_clear_chat_record;// 清除聊天记录
    private RelativeLayout group_chat_setting_rl_report;// 投诉举报
    private RelativeLayout group_chat_setting_rl_cover;// 群头像
    private RelativeLayout group_chat_setting_rl_qr_code;//二维码
    private RelativeLayout group_chat_setting_rl_assistant;//设置副手
    private RelativeLayout group_chat_setting_rl_apply;//成员申请
    private RelativeLayout group_chat_setting_rl_group_info;//群信息
    private TextView group_chat_setting_tv_name;
    private TextView group_chat_setting_tv_assistant;
    private TextView group_chat_setting_tv_group_info_content;
    private ImageView group_chat_setting_iv_cover;
    private ImageView group_chat_setting_iv_qr_code;
    private ImageView group_chat_setting_iv_apply;
    private Button group_chat_setting_bt_logout;
    private CheckBox group_chat_setting_cb_patient_message_no_show;
    private CheckBox group_chat_setting_cb_message_do_not_disturb;
    private LinearLayout group_chat_setting_ll_name_cover;
    private RelativeLayout group_chat_setting_rl_patient_message_no_show;
    private TextView group_chat_setting_tv_patient_message_no_show_notice;
    private TextView group_chat_setting_rl_assistant_divider;
    private TextView group_chat_setting_rl_apply_divider;

    private List<GroupChatMembers> groupChatMembers = new ArrayList<GroupChatMembers>();
    private AdapterGroupChatMembers adapterGroupChatMembers;
    private MyDialog dialogMenu;
    private Button dialog_menu_bt_1;
    private Button dialog_menu_bt_2;
    /**
     * Each request code is a distinct int so onActivityResult can tell which launched screen is
     * returning; the photo chain runs IMAGE or CAMERA, then CROP.
     */
    private final static int IMAGE_REQUEST_CODE = 0;
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static int CROP_REQUEST_CODE = 2;
    private final static int RESULT_REQUEST_CODE = 3;
    private final static int RESULT_REQUEST_FIND_DOCTOR = 4;
    private final static int RESULT_REQUEST_CHOOSE_PATIENTS = 5;
    private final static int RESULT_REQUEST_ASSISTANT = 6;
    private final static int RESULT_REQUEST_NOTE_CHANGE = 7;
    private final static int RESULT_REQUEST_NOTE_CHANGE2 = 8;
    /**
     * Selects what the shared confirm and menu callbacks do: 3 is set for clearing history, 4 by
     * onClickDeleterGroupMember, 5 by the logout button; doConfirmAction acts on 3 and 6, the
     * camera item on 0 and 1, the gallery item only on 1.
     */
    private int menuType = 0;
    /**
     * Path the camera writes to; it is saved in onSaveInstanceState and restored in onCreate so
     * the CAMERA result can still rebuild the file Uri if the activity was recreated while the
     * camera app was in front.
     */
    private String tempFile;// 拍照or 裁剪 生成图片url地址
    private String fatherId;
    private String groupId;
    private String groupInfoId;
    private String groupName;
    private String groupNameCache;
    private String groupHead;
    private String member_count;
    private String groupLordId;
    private int reportPositon = -1;
    private int deletePosition = -1;
    /**
     * Starts at "100", which is the value that maps to an unchecked restriction box when the
     * server reply is parsed, and the value doConfirmAction resets it to.
     */
    private String is_restrict = "100";
    private String introCache;
    private String intro;
    private String type = "";
    /**
     * Recomputed in upViewData by comparing groupLordId with the login user id; it decides whether
     * name and description taps open edit dialogs or read-only ones.
     */
    private boolean isMyGroup = false;//是否是群主
    private boolean isDoctor = false;
    private boolean isFollowUp = false;// 是否是随访聊天
    private String userId;
    private DisplayImageOptions options;

    /**
     * Shared-preferences key whose mere presence marks this group as pinned for this user; built
     * once in initData.
     */
    private String isTopKey;
    /**
     * Tags which request is in flight; doNetGetPostResultNew only parses a reply when this is
     * "IMGroupInfo".
     */
    private String flag = "";
    private boolean isShow = true;
    /**
     * Cleared at the start of upViewData and set again at its end, so it is false only while the
     * views are being re-laid out.
     */
    private boolean isOnClick = false;//是否可以点击下一层界面 发送过网络请求之后 自动变为true

    private ArrayList<String> groupMemberUserIds = new ArrayList<>();
    private ArrayList<String> groupMemberUserIds2 = new ArrayList<>();
    /**
     * Holds the user ids from the "administrators" array of the last reply; upViewData scans it to
     * set isAssistant.
     */
    private ArrayList<String> groupMemberUserIds3 = new ArrayList<>();
    private boolean isAssistant = false;//我是副手

    /**
     * Fully qualified class name read through ManifestUtil from this component's meta-data under a
     * key such as "FriendDetail", then loaded with Class.forName to build the Intent.
     */
    private String mainClassName = "";
    private String testQRcode = "http://wap.clinic-host.example/qrcode/group/";
    /**
     * Id used both in the group-info URL and for the IM conversation, while groupId is used for
     * the local message store, the pin key and the apply badge.
     */
    private String iMgroupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tempFile is restored before anything else so a camera result delivered after recreation
        // finds the path it wrote to.
        if (savedInstanceState != null) {
            tempFile = savedInstanceState.getString("tempFile");
        }
        setContentView(R.layout.activity_group_chat_setting);
        // Order matters: views must exist before initData sets text and checked state, initData
        // must fill groupId and iMgroupId before initNet builds the URL, and listeners are
        // attached after initData so the initial setChecked of the pin box does not run its
        // listener.
        initView();
        initData();
        initListener();
        initNet();

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver();//注册广播
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the camera output path across process or configuration recreation.
        outState.putString("tempFile", tempFile);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Leaves delete mode whenever the screen comes back to the front, so the grid never
        // resumes with delete markers showing.
        if (adapterGroupChatMembers != null && adapterGroupChatMembers.isShowDelete()) {
            adapterGroupChatMembers.setShowDelete(false);
            adapterGroupChatMembers.notifyDataSetChanged();
        }
        // Re-reads the pending-apply list from preferences on every resume, since another screen
        // may have changed it.
        upView();
    }

    private void initView() {

        group_chat_setting_gv_members = (MyGridView) findViewById(R.id.group_chat_setting_gv_members);
        group_chat_setting_cb_top_chat = (CheckBox) findViewById(R.id.group_chat_setting_cb_top_chat);
        group_chat_setting_rl_members_more = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_members_more);
        group_chat_setting_rl_name = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_name);
        group_chat_setting_rl_clear_chat_record = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_clear_chat_record);
        group_chat_setting_rl_report = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_report);
        group_chat_setting_rl_cover = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_cover);
        group_chat_setting_rl_qr_code = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_qr_code);
        group_chat_setting_rl_assistant = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_assistant);
        group_chat_setting_rl_apply = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_apply);
        group_chat_setting_rl_group_info = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_group_info);
        group_chat_setting_tv_name = (TextView) findViewById(R.id.group_chat_setting_tv_name);
        group_chat_setting_tv_assistant = (TextView) findViewById(R.id.group_chat_setting_tv_assistant);
        group_chat_setting_tv_group_info_content = (TextView) findViewById(R.id.group_chat_setting_tv_group_info_content);
        group_chat_setting_iv_cover = (ImageView) findViewById(R.id.group_chat_setting_iv_cover);
        group_chat_setting_iv_qr_code = (ImageView) findViewById(R.id.group_chat_setting_iv_qr_code);
        group_chat_setting_iv_apply = (ImageView) findViewById(R.id.group_chat_setting_iv_apply);
        group_chat_setting_bt_logout = (Button) findViewById(R.id.group_chat_setting_bt_logout);
        group_chat_setting_ll_name_cover = (LinearLayout) findViewById(R.id.group_chat_setting_ll_name_cover);
        group_chat_setting_rl_patient_message_no_show = (RelativeLayout) findViewById(R.id.group_chat_setting_rl_patient_message_no_show);
        group_chat_setting_cb_patient_message_no_show = (CheckBox) findViewById(R.id.group_chat_setting_cb_patient_message_no_show);
        group_chat_setting_cb_message_do_not_disturb = (CheckBox) findViewById(R.id.group_chat_setting_cb_message_do_not_disturb);
        group_chat_setting_tv_patient_message_no_show_notice = (TextView) findViewById(R.id.group_chat_setting_tv_patient_message_no_show_notice);
        group_chat_setting_rl_assistant_divider = (TextView) findViewById(R.id.group_chat_setting_rl_assistant_divider);
        group_chat_setting_rl_apply_divider = (TextView) findViewById(R.id.group_chat_setting_rl_apply_divider);


    }

    private void initData() {
        // Shows the assistant counter with 0 against a limit of 5 until the reply's administrators
        // array replaces it.
        group_chat_setting_tv_assistant.setText(getString(R.string.viewpager_indicator, 0, 5));

        // Copies the base class's isDoctor() result into the field used by grid tap routing and
        // passed to the adapter.
        if (isDoctor()) {
            isDoctor = true;
        } else {
            isDoctor = false;
        }

        // Every load state (loading, empty Uri, failure) falls back to the same default group
        // logo; the 999 corner radius rounds typical-size square images into circles, and RGB_565
        // halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.group_chat_logo_default)
                .showImageForEmptyUri(R.drawable.group_chat_logo_default)
                .showImageOnFail(R.drawable.group_chat_logo_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(999))
                .build();

        Intent intent = getIntent();
        // These extras may be absent; later uses guard name and head with TextUtils.isEmpty, and
        // the server reply can overwrite them.
        groupName = intent.getStringExtra("groupName");
        groupHead = intent.getStringExtra("groupHead");
        type = intent.getStringExtra("type");
        groupId = intent.getStringExtra("groupId");
        iMgroupId = intent.getStringExtra("iMgroupId");

        userId = ApplicationInfo.getInstance().loginUserId;
        // With userId "u1" and groupId "g9" the key is "u1 group_idg9"; a missing groupId yields
        // the text "null" in its place.
        isTopKey = userId + " group_id" + groupId;

        // Only the presence of the key is checked, not its stored value.
        group_chat_setting_cb_top_chat.setChecked(SharedPreferencesUtil.contains(this, isTopKey));

    }


    private void upViewData() {

        // False while the layout below is being changed, true again once the adapter is bound or
        // refreshed.
        isOnClick = false;
        if (!TextUtils.isEmpty(groupName)) {
            group_chat_setting_tv_name.setText(groupName);
        }
        if (!TextUtils.isEmpty(groupHead)) {
            ImageLoader.getInstance().displayImage(groupHead, group_chat_setting_iv_cover, options);
        }

        // Reset before each scan so a user removed from the administrators list loses the flag on
        // the next reply.
        isAssistant = false;

        for (int i = 0; i < groupMemberUserIds3.size(); i++) {
            if (groupMemberUserIds3.get(i).equals(userId)) {
                isAssistant = true;
            }
        }//如果我是副手 显示成员申请

        // Owner view: the button is labelled for dissolving the group and the restriction,
        // assistant and apply rows are shown. Non-owners get the leave label, the restriction and
        // assistant rows hidden, and the apply row only when they are in the administrators list.
        if (!TextUtils.isEmpty(groupLordId) && groupLordId.equals(userId)) {
            isMyGroup = true;
            group_chat_setting_bt_logout.setText(getString(R.string.group_chat_setting_dissolution_logout));
            group_chat_setting_ll_name_cover.setVisibility(View.VISIBLE);
            group_chat_setting_rl_patient_message_no_show.setVisibility(View.VISIBLE);
            group_chat_setting_tv_patient_message_no_show_notice.setVisibility(View.VISIBLE);
            group_chat_setting_rl_assistant_divider.setVisibility(View.VISIBLE);
            group_chat_setting_rl_apply_divider.setVisibility(View.VISIBLE);
            group_chat_setting_rl_assistant.setVisibility(View.VISIBLE);
            group_chat_setting_rl_apply.setVisibility(View.VISIBLE);
        } else {
            isMyGroup = false;
            group_chat_setting_bt_logout.setText(getString(R.string.group_chat_setting_deleter_logout));
            group_chat_setting_ll_name_cover.setVisibility(View.VISIBLE);
            group_chat_setting_rl_patient_message_no_show.setVisibility(View.GONE);
            group_chat_setting_tv_patient_message_no_show_notice.setVisibility(View.GONE);
            group_chat_setting_rl_assistant_divider.setVisibility(View.GONE);
            group_chat_setting_rl_assistant.setVisibility(View.GONE);

            if (isAssistant) {
                group_chat_setting_rl_apply_divider.setVisibility(View.VISIBLE);
                group_chat_setting_rl_apply.setVisibility(View.VISIBLE);
            } else {
                group_chat_setting_rl_apply_divider.setVisibility(View.GONE);
                group_chat_setting_rl_apply.setVisibility(View.GONE);
            }
        }

        // isFollowUp becomes true when type is empty or "7"; nothing here sets it back to false.
        if (TextUtils.isEmpty(type) || "7".equals(type)) {
            isFollowUp = true;
        }
        // The adapter is built once with the role flags and groupLordId passed by value at that
        // moment; later calls only notify, relying on groupChatMembers being the same list
        // instance that the reply parser clears and refills.
        if (adapterGroupChatMembers == null) {
            adapterGroupChatMembers = new AdapterGroupChatMembers(this, groupChatMembers, userId,
                    isMyGroup, isDoctor, isFollowUp,groupLordId);
            group_chat_setting_gv_members.setAdapter(adapterGroupChatMembers);
        } else {
            adapterGroupChatMembers.notifyDataSetChanged();
        }
        isOnClick = true;


    }

    private void initListener() {

        group_chat_setting_rl_group_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner gets an editable dialog pre-filled with intro; others get a read-only
                // dialog showing the displayed description, or the view's hint text when none is
                // set.
                if (isMyGroup) {
                    showConfirmEditMore(R.string.group_chat_setting_name_dialog_info, R.string
                            .group_chat_setting_name_dialog_info, intro);
                } else {
                    String content = group_chat_setting_tv_group_info_content.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        content = group_chat_setting_tv_group_info_content.getHint().toString();
                    }
                    showConfirmOnlyOk(getString(R.string.group_chat_setting_group_info), content);
                }
            }
        });

        group_chat_setting_rl_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        group_chat_setting_rl_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        group_chat_setting_rl_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Started for result with RESULT_REQUEST_NOTE_CHANGE2 so that returning with RESULT_OK
        // leads to the member-reload branch in onActivityResult.
        group_chat_setting_rl_members_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityGroupChatSetting.this, ActivityGroupMembers.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("iMgroupId", iMgroupId);
                intent.putExtra("groupInfoId", groupInfoId);
                intent.putExtra("userId", userId);
                intent.putExtra("isMyGroup", isMyGroup);
                intent.putExtra("groupLordId", groupLordId);
                startActivityForResult(intent, RESULT_REQUEST_NOTE_CHANGE2);
                Const.overridePendingTransition(ActivityGroupChatSetting.this);
            }
        });
        group_chat_setting_rl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to ShowDialogMiddle.
                ShowDialogMiddle();
            }
        });
        // 清除聊天记录
        group_chat_setting_rl_clear_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuType must be 3 before the dialog opens because doConfirmAction reads it when
                // the user confirms.
                menuType = 3;
                showConfirmCustom(getString(R.string.group_chat_setting_clear_chat_record),
                        getString(R.string.message_clear_record).toString());
            }
        });
        group_chat_setting_rl_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is what the edit or read-only dialog starts with.
                String name = group_chat_setting_tv_name.getText().toString();
                if (isMyGroup) {
                    showConfirmEdit2(R.string.group_chat_setting_name_dialog_title,
                            R.string.group_chat_setting_name_dialog_title, name);
                } else {
                    showConfirmOnlyOk(getString(R.string.group_chat_setting_name), name);
                }
            }
        });
        // 群头像
        group_chat_setting_rl_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        group_chat_setting_gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the member count map to members; the position equal to the count
                // opens the QR screen, and the next one has no action.
                if (position < groupChatMembers.size()) {
                    String user_id = groupChatMembers.get(position).getUser_id();
                    String utype = groupChatMembers.get(position).getUtype();
                    String isPatient = groupChatMembers.get(position).getIsPatient();
                    String isDoctors = groupChatMembers.get(position).getIsDoctor();
                    String isAdmin = groupChatMembers.get(position).getIsAdmin();
                    String appCode = groupChatMembers.get(position).getAppCode();

                    UtilsLog.d(TAG, "##-->>环信appCode:" + appCode);
                    Intent intent;
                    try {
                        // Routing when the viewer is a doctor: a member who is neither doctor nor
                        // admin opens the chat-detail screen only if marked as patient, otherwise
                        // nothing happens; doctors and admins open the doctor-info screen.
                        if (isDoctor) {
                            if (!"1".equals(isDoctors) && !"1".equals(isAdmin)) {//患者或者成员
                                if ("1".equals(isPatient)) {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                            getComponentName(), "FriendDetailChat");
                                    intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                            mainClassName));
                                    intent.putExtra("userId", user_id);
                                    intent.putExtra("userHead", groupChatMembers.get(position).getIco());
                                    intent.putExtra("userName", groupChatMembers.get(position).getName());
                                    intent.putExtra("accountType", appCode);

                                    // Started for result so a changed note comes back as userNote
                                    // and userId and is applied to the matching member in
                                    // onActivityResult.
                                    startActivityForResult(intent, RESULT_REQUEST_NOTE_CHANGE);
                                    Const.overridePendingTransition(ActivityGroupChatSetting.this);
                                }
                            } else {//医生或管理员 显示用户信息
                                mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                        getComponentName(), "ActivityDoctorInfo");
                                intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                        mainClassName));
                                intent.putExtra("userId", user_id);
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityGroupChatSetting.this);
                            }

                        } else {
                            // Routing when the viewer is not a doctor: ordinary members can open
                            // only their own detail page and get a no-permission toast for anyone
                            // else; doctors and admins open a doctor screen.
                            if (!"1".equals(isDoctors) && !"1".equals(isAdmin)) {//患者或者成员
                                if (!TextUtils.isEmpty(user_id) && user_id.equals(ApplicationInfo.getInstance().loginUserId)){
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                            getComponentName(), "FriendDetail");
                                    UtilsLog.d(TAG, "##-->>mainClassName:" + mainClassName);
                                    intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                            mainClassName));
                                    intent.putExtra("userId", user_id);
                                    startActivity(intent);
                                    Const.overridePendingTransition(ActivityGroupChatSetting.this);
                                }else {
                                    showToast(getString(R.string.group_chat_setting_no_right));
                                }
                            } else {
                                int type = ApplicationInfo.getInstance().getAppType();
                                // App types 3 and 4 use the screen keyed "DoctorInfoScreen" with
                                // the id under "doctorId"; every other type uses
                                // "ActivityDoctorInfo" with "userId".
                                if (3 == type || 4 == type) {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                            getComponentName(), "DoctorInfoScreen");
                                    intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                            mainClassName));
                                    intent.putExtra("doctorId", user_id);
                                }else {
                                    mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                            getComponentName(), "ActivityDoctorInfo");
                                    intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                            mainClassName));
                                    intent.putExtra("userId", user_id);
                                }
                                startActivity(intent);
                                Const.overridePendingTransition(ActivityGroupChatSetting.this);
                            }
                        }
                    } catch (Exception e) {
                        // A missing meta-data value or unloadable class ends up here, so the tap
                        // only logs a stack trace.
                        e.printStackTrace();
                    }

                } else if (position == groupChatMembers.size()) {
                    try {
                        mainClassName = ManifestUtil.getActivityMetaValue(ActivityGroupChatSetting.this,
                                getComponentName(), "ActivityGroupChatSettingQRcode");
                        Intent intent = new Intent(ActivityGroupChatSetting.this, Class.forName(
                                mainClassName));
                        // The QR payload is a JSON string such as {"groupid":"f1","inviter":"u1"};
                        // groupid comes from fatherId in the server reply, and while fatherId is
                        // still null org.json's put drops that key, leaving only inviter.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("groupid", fatherId);
                        jsonObject.put("inviter", ApplicationInfo.getInstance().loginUserId);
                        intent.putExtra("Group_QRcodeUrl", jsonObject.toString());
                        intent.putExtra("Group_Name", groupName);
                        intent.putExtra("Group_Head", groupHead);

                        startActivity(intent);
                        Const.overridePendingTransition(ActivityGroupChatSetting.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == (groupChatMembers.size() + 1)) {

                }
            }
        });

        group_chat_setting_cb_top_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pin state is kept as presence of isTopKey; the contains checks skip redundant
                // writes and removals.
                if (isChecked) {
                    if (!SharedPreferencesUtil.contains(ActivityGroupChatSetting.this, isTopKey))
                        SharedPreferencesUtil.setSharedPreferences(ActivityGroupChatSetting.this, isTopKey, isTopKey);

                } else {
                    if (SharedPreferencesUtil.contains(ActivityGroupChatSetting.this, isTopKey))
                        SharedPreferencesUtil.remove(ActivityGroupChatSetting.this, isTopKey);
                }
            }
        });
        group_chat_setting_cb_patient_message_no_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        //退出
        group_chat_setting_bt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only records menuType 5.
                menuType = 5;
            }
        });

        group_chat_setting_cb_message_do_not_disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

    }


    /**
     * Public callback that only records menuType 4.
     */
    public void onClickDeleterGroupMember(int position) {
        menuType = 4;
    }

    private void initNet() {
        // Nothing is sent when no network is available, and nothing retries later; the screen then
        // shows only Intent-provided values.
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = "IMGroupInfo";
            Map<String, String> params = new HashMap<>();
            // The URL is a format template filled with iMgroupId; when iMgroupId is empty the
            // template is sent unformatted.
            String url = ServiceConstantsMod.GET_GROUPINFO_BY_ID;
            if (!TextUtils.isEmpty(iMgroupId)) {
                url = String.format(url, iMgroupId);
            }
            params.put("accountType", ApplicationInfo.getInstance().getAccountType());
            params.put("isMember", "1");
            params.put("isMemberNum", "1");
            params.put("role", "1");

            // The task receives this activity as its result callback, so the reply is delivered to
            // doNetGetPostResultNew; the execute arguments are URL, form params, loading text and
            // HTTP method.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(ActivityGroupChatSetting
                    .this, this, true);
            t.execute(url, params, "正在加载...", "POST");
            isShow = false;
        }
    }

    @Override
    public void doNetGetPostResult(Message msg) {

    }

    @Override
    public void doNetGetPostResultNew(Object obj) {
        try {
            // The reply is cast to JSONObject; any other type throws and lands in the catch at the
            // end.
            if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                JSONObject jsonObject = (JSONObject) obj;
                if ("IMGroupInfo".equals(flag)) {//群信息
                    LogUtil.v(TAG, "##-->>群信息:" + jsonObject);
                    if (!jsonObject.isNull("result")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("result");
                        // Each scalar field is overwritten only when present and non-empty, so
                        // Intent-provided name and head survive a reply that omits them.
                        if (!jsonObjectData.isNull("logo") && !TextUtils.isEmpty(jsonObjectData.getString("logo"))) {
                            groupHead = jsonObjectData.getString("logo");//logo
                        }if (!jsonObjectData.isNull("fatherId") && !TextUtils.isEmpty(jsonObjectData.getString("fatherId"))) {
                            fatherId = jsonObjectData.getString("fatherId");//fatherId
                        }
                        if (!jsonObjectData.isNull("id") && !TextUtils.isEmpty(jsonObjectData.getString("id"))) {
                            groupInfoId = jsonObjectData.getString("id");//id
                        }
                        if (!jsonObjectData.isNull("name") && !TextUtils.isEmpty(jsonObjectData.getString("name"))) {
                            groupName = jsonObjectData.getString("name");//群名称
                        }

                        if (!jsonObjectData.isNull("user_id") && !TextUtils.isEmpty(jsonObjectData.getString
                                ("user_id"))) {
                            groupLordId = jsonObjectData.getString("user_id");//群主

                        }
                        if (!jsonObjectData.isNull("member_count") && !TextUtils.isEmpty(jsonObjectData.getString
                                ("member_count"))) {
                            member_count = jsonObjectData.getString("member_count");//群成员数
                        }

                        // "100" maps to unchecked, "200" to checked, anything else to unchecked;
                        // the key being absent leaves both the field and the box unchanged.
                        if (!jsonObjectData.isNull("is_restrict")) {
                            is_restrict = jsonObjectData.getString("is_restrict");
                            if (!TextUtils.isEmpty(is_restrict) && is_restrict.equals("100")) {
                                group_chat_setting_cb_patient_message_no_show.setChecked(false);
                            } else if (!TextUtils.isEmpty(is_restrict) && is_restrict.equals("200")) {
                                group_chat_setting_cb_patient_message_no_show.setChecked(true);

                            } else {
                                group_chat_setting_cb_patient_message_no_show.setChecked(false);
                            }

                        }
                        // "1" checks the do-not-disturb box, "0" or any other value unchecks it.
                        if (!jsonObjectData.isNull("isFazed")) {
                            String is_fazed = jsonObjectData.getString("isFazed");
                            if (!TextUtils.isEmpty(is_fazed) && is_fazed.equals("0")) {
                                group_chat_setting_cb_message_do_not_disturb.setChecked(false);
                            } else if (!TextUtils.isEmpty(is_fazed) && is_fazed.equals("1")) {
                                group_chat_setting_cb_message_do_not_disturb.setChecked(true);
                            } else {
                                group_chat_setting_cb_message_do_not_disturb.setChecked(false);
                            }

                        }


                        // The field and the label are set together; an absent or empty description
                        // keeps the previous text, or the hint, in place.
                        if (!jsonObjectData.isNull("description") && !TextUtils.isEmpty(jsonObjectData.getString("description"))) {
                            intro = jsonObjectData.getString("description");
                            group_chat_setting_tv_group_info_content.setText(jsonObjectData.getString("description"));//群介绍
                        }
                        if (!jsonObjectData.isNull("administrators")) {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("administrators");

                            // The counter is formatted with the array length and the fixed limit
                            // 5, and the id list is rebuilt from scratch so stale assistants are
                            // dropped.
                            group_chat_setting_tv_assistant.setText(getString(R.string.viewpager_indicator, jsonArray.length(), 5));
                            groupMemberUserIds3.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {//遍历副手
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                if (!jsonObject1.isNull("user_id") && !TextUtils.isEmpty(jsonObject1.getString("user_id"))) {
                                    groupMemberUserIds3.add(jsonObject1.getString("user_id"));
                                }
                            }

                        }

                        if (!jsonObjectData.isNull("members")) {
                            // Cleared in place rather than replaced because the adapter holds this
                            // same list.
                            groupChatMembers.clear();

                            JSONArray jsonArray = jsonObjectData.getJSONArray("members");
                            LogUtil.v(TAG, "##-->>得到群成员：" + jsonArray.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {//遍历群成员
                                GroupChatMembers groupChatMember = new GroupChatMembers();

                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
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
                                if (!jsonObject2.isNull("remark")) {
                                    String remark = jsonObject2.getString("remark");
                                    if (!TextUtils.isEmpty(remark)) {
                                        groupChatMember.setRemark(remark);
                                    }
                                }
                                if (!jsonObject2.isNull("isDoctor")) {
                                    // getInt converts the value to an int and appending "" turns
                                    // it into text such as "1" or "0", which is what the tap
                                    // routing compares against "1"; a non-numeric value throws,
                                    // aborting the rest of the parse through the outer catch.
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
                                if (!jsonObject2.isNull("imUserName")) {
                                    String imUserName = jsonObject2.getString("imUserName");
                                    if (!TextUtils.isEmpty(imUserName)) {
                                        groupChatMember.setImUserName(imUserName);
                                    }
                                }
                                if (!jsonObject2.isNull("appCode")) {
                                    String appCode = jsonObject2.getString("appCode");
                                    if (!TextUtils.isEmpty(appCode)) {
                                        groupChatMember.setAppCode(appCode);
                                    }
                                }
                                // Enforces the size cap while still parsing every element of the
                                // array.
                                if (groupChatMembers.size() < size) {
                                    groupChatMembers.add(groupChatMember);
                                }

                            }
                            // The more-members row is shown only for a non-empty list when
                            // ApplicationInfo.isDoctor is true; for a non-empty list in a
                            // non-doctor app its visibility is left as it was.
                            if (jsonArray.length() > 0) {
                                if (ApplicationInfo.isDoctor)
                                    group_chat_setting_rl_members_more.setVisibility(View.VISIBLE);
                            } else {
                                group_chat_setting_rl_members_more.setVisibility(View.GONE);
                            }
                            // upViewData runs only when the reply contains a members array; a
                            // reply without one leaves roles, buttons and the grid as they were.
                            upViewData();

                        }


                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or cast error is logged, and fields already assigned before the failure
            // keep their new values.
            e.printStackTrace();
        }


    }

    @Override
    protected void doSuccess(Object obj) {
        super.doSuccess(obj);
    }

    private void initNetGetGroupMemberID() {
    }

    private void initNetGetGroupMember() {
    }

    private void initNetIs_restrict() {
    }


    @Override
    protected void doConfirmEditActionMore(String groupIntro) {
    }

    @Override
    protected void doConfirmEditAction(String groupNameCache) {
    }

    @Override
    protected void doConfirmAction() {
        super.doConfirmAction();
        // Acts on the menuType recorded by the click that opened the confirm dialog.
        switch (menuType) {
            case 3:// 清除聊天记录
                // History is cleared in the local message store by user and groupId, then in the
                // IM conversation by iMgroupId.
                MessageManager.deleteMessageGroup(ActivityGroupChatSetting.this, userId, groupId);
                EMClient.getInstance().chatManager().getConversation(iMgroupId).clearAllMessages();
                Intent intent = new Intent(ActivityGroupChatSetting.this, ActivityGroupChat.class);
                // The result Intent tells the chat screen to drop its shown messages, and
                // onClickTopBack then closes this screen so the result is delivered.
                intent.putExtra("isClearGroupMessage", true);
                setResult(RESULT_OK, intent);
                onClickTopBack(null);
                break;
            case 6:
                // Confirming case 6 resets the restriction value to "100" before
                // initNetIs_restrict runs.
                is_restrict = "100";
                initNetIs_restrict();
                break;
        }
    }


    @Override
    protected void doConfirmDialogOff() {
        super.doConfirmDialogOff();
        // Dismissing the dialog in case 6 checks the restriction box again, putting it back in its
        // checked state.
        switch (menuType) {
            case 6:
                group_chat_setting_cb_patient_message_no_show.setChecked(true);
                break;
        }
    }

    private void showDialogMenu(String string1, String string2) {
        // The dialog and its two buttons are built on the first call and reused; later calls only
        // relabel and show it.
        if (dialogMenu == null) {
            LayoutInflater inflater = getLayoutInflater();
            View customerView = inflater.inflate(R.layout.dialog_menu, null);
            dialog_menu_bt_1 = (Button) customerView
                    .findViewById(R.id.dialog_menu_bt_1);
            dialog_menu_bt_2 = (Button) customerView
                    .findViewById(R.id.dialog_menu_bt_2);

            dialogMenu = new MyDialog(ActivityGroupChatSetting.this, R.style.DialogLoading);
            // 将view添加到dialog中
            dialogMenu.setContentView(customerView);
            // 获取Dialog所在的窗体
            Window dialogWindow = dialogMenu.getWindow();
            // 设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            // 获得窗体的属性
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 窗口的宽度为屏幕宽度的5/6
            lp.width = ScreenUtil.getWidth(this) / 6 * 5;

            dialogWindow.setAttributes(lp);
        }
        // An empty label leaves the button's previous text in place.
        if (!TextUtils.isEmpty(string1))
            dialog_menu_bt_1.setText(string1);
        if (!TextUtils.isEmpty(string2))
            dialog_menu_bt_2.setText(string2);
        dialogMenu.show();

    }

    /**
     * 拍照
     */
    @Override
    public void onClickAddPatients(View view) {
        // Requires showDialogMenu to have run, since dialogMenu is created there.
        dialogMenu.dismiss();
        switch (menuType) {
            case 0:
            case 1:
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A new path is made before launching so the CAMERA branch of onActivityResult can
                // rebuild the file Uri from tempFile.
                tempFile = TakePicUtil.getLocalImgPath(this);
                // 判断存储卡是否可用，存储照片文件
                if (UtilsSDCard.hasSDcard()) {
                    // The output Uri is set only when external storage is present; without it the
                    // camera result carries no file at tempFile.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(tempFile)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                Const.overridePendingTransition(ActivityGroupChatSetting.this);
                break;
        }

    }

    /**
     * 从相册获取
     */
    @Override
    public void onClickAddDoctor(View view) {
        dialogMenu.dismiss();
        switch (menuType) {
            // Only menuType 1 opens the gallery picker, so the menu offers gallery only for that
            // type.
            case 1:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                Const.overridePendingTransition(ActivityGroupChatSetting.this);
                break;
        }

    }

    /**
     * 取消
     */
    @Override
    public void onClickCancel(View view) {
        // Closes the bottom menu without changing menuType.
        dialogMenu.dismiss();
    }


    public void ShowDialogMiddle() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result is ignored entirely, including the super call at the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    Uri ur = data.getData();
                    // Gallery and camera results both go through cropping before previewImage gets
                    // the CROP result.
                    startPhotoZoom(ur);
                    break;
                case CAMERA_REQUEST_CODE:
                    // Depends on tempFile being the same path written by onClickAddPatients, which
                    // is why it is saved and restored across recreation.
                    Uri ur1 = Uri.fromFile(new File(tempFile));
                    startPhotoZoom(ur1);
                    break;
                case CROP_REQUEST_CODE:
                    previewImage(data);
                    break;
                case RESULT_REQUEST_CHOOSE_PATIENTS:
                    initNetGetGroupMember();
                    break;
                case RESULT_REQUEST_FIND_DOCTOR:
                    initNetGetGroupMember();
                    break;
                case RESULT_REQUEST_ASSISTANT:
                    // After the assistant screen returns, the whole group info is reloaded so the
                    // counter, roles and members update together.
                    initNet();
                    break;
                case RESULT_REQUEST_NOTE_CHANGE:
                    String userNote = data.getStringExtra("userNote");
                    String userId = data.getStringExtra("userId");
                    // Applies the note to the first member whose id matches and stops, refreshing
                    // the grid once.
                    for (int i = 0; i < groupChatMembers.size(); i++) {
                        if (groupChatMembers.get(i).getUser_id().equals(userId)) {
                            groupChatMembers.get(i).setRemark(userNote);
                            adapterGroupChatMembers.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case RESULT_REQUEST_NOTE_CHANGE2:
                    initNetGetGroupMember();
                    break;
            }

            // Runs only for OK results because it sits inside the resultCode check.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 320 by 320 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        /*
         * aspectX aspectY 是宽高的比例
         */
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // return-data true asks for the cropped bitmap inside the result Intent rather than as a
        // file, which previewImage receives as data.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private void previewImage(Intent data) {

    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The deleted member's id travels in an extra keyed with the action name itself; each
            // matching entry is removed and the grid refreshed.
            if (action.equals(Const.ACTION_GROUP_MEMBERS_DELETE)) {
                String userIdDelete = intent.getStringExtra(Const.ACTION_GROUP_MEMBERS_DELETE);
                for (int i = 0; i < groupChatMembers.size(); i++) {
                    if (groupChatMembers.get(i).getUser_id().equals(userIdDelete)) {
                        groupChatMembers.remove(i);
                        adapterGroupChatMembers.notifyDataSetChanged();
                    }

                }


            } else if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
               // Another component changed the pending-apply list, so the badge is recomputed.
               upView();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate, otherwise the receiver would outlive the
        // activity.
        if (myBroadcastReceiver != null)
            unregisterReceiver(myBroadcastReceiver);

    }

    private void registerReceiver() {
        // Filters for the two actions onReceive handles, member deletion and new group
        // applications.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.ACTION_GROUP_MEMBERS_DELETE);
        intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
        registerReceiver(myBroadcastReceiver, intentFilter);

    }

    private void upView() {
        //申请信息（有新的群成员请求）
        String groupApply = SharedPreferencesUtil.getSharedPreferences(ActivityGroupChatSetting.this,
                "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
        ArrayList<String> list = StringUtil.stringToArrayList(groupApply);
        // The badge is visible only when this group's groupId is among the parsed ids.
        if (list.contains(groupId)) {
            //有新的群成员请求
            group_chat_setting_iv_apply.setVisibility(View.VISIBLE);
        } else {
            group_chat_setting_iv_apply.setVisibility(View.GONE);
        }

    }

}
