/*
 * Shows the logged-in user's contact list in a ListView with an alphabet side bar. The list is
 * loaded from a local greenDAO repository and reloaded whenever the ServiceTask contact-update
 * broadcast arrives. MyApplication.isDoctor chooses the adapter, the search row, item clicks and
 * red-dot badge handling. onCreate caches the activity, then onCreateView runs initView, initData
 * and initListener in that order, and onResume registers task 0 with ServiceTask and starts it.
 * Scroll and touch listeners slide the top layout in and out through showTools and hideTools,
 * which share isToolsHide, isShowAlways and anim.
 */
package com.melraro.base.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melraro.base.activity.FriendDetail;
import com.melraro.base.adapter.AdapterDoctorContact;
import com.melraro.base.adapter.AdapterDoctorListItem;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoContactRepository;
import com.melraro.base.model.Contact;
import com.melraro.base.service.ServiceTask;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.JSONUtil;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.ManifestUtil;
import com.melraro.base.utils.ScreenUtil;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.base.widgets.SideBar;
import com.melraro.patients.picc.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearch extends Fragment {
    private static final String TAG = "FragmentSearch";
    private Activity activity;
    private WindowManager windowManager = null;
    private ListView addressList = null;// 好友列表listview控件
    private SideBar sideBar = null;
    private TextView mDialogText = null;
    private AdapterDoctorContact contactAdapter = null;
    private AdapterDoctorListItem adapterDoctorListItem = null;
    private ImageView contact_iv_group_chat_red, contact_iv_group_chat_red_classroom; //小红点
    /**
     * Static, so it is shared by every instance and outlives a recreated view; initData keeps the
     * previous contents when it skips the repository read.
     */
    private static List<Contact> contactList = new ArrayList<Contact>();// 存放好友数据
    private UtilsDialog utilsDialog;
    private JSONUtil jsonUtil;
    private TextView addresslist_search;
    private View addresslist_rl_search, addresslist_tv_search_divider,addresslist_iv_yinying;
    /**
     * True while the top layout is shifted up by its own height; showTools and hideTools flip it
     * so each direction animates only once.
     */
    private boolean isToolsHide = false;
    /**
     * True while the first list item is visible; it stops the touch handler from hiding the top
     * layout at the top of the list.
     */
    private boolean isShowAlways = true;
    /**
     * Last started animation; a new one is not started while it runs, so getY is never read
     * mid-animation.
     */
    private ObjectAnimator anim;
    /**
     * Set only on ACTION_DOWN, so each move distance is measured from where the finger went down,
     * not from the previous move event.
     */
    private float lastY;
    private float lastX;
    private boolean isUpSlide;
    private ReceiverUpView receiverUpView;
    private LinearLayout addresslist_layout_top;
    private String loginUserId;
    private GreenDaoContactRepository greenDaoContactRepository;
    /**
     * Badge keys parsed from the shared preference; overwritten on each onResume for doctors and
     * on each badge broadcast.
     */
    private ArrayList<String> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate();");
        // Cached once and used everywhere later, including inside the receiver and listeners.
        activity = getActivity();
        utilsDialog = new UtilsDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e(TAG, "onCreateView();");
        // Inflated with a null root, so the layout's root layout_* attributes are not applied from
        // a parent container.
        View view = inflater.inflate(R.layout.addresslist, null);
        // Order matters: initData and initListener use the views that initView looks up.
        initView(view);
        initData();
        initListener();
        return view;

    }

    private void initView(View view) {
        addresslist_search = (TextView) view.findViewById(R.id.addresslist_search);
        addresslist_rl_search = view.findViewById(R.id.addresslist_rl_search);
        addresslist_tv_search_divider = view.findViewById(R.id.addresslist_tv_search_divider);
        addresslist_iv_yinying = view.findViewById(R.id.addresslist_iv_yinying2);
        addressList = (ListView) view.findViewById(R.id.addresslist_list);
        sideBar = (SideBar) view.findViewById(R.id.addresslist_sidebar);
        contact_iv_group_chat_red = (ImageView) view.findViewById(R.id.contact_iv_group_chat_red); //小红点
        contact_iv_group_chat_red_classroom = (ImageView) view.findViewById(R.id.contact_iv_group_chat_red_classroom); //小红点
        addresslist_layout_top = (LinearLayout) view.findViewById(R.id.addresslist_layout_top);
    }

    private void initData() {
        // Captured here and reused when the receiver reloads contacts.
        loginUserId = MyApplication.loginUserId;
        greenDaoContactRepository = new GreenDaoContactRepository(activity);
        jsonUtil = new JSONUtil(activity);

        //注册广播，刷新UI
        receiverUpView = new ReceiverUpView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");    //群聊邀请
        intentFilter.addAction(ServiceTask.ACTION_UP_ACTIVITY_CONTACT);  // 好友列表
        // Registered on every view creation and unregistered in onDestroyView, so registration
        // pairs with the view's lifetime.
        activity.registerReceiver(receiverUpView, intentFilter);

        // The repository is read only when task 0 is not yet in ServiceTask.taskSet. onResume adds
        // it, so a later view creation keeps the static contactList and waits for the receiver to
        // refresh it.
        if (!ServiceTask.taskSet.contains(0)) {
            List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
            contactList = jsonUtil.Contacts2ToContacts(contacts);
        }

        // Shows a waiting dialog when there is nothing to display yet.
        if (contactList.size() == 0) {
            utilsDialog.showWaiting(getString(R.string.msg_wait));
        }

        // Only one of the two adapter fields is created. The receiver picks the same one by the
        // same isDoctor test. Non-doctors get the search row, no badges and a 201dp item adapter;
        // doctors get a 141dp contact adapter.
        if (!MyApplication.isDoctor) {
            addresslist_rl_search.setVisibility(View.VISIBLE);
            addresslist_tv_search_divider.setVisibility(View.VISIBLE);

            contact_iv_group_chat_red.setVisibility(View.GONE);
            contact_iv_group_chat_red_classroom.setVisibility(View.GONE);

            adapterDoctorListItem = new AdapterDoctorListItem(activity, contactList, true, ScreenUtil.dip2px(activity, 201));
            addressList.setAdapter(adapterDoctorListItem);
        }
        else {
            addresslist_rl_search.setVisibility(View.GONE);
            addresslist_tv_search_divider.setVisibility(View.GONE);

            contactAdapter = new AdapterDoctorContact(activity, contactList, ScreenUtil.dip2px(activity, 141));
            addressList.setAdapter(contactAdapter);
        }

        windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);

        sideBar.setListView(addressList);

        // Side bar height is 450/480 of the screen height minus the head estimate and a fixed 97.
        // With a 720x1280 screen: head = 720/4*90/160 = 101 (integer division), and height = 1200
        // - 101 - 97 = 1002.
        int tools = 97;
        int head = ScreenUtil.getWidth(activity) / 4 * 90 / 160;
        sideBar.getLayoutParams().height = ScreenUtil.getHeight(activity) * 450 / 480 - head - tools;
        sideBar.setHeight(sideBar.getLayoutParams().height);

        // The letter bubble is added straight to the window, not to the fragment's layout, so it
        // floats over the list and must be removed in onDestroyView.
        mDialogText = (TextView) LayoutInflater.from(activity).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so touches pass through to the list beneath;
        // TRANSLUCENT allows a transparent background.
        LayoutParams lp = new WindowManager.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(mDialogText, lp);
        sideBar.setTextView(mDialogText);
    }

    private void initListener() {
        // The target activity class is read from the "searchDoctor" meta-data of the host
        // activity. If Class.forName fails, the trace is printed and nothing opens.
        addresslist_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String className = ManifestUtil.getActivityMetaValue(activity,
                        activity.getComponentName(), "searchDoctor");
                Intent intent;
                try {
                    intent = new Intent(activity,
                            Class.forName(className));
                    startActivity(intent);
                    Const.overridePendingTransition(activity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Item clicks exist only for doctors, because the row tag is cast to
        // AdapterDoctorContact.ViewHolder, the holder type of the doctor adapter.
        if (MyApplication.isDoctor) {
            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    AdapterDoctorContact.ViewHolder vHollder = (AdapterDoctorContact.ViewHolder) view.getTag();
                    String className = ManifestUtil.getActivityMetaValue(
                            activity, activity.getComponentName(), "detail");
                    // With no "detail" meta-data, FriendDetail opens with the id, avatar tag and
                    // shown name. Otherwise the configured class opens with the id passed as
                    // "doctorId".
                    if (StringUtil.isEmpty(className)) {
                        Intent intent = new Intent(activity, FriendDetail.class);
                        intent.putExtra("userId", vHollder.userId);
                        intent.putExtra("userHead", vHollder.ivAvatar.getTag()
                                .toString());
                        intent.putExtra("userName", vHollder.realName.getText()
                                .toString());
                        startActivity(intent);
                        Const.overridePendingTransition(activity);
                    } else {
                        Intent intent;
                        try {
                            intent = new Intent(activity,
                                    Class.forName(className));
                            intent.putExtra("doctorId", vHollder.userId);
                            startActivity(intent);
                            Const.overridePendingTransition(activity);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }

        // Scroll position decides whether hiding is allowed at all; the touch handler decides the
        // direction.
        addressList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //0是顶部
                if (firstVisibleItem < 1) {
                    addresslist_iv_yinying.setVisibility(View.GONE);
                    isShowAlways = true;
                    showTools();
                }
                else {
                    addresslist_iv_yinying.setVisibility(View.VISIBLE);
                    isShowAlways = false;
                }
            }
        });

        // Returning false leaves the event unconsumed, so the ListView still scrolls and delivers
        // item clicks.
        addressList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        lastY = event.getY();
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float disY = event.getY() - lastY;
                        float disX = event.getX() - lastX;

                        // Only mostly vertical moves count. Down at (100,500), move to (110,440):
                        // disX=10 and disY=-60, so it is an upward slide and hides the layout
                        // unless the list is at the top. A positive disY shows it.
                        if (Math.abs(disY) > Math.abs(disX)) {
                            LogUtil.v(TAG, "##-->>垂直滑动了ListView。");

                            isUpSlide = disY < 0;
                            if (isUpSlide && !isShowAlways) {
                                hideTools();
                            } else {
                                showTools();
                            }
                        } else {
                            LogUtil.v(TAG, "##-->>水平滑动了ListView。");
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 显示控制面板
     */
    private void showTools() {
        LogUtil.v(TAG, "##-->>showTools()；");
        // Moves the layout's y down by its height over 500ms. The call is ignored while an
        // animation runs or when the layout is already shown, so repeated move events do not stack
        // offsets.
        if (anim == null || !anim.isRunning()) {
            if (isToolsHide) {
                anim = ObjectAnimator.ofFloat(addresslist_layout_top, "y", addresslist_layout_top.getY(), addresslist_layout_top.getY() + addresslist_layout_top.getHeight());
                anim.setDuration(500);
                anim.start();
                isToolsHide = false;
            }
        }
    }

    /**
     * 隐藏控制面板
     */
    private void hideTools() {
        LogUtil.v(TAG, "##-->>hideTools()；");
        // Mirror of showTools: moves y up by the layout's height and marks it hidden, with the
        // same running-animation and state guards.
        if (anim == null || !anim.isRunning()) {
            if (!isToolsHide) {
                anim = ObjectAnimator.ofFloat(addresslist_layout_top, "y", addresslist_layout_top.getY(), addresslist_layout_top.getY() - addresslist_layout_top.getHeight());
                anim.setDuration(500);
                anim.start();
                isToolsHide = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume();");
        // Task 0 in the shared task set is what makes initData skip the repository read on later
        // view creations.
        if (!ServiceTask.taskSet.contains(0)) {
            ServiceTask.taskSet.add(0);//添加此任务
        }
        Intent intent = new Intent(activity, ServiceTask.class);
        // Started on every resume, not only the first.
        activity.startService(intent);

        // Badge state is rebuilt from the preference string on each resume, for doctors only.
        if (MyApplication.isDoctor) {
            String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(activity, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
            list = StringUtil.stringToArrayList(sharedPreferencesString);
            if (list.size() == 0) {
                contact_iv_group_chat_red.setVisibility(View.GONE);
                contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
            } else {
                // The group dot shows when "groupIdList" or "invites" is present; the classroom
                // dot shows when "classroomIdList" or "classroomInvitation" is present.
                if (!list.contains("groupIdList") && !list.contains("invites")) {//群组
                    contact_iv_group_chat_red.setVisibility(View.GONE);
                } else {
                    contact_iv_group_chat_red.setVisibility(View.VISIBLE);
                }

                if (!list.contains("classroomIdList") && !list.contains("classroomInvitation")) {//课堂
                    contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
                } else {
                    contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
                }
            }
            Intent intentBroad = new Intent();
            intentBroad.setAction("SHARED_PREFERENCES_GROUP_APPLY_NEW");
            // This fragment's own receiver listens for this action too, so it recomputes the same
            // badges. Any other receiver of the action is notified as well.
            activity.sendBroadcast(intentBroad);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are nulled after cleanup. A later onDestroy then sees null and does not
        // unregister a second time.
        if (mDialogText != null) {
            windowManager.removeView(mDialogText);
            mDialogText = null;
        }
        if (receiverUpView != null) {
            activity.unregisterReceiver(receiverUpView);
            receiverUpView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy();");
        // Reached with a non-null receiver only if onDestroyView did not already unregister and
        // clear it.
        if (receiverUpView != null) {
            activity.unregisterReceiver(receiverUpView);
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    private class ReceiverUpView extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.v(TAG, "##-->>接收到广播，刷新UI数据...（广播类型：“" + action + "”）");

            // Same badge rules as onResume, but read through the receiver's context.
            if (action.equals("SHARED_PREFERENCES_GROUP_APPLY_NEW")) {
                String sharedPreferencesString = SharedPreferencesUtil.getSharedPreferences(context, "SHARED_PREFERENCES_GROUP_APPLY_NEW", "");
                list = StringUtil.stringToArrayList(sharedPreferencesString);

                if (list.size() == 0) {
                    contact_iv_group_chat_red.setVisibility(View.GONE);
                    contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
                } else {
                    if (!list.contains("groupIdList") && !list.contains("invites")) {//群组
                        contact_iv_group_chat_red.setVisibility(View.GONE);
                    } else {
                        contact_iv_group_chat_red.setVisibility(View.VISIBLE);
                    }

                    if (!list.contains("classroomIdList") && !list.contains("classroomInvitation")) {//课堂
                        contact_iv_group_chat_red_classroom.setVisibility(View.GONE);
                    } else {
                        contact_iv_group_chat_red_classroom.setVisibility(View.VISIBLE);
                    }
                }

            } else if (action.equals(ServiceTask.ACTION_UP_ACTIVITY_CONTACT)) {
                // Closes the dialog, then replaces the shared contactList with a fresh repository
                // read. The new list goes to whichever adapter initData created, which the
                // isDoctor test selects again here.
                utilsDialog.dismissConfirm();

                List<com.melraro.greenrobot.dao.Contact> contacts = greenDaoContactRepository.getAllRankName(loginUserId);
                contactList = jsonUtil.Contacts2ToContacts(contacts);

                if (MyApplication.isDoctor) {
                    contactAdapter.notifyDataSetChanged(contactList);
                } else {
                    adapterDoctorListItem.setData(contactList);
                }
            }

        }
    }

}
