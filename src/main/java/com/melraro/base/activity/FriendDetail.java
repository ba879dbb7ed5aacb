/*
 * Shows a contact's profile, filled first from the launching intent's id, avatar and name, then,
 * when the id is non-empty and the network is up, from a GET request for the full profile. The
 * inherited doSuccess callback serves two requests, the profile fetch and the unfollow POST. The
 * flag field records which one was started last, and doSuccess uses it to either fill the labels
 * in upData or delete local messages and close. The contact's note is edited in FeedbackScreen,
 * started for a result, and the returned note updates the label. onClickTopBack hands the note and
 * id back to whoever opened this screen.
 */
package com.melraro.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevex.chat.ui.ActivityGroupChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.ApplicationConstants;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.database.MessageManager;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.StringUtil;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetail extends BaseNavigateActivity{

    /**
     * Request code for the note-editing screen; onActivityResult only reacts when the returned
     * request code equals it.
     */
    private final static int RESULT_NOTE = 1;
    private ImageView headImageView;
    private TextView nameTextView;
    private TextView genderTextView;
    private TextView birthdayTextView;
    private TextView locationTextView;
    /**
     * All three come from intent extras in initData; upData replaces userHead and userName when
     * the profile response carries non-null avatar or name.
     */
    private String userId, userHead, userName;// 好友
    /**
     * Set from follow.fansRemark in the profile response or from the note screen's result. It is
     * sent to the note screen as its starting input and returned to the caller in onClickTopBack.
     */
    private String userNote;// 备注（可以为null）
    private TextView frienddetail_note;
    private DisplayImageOptions options;

    /**
     * 0 while the profile fetch is the latest request, 1 after an unfollow is sent. Because one
     * field covers both, a second request started before the first answers changes how the first
     * response is handled.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_patients_detail);
        // initView must run first, since initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        headImageView = (ImageView) findViewById(R.id.frienddetail_image);
        frienddetail_note = (TextView) findViewById(R.id.frienddetail_note);

        nameTextView = (TextView) findViewById(R.id.frienddetail_name);
        genderTextView = (TextView) findViewById(R.id.frienddetail_gender);
        birthdayTextView = (TextView) findViewById(R.id.frienddetail_birthday);
        locationTextView = (TextView) findViewById(R.id.frienddetail_location);
    }

    /**
     * 显示头像、姓名，并请求好友详细信息
     * */
    private void initData() {
        titleTextView.setText(R.string.title_frienddetail);

        Intent intent = getIntent();
        this.userId = intent.getStringExtra("userId");
        userHead = intent.getStringExtra("userHead");
        userName = intent.getStringExtra("userName");

        // Shows the default avatar while loading and the user logo for an empty or failed URI,
        // with memory and disk caching. RGB_565 uses 2 bytes per pixel instead of 4. The large
        // corner radius given to RoundedBitmapDisplayer rounds the avatar fully.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.user_logo)
                .showImageOnFail(R.drawable.user_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999)).build();

        // Shows the avatar from the intent at once; upData may load the server's avatar into the
        // same view later.
        ImageLoader.getInstance().displayImage(userHead, headImageView, options);

        nameTextView.setText(getString(com.melnevex.basemodule.R.string.name) + " : " + userName);
        // With no id or no network the fetch is skipped, and only the intent's avatar and name are
        // shown.
        if (StringUtil.isNotEmpty(userId) && NetworkUtil.isNetworkAvailable(this)) {
            flag = 0;
            String url = ServiceConstants.GET_PATIENT_INFO_BY_ACCOUNT_ID;
            // The account id is substituted into the service's URL format string.
            url = String.format(url, userId);
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this, true);
            t.execute(url, null, getString(com.melnevex.basemodule.R.string.msg_loading),
                    "GET");
        }
    }

    /**
     * Opens a chat with this contact. The extra keys are lower-case "userid" and "username",
     * unlike the "userId" this screen reads.
     */
    public void onClickSend(View view) {
        // 发送
        Intent intent = new Intent(this, ActivityGroupChat.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", userName);
        startActivity(intent);

        Const.overridePendingTransition(this);
    }

    /**
     * Unfollows the contact by posting its id as f_uid. When offline nothing is sent and flag
     * keeps its previous value.
     */
    public void onClickDelete(View view) {
        // 取消关注
        Map<String, String> params = new HashMap<String, String>();
        params.put("f_uid", userId);
        if (NetworkUtil.isNetworkAvailable(this)) {
            flag = 1;
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(ServiceConstants.BASEURL + ServiceConstants.POST_FOLLOW_CANCEL, params, "正在删除...", "POST");
        }
    }

    /**
     * Opens this contact's case list, keyed by the same userId.
     */
    public void onClickCase(View view) {
        // 跳转到病历
        Intent intent = new Intent(this, CaseViewListScreen.class);
        intent.putExtra("userId", userId);
        startActivity(intent);

        Const.overridePendingTransition(this);
    }

    /**
     * Opens FeedbackScreen in TYPE_NOTE mode with the current note as input; the edited note comes
     * back through onActivityResult under RESULT_NOTE.
     */
    public void onClickRefresh(View view) {

        Intent intent = new Intent(this, FeedbackScreen.class);
        intent.putExtra("input", userNote);
        intent.putExtra("type", "TYPE_NOTE");
        intent.putExtra("userId", userId);
        startActivityForResult(intent, RESULT_NOTE);

        Const.overridePendingTransition(this);
    }

    @Override
    protected void doSuccess(Object obj) {
        // flag picks the handler: 0 parses the profile, 1 means the unfollow succeeded.
        if (flag == 0) {
            upData(obj);
        } else if (flag == 1) {
            // 删除联系人
            ApplicationConstants.getInstant(this);
            // Removes the stored messages between the logged-in user and this contact before
            // closing the screen.
            MessageManager.deleteMessage(this, MyApplication.loginUserId, userId);
            finish();
        }
    }

    /**
     * Fields that are missing or JSON null keep their earlier value. The gender, birthday and
     * address labels still get their prefix even when every value is absent. Gender "1" shows male
     * and "2" shows female; any other value leaves just "Gender : ". The address is provinceTitle,
     * a space, then cityTitle, so province P and city C give "Address : P C".
     */
    private void upData(Object obj) {
        try {
            JSONObject jsonObject = (JSONObject) obj;
            if (jsonObject != null) {
                if (!jsonObject.isNull("avatar")) {
                    userHead = jsonObject.getString("avatar");
                    ImageLoader.getInstance().displayImage(userHead,
                            headImageView, options);
                }

                if (!jsonObject.isNull("name")) {
                    userName = jsonObject.getString("name");
                    nameTextView
                            .setText(getString(com.melnevex.basemodule.R.string.name) + " : " + userName);
                }

                String gender = getText(com.melnevex.basemodule.R.string.gender) + " : ";

                if (!jsonObject.isNull("gender")) {
                    String genderTemp = jsonObject.getString("gender");
                    if (genderTemp.equals("1")) {
                        // 男
                        gender += getText(R.string.male);
                    } else if (genderTemp.equals("2")) {
                        // 女
                        gender += getText(R.string.female);
                    }
                }

                String birthday = getText(com.melnevex.basemodule.R.string.birthday) + " : ";

                if (!jsonObject.isNull("birthday")) {
                    birthday += jsonObject.getString("birthday");
                }

                String address = getText(com.melnevex.basemodule.R.string.address) + " : ";

                if (!jsonObject.isNull("provinceTitle")) {
                    address += jsonObject.getString("provinceTitle") + " ";
                }

                if (!jsonObject.isNull("cityTitle")) {
                    address += jsonObject.getString("cityTitle");
                }

                // A follow object turns on the top-bar edit button and supplies the note. Its own
                // try block means a failure here still lets the three labels be set below.
                if (!jsonObject.isNull("follow")) {
                    try {
                        JSONObject jsonObject2 = jsonObject
                                .getJSONObject("follow");
                        if (jsonObject2 != null) {
                            setRefreshVisibilety(true);
                            setRefreshImage(R.drawable.selector_top_title_bar_edit);

                            // When fansRemark is null the note label keeps its current state; an
                            // empty remark hides it.
                            if (!jsonObject2.isNull("fansRemark")) {
                                userNote = jsonObject2.getString("fansRemark");

                                if (!TextUtils.isEmpty(userNote)) {
                                    frienddetail_note.setText(getString(com.melnevex.basemodule.R.string.note) + " : " + userNote);
                                    frienddetail_note.setVisibility(View.VISIBLE);
                                } else {
                                    frienddetail_note.setVisibility(View.GONE);
                                }
                            }

                        }
                    }catch (Exception e){
                    }
                }

                // The labels are only written after all parsing; an exception earlier in the outer
                // block leaves them untouched.
                genderTextView.setText(gender);
                birthdayTextView.setText(birthday);
                locationTextView.setText(address);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelling the note screen leaves the note unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_NOTE:
                    userNote = data
                            .getStringExtra("TYPE_NOTE");
                    if (!TextUtils.isEmpty(userNote)) {
                        frienddetail_note.setText(getString(com.melnevex.basemodule.R.string.note) + " : " + userNote);
                        frienddetail_note.setVisibility(View.VISIBLE);
                    } else {
                        frienddetail_note.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickTopBack(View view) {
        // RESULT_OK is set on every top-bar back, with the current note and id, even when the note
        // was not edited.
        Intent intent = new Intent();
        intent.putExtra("userNote", userNote);
        intent.putExtra("userId", userId);
        setResult(RESULT_OK, intent);

        super.onClickTopBack(view);
    }
}
