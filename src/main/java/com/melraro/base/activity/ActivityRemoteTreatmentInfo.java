/*
 * Shows one remote consultation form as three tabs, each a fragment built from the same form JSON,
 * remote ID and state. onCreate binds the views, reads the intent, wires the listeners, then posts
 * the form ID to the server. The form JSON comes either from the intent or from that response, and
 * initData2 builds and adds the three fragments once. Tab switching goes through replace, which
 * hides every fragment and shows the chosen one. On a user's first visit, a three-step highlight
 * guide is shown over the tab icons, and reaching its last step stores a per-user flag so the
 * guide does not appear again.
 */
package com.melraro.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melnevex.base.utils.UtilsMy;
import com.melnevex.base.utils.UtilsSharedPreferences;
import com.melnevex.base.utils.UtilsString;
import com.melnevex.base.view.highlight.HighLight;
import com.melraro.base.activity.base.BaseActivity;
import com.melraro.base.activity.base.BaseNavigateActivity;
import com.melraro.base.application.Const;
import com.melraro.base.application.ServiceConstants;
import com.melraro.base.fragment.FragmentRemoteTreatmentInfo1;
import com.melraro.base.fragment.FragmentRemoteTreatmentInfo2;
import com.melraro.base.fragment.FragmentRemoteTreatmentInfo3;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.LogUtil;
import com.melraro.base.utils.NetworkUtil;
import com.melraro.base.utils.UtilsDialog;
import com.melraro.patients.picc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRemoteTreatmentInfo extends BaseNavigateActivity {
    private static final String TAG = "ActivityRemoteTreatmentInfo";
    public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";// 远程会诊单json
    /**
     * 远程会诊单ID
     */
    public static final String INTENT_EXTRA_REMOTE_ID = "INTENT_EXTRA_REMOTE_ID";
    public static final String INTENT_EXTRA_REMOTE_STATE = "INTENT_EXTRA_REMOTE_STATE";// 远程会诊单状态

    private Activity activity;

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private View view1;
    private View view2;
    private View view3;

    /**
     * 远程会诊单ID
     */
    private String remote_id = "";
    /**
     * A non-empty state hides the action bar button that opens the form list (see initData).
     */
    private String state = "";// 远程会诊单状态
    private UtilsDialog utilsDialog;

    private FragmentManager fragmentManager;
    /**
     * Each fragment reference is either restored from the FragmentManager by tag or created in
     * initData2, and replace and onActivityResult null-check each one before use.
     */
    private FragmentRemoteTreatmentInfo1 fragmentRemoteTreatmentInfo1;
    private FragmentRemoteTreatmentInfo2 fragmentRemoteTreatmentInfo2;
    private FragmentRemoteTreatmentInfo3 fragmentRemoteTreatmentInfo3;
    /**
     * The tags let initData find fragments that the FragmentManager restored when the activity was
     * recreated, so initData2 does not add a second set.
     */
    private static final String TAG_FRAGMENT_1 = "TAG_FRAGMENT_1";
    private static final String TAG_FRAGMENT_2 = "TAG_FRAGMENT_2";
    private static final String TAG_FRAGMENT_3 = "TAG_FRAGMENT_3";
    private RadioGroup activity_remote_treatment_info_rg;

    /**
     * Holds the guide step currently on screen; each showTipMask method replaces it with a new
     * step.
     */
    private HighLight mHightLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_treatment_info);
        activity = this;
        // The order matters: initData and initListener use the views bound by initView, and
        // initNet needs the remote_id that initData reads.
        initView();
        initData();
        initListener();
        initNet();
    }

    private void initView() {

        view1 = findViewById(R.id.activity_remote_treatment_info_rl_1);
        view2 = findViewById(R.id.activity_remote_treatment_info_rl_2);
        view3 = findViewById(R.id.activity_remote_treatment_info_rl_3);
        textView1 = (TextView) findViewById(R.id.activity_remote_treatment_info_tv_1);
        textView2 = (TextView) findViewById(R.id.activity_remote_treatment_info_tv_2);
        textView3 = (TextView) findViewById(R.id.activity_remote_treatment_info_tv_3);
        imageView1 = (ImageView) findViewById(R.id.activity_remote_treatment_info_iv_1);
        imageView2 = (ImageView) findViewById(R.id.activity_remote_treatment_info_iv_2);
        imageView3 = (ImageView) findViewById(R.id.activity_remote_treatment_info_iv_3);
        activity_remote_treatment_info_rg = (RadioGroup) findViewById(R.id.activity_remote_treatment_info_rg);
        action_bar_right_iv.setImageDrawable(getResources().getDrawable(R.drawable.selector_top_title_bar_more_2));

        // The key is suffixed with the logged-in user's ID, so the guide is tracked per user; a
        // missing key reads as "false", which shows the guide.
        final String isShowGuideForRemoteTreatment = UtilsSharedPreferences.getSharedPreferences(activity,
                "isShowGuideForRemoteTreatment" + MyApplication.loginUserId, "false");
        if (isShowGuideForRemoteTreatment.equals("false")) {
            // Posting to imageView1 defers the guide until the view is attached and laid out, so
            // the highlight can read the icon's on-screen rectangle.
            imageView1.post(new Runnable() {
                @Override
                public void run() {
                    showTipMask();
                }
            });
        }
    }

    private void initData() {
        utilsDialog = new UtilsDialog(activity);
        fragmentManager = getFragmentManager();
        // A null result means the fragment has not been created yet; initData2 uses the first of
        // these to decide whether to build all three.
        fragmentRemoteTreatmentInfo1 = (FragmentRemoteTreatmentInfo1) fragmentManager.findFragmentByTag(TAG_FRAGMENT_1);
        fragmentRemoteTreatmentInfo2 = (FragmentRemoteTreatmentInfo2) fragmentManager.findFragmentByTag(TAG_FRAGMENT_2);
        fragmentRemoteTreatmentInfo3 = (FragmentRemoteTreatmentInfo3) fragmentManager.findFragmentByTag(TAG_FRAGMENT_3);

        Intent intent = getIntent();
        String jsonString = intent.getStringExtra(INTENT_EXTRA_DATA);
        // The remote_id extra takes priority; the JSON's remote_id field is only read when this
        // extra is empty.
        remote_id = intent.getStringExtra(INTENT_EXTRA_REMOTE_ID);
        state = intent.getStringExtra(INTENT_EXTRA_REMOTE_STATE);
        if (!TextUtils.isEmpty(state)){
            LogUtil.v(TAG,"##-->>state:"+state);
        }
        if (!UtilsString.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (UtilsString.isEmpty(remote_id)) {
                    remote_id = UtilsMy.getJSONString(jsonObject, "remote_id", "");
                }
            } catch (Exception e) {
            }
            // This runs even when parsing fails, so the fragments still receive the raw JSON
            // string.
            initData2(jsonString);
        }
        // A form opened with a state, as the list screen does, hides the button that leads back to
        // the list; without a state, the button is shown.
        if (!UtilsString.isEmpty(state)){
            action_bar_right_iv.setVisibility(View.GONE);
        } else {
            action_bar_right_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragments are built only while the first one is absent. Once they exist, whether restored or
     * made from the intent JSON, later calls change nothing, including the call with the server
     * response. All three are stacked in one container, and replace then leaves only the first
     * visible.
     */
    private void initData2(String jsonString) {
        if (fragmentRemoteTreatmentInfo1 == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            fragmentRemoteTreatmentInfo1 = new FragmentRemoteTreatmentInfo1(jsonString,remote_id,state);
            fragmentRemoteTreatmentInfo2 = new FragmentRemoteTreatmentInfo2(jsonString,remote_id,state);
            fragmentRemoteTreatmentInfo3 = new FragmentRemoteTreatmentInfo3(jsonString,remote_id,state);

            transaction.add(R.id.activity_remote_treatment_info_view, fragmentRemoteTreatmentInfo1, TAG_FRAGMENT_1);
            transaction.add(R.id.activity_remote_treatment_info_view, fragmentRemoteTreatmentInfo2, TAG_FRAGMENT_2);
            transaction.add(R.id.activity_remote_treatment_info_view, fragmentRemoteTreatmentInfo3, TAG_FRAGMENT_3);

            transaction.commit();

            // Without this, all three freshly added fragments would be visible at once, one over
            // another.
            replace(fragmentRemoteTreatmentInfo1);
        }
    }

    private void initListener() {
        // 右上角按钮监听
        action_bar_right_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityRemoteTreatmentList.class);
                activity.startActivity(intent);
                Const.overridePendingTransition(activity);
            }
        });

        // The radio group only switches fragments, while the tab views below also recolor the
        // labels and swap the icons.
        activity_remote_treatment_info_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_remote_treatment_info_rb_1) {
                    replace(fragmentRemoteTreatmentInfo1);
                } else if (checkedId == R.id.activity_remote_treatment_info_rb_2) {
                    replace(fragmentRemoteTreatmentInfo2);
                } else if (checkedId == R.id.activity_remote_treatment_info_rb_3) {
                    replace(fragmentRemoteTreatmentInfo3);
                }
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected tab gets the text_b color from the base module and the yes icon,
                // and the other two get text_a and the no icon; the same pattern repeats for the
                // second and third tabs.
                textView1.setTextColor(getResources().getColor(com.melnevex.basemodule.R.color.remote_treatment_info_text_b));
                textView2.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                textView3.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                imageView1.setImageResource(R.drawable.remote_treatment_info_yes);
                imageView2.setImageResource(R.drawable.remote_treatment_info_no);
                imageView3.setImageResource(R.drawable.remote_treatment_info_no);
                replace(fragmentRemoteTreatmentInfo1);
            }
        });

        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView1.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                textView2.setTextColor(getResources().getColor(com.melnevex.basemodule.R.color.remote_treatment_info_text_b));
                textView3.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                imageView1.setImageResource(R.drawable.remote_treatment_info_no);
                imageView2.setImageResource(R.drawable.remote_treatment_info_yes);
                imageView3.setImageResource(R.drawable.remote_treatment_info_no);
                replace(fragmentRemoteTreatmentInfo2);
            }
        });

        view3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView1.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                textView2.setTextColor(getResources().getColor(R.color.remote_treatment_info_text_a));
                textView3.setTextColor(getResources().getColor(com.melnevex.basemodule.R.color.remote_treatment_info_text_b));
                imageView1.setImageResource(R.drawable.remote_treatment_info_no);
                imageView2.setImageResource(R.drawable.remote_treatment_info_no);
                imageView3.setImageResource(R.drawable.remote_treatment_info_yes);
                replace(fragmentRemoteTreatmentInfo3);
            }
        });


    }

    // 远程诊疗单详情
    private void initNet() {
        // Without a network, no request is made and the screen relies only on any JSON passed in
        // the intent.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Map<String, String> params = new HashMap<String, String>();
            // remote_id is both substituted into the URL format and sent as a POST parameter.
            String url = String.format(ServiceConstants.GET_REMOTE_TREATMENT_INFO, remote_id);
            params.put("remote_id", remote_id);
            // The task reports its response back through doSuccess.
            BaseActivity.TimeConsumingTask t = new BaseActivity.TimeConsumingTask(this);
            t.execute(url, params, "正在加载...", "POST");
        }
    }

    @Override
    public void doSuccess(Object obj) {
        doSuccessGetRemoteTreatmentInfo(obj);
    }

    // 远程诊疗单详情
    private void doSuccessGetRemoteTreatmentInfo(Object obj) {
        // The response object's string form is treated as the form JSON, but initData2 ignores it
        // when the fragments already exist.
        String jsonString = obj.toString();
        initData2(jsonString);
    }

    /**
     * Hides every existing fragment and then shows the given one, all in one transaction, so
     * exactly one tab stays visible; a null argument leaves all hidden.
     */
    private void replace(Fragment fragment) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (fragmentRemoteTreatmentInfo1 != null) {
            beginTransaction.hide(fragmentRemoteTreatmentInfo1);
        }
        if (fragmentRemoteTreatmentInfo2 != null) {
            beginTransaction.hide(fragmentRemoteTreatmentInfo2);
        }
        if (fragmentRemoteTreatmentInfo3 != null) {
            beginTransaction.hide(fragmentRemoteTreatmentInfo3);
        }
        if (fragment != null) {
            beginTransaction.show(fragment);
        }
        beginTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the first and third fragments receive forwarded results, and only while they are
        // visible, so a result that arrives while another tab is shown is not passed on.
        if (fragmentRemoteTreatmentInfo1 != null && fragmentRemoteTreatmentInfo1.isVisible()) {
            fragmentRemoteTreatmentInfo1.onActivityResult(requestCode, resultCode, intent);
        }
        if (fragmentRemoteTreatmentInfo3 != null && fragmentRemoteTreatmentInfo3.isVisible()) {
            fragmentRemoteTreatmentInfo3.onActivityResult(requestCode, resultCode, intent);
        }
    }

    // ///////////////////////////启动第一次使用APP后的标记/////////////////////
    private void showTipMask() {
        // First guide step: tapping it opens step two, which in turn opens step three, so the
        // steps always run in order 1, 2, 3.
        mHightLight = new HighLight(activity)
                .addHighLight(
                        imageView1,
                        R.layout.guide_remote_treatment_info_1,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The tip is placed half an icon height below the icon's bottom;
                                // for example, top 100 and height 40 give 100 + 40 + 20 = 160.
                                marginInfo.topMargin = rectF.top + rectF.height() + rectF.height() / 2;
                                marginInfo.leftMargin = 0;
                            }
                        }
                )
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        showTipMask2();
                    }
                });

        mHightLight.show();
    }

    private void showTipMask2() {
        mHightLight = new HighLight(activity)
                .addHighLight(
                        imageView2,
                        R.layout.guide_remote_treatment_info_2,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                marginInfo.topMargin = rectF.top + rectF.height() + rectF.height() / 2;
                                // The tip is shifted to half the icon's left edge; for example,
                                // left 200 gives a left margin of 100.
                                marginInfo.leftMargin = rectF.left / 2;
                            }
                        }
                )
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        showTipMask3();
                    }
                });

        mHightLight.show();
    }

    private void showTipMask3() {
        // The flag is written as soon as step three starts, so leaving the guide at this point
        // still counts as seen.
        UtilsSharedPreferences.setSharedPreferences(activity,
                "isShowGuideForRemoteTreatment" + MyApplication.loginUserId, "true");
        mHightLight = new HighLight(activity)
                .addHighLight(
                        imageView3,
                        R.layout.guide_remote_treatment_info_3,
                        new HighLight.OnPosCallback() {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // The tip is pulled in from the right by one icon height; for
                                // example, a right margin of 300 and a height of 40 give 260.
                                marginInfo.rightMargin = rightMargin - rectF.height();
                                marginInfo.topMargin = rectF.top + rectF.height() + rectF.height() / 2;
                            }
                        }
                );

        mHightLight.show();
    }
}
