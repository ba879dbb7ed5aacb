/*
 * Shows the signed-in user's profile card and sends its taps to other screens. onCreate reads the
 * stored user id and builds the avatar display options. onCreateView inflates the layout, binds
 * the views and wires the click listeners. onResume calls refreshData, which rereads the stored id
 * and either fills name, location and avatar from the local GreenDao repositories or switches to
 * the logged-out view with a login link. The host must be an ActivityMain, because onCreate casts
 * getActivity() to it and several listeners use its utilsActivityStart.
 */
package com.melraro.base.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnevex.basemodule.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melraro.base.activity.ActivityHealthRecordMember;
import com.melraro.base.activity.ActivityMain;
import com.melraro.base.activity.ActivityPatientInfoUpdate;
import com.melraro.base.activity.ActivityRemoteTreatment;
import com.melraro.base.activity.LoginScreen;
import com.melraro.base.activity.SettingScreen;
import com.melraro.base.application.Const;
import com.melraro.base.database.GreenDaoDoctorInfoRepository;
import com.melraro.base.database.GreenDaoUserInfoRepository;
import com.melraro.base.ui.activity.MyApplication;
import com.melraro.base.utils.SharedPreferencesUtil;
import com.melraro.base.utils.UtilsActivityStart;
import com.melraro.greenrobot.dao.DaoDoctorInfo;
import com.melraro.greenrobot.dao.DaoUserInfo;

public class FragmentMe extends Fragment {

    private TextView                            locationTextView;
    private TextView                            userNameTextView;
    private ImageView picc_my_iv_setting;
    private ImageView setting_user_certification;
    private RelativeLayout setting_user_case;
    private View setting_user_health_records;
    private View setting_user_remote_treatment;
    private TextView                            setting_login_regist;
    private DisplayImageOptions                 options;
    /**
     * 用户头像
     */
    private ImageView                           logoImageView = null;

    private ActivityMain                        activity;
    private String                              loginUserId;


    private GreenDaoUserInfoRepository          greenDaoUserInfoRepository;
    private GreenDaoDoctorInfoRepository        greenDaoDoctorInfoRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (ActivityMain) getActivity();
        // Defaults to an empty string when nothing is stored; refreshData treats an empty id as
        // logged out.
        loginUserId = SharedPreferencesUtil.getSharedPreferences(activity,
                "userinfo_userId", "");

        // Both an empty URI and a failed load fall back to me_log. A 999 px corner radius exceeds
        // half the side of any avatar under 1998 px, so such images are drawn fully rounded.
        // RGB_565 drops alpha to halve the bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.me_log)
                .showImageOnFail(R.drawable.me_log).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(999)).build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // With a null parent, the root element's layout_* attributes are ignored and the container
        // decides its size. Layout ids come from the picc R class, while the drawables in this
        // class come from the imported basemodule R.
        View view = inflater.inflate(com.melraro.patients.picc.R.layout.my, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        setting_user_health_records = view
                .findViewById(com.melraro.patients.picc.R.id.setting_user_health_records);

        picc_my_iv_setting =  (ImageView)view
                .findViewById(com.melraro.patients.picc.R.id.picc_my_iv_setting);


        logoImageView = (ImageView) view.findViewById(com.melraro.patients.picc.R.id.setting_user_logo);
        setting_user_certification = (ImageView) view.findViewById(com.melraro.patients.picc.R.id.setting_user_certification);
        userNameTextView = (TextView) view.findViewById(com.melraro.patients.picc.R.id.setting_username);
        locationTextView = (TextView) view.findViewById(com.melraro.patients.picc.R.id.setting_location);
        setting_login_regist = (TextView) view.findViewById(com.melraro.patients.picc.R.id.setting_login_regist);
        setting_user_case = (RelativeLayout) view.findViewById(com.melraro.patients.picc.R.id.setting_user_case);
        setting_user_remote_treatment = view.findViewById(com.melraro.patients.picc.R.id.setting_user_remote_treatment);
        // Wrapping the string in <u> tags makes Html.fromHtml return underlined text, so the label
        // looks like a link.
        setting_login_regist.setText(Html.fromHtml("<u>"+getString(com.melraro.patients.picc.R.string.login_regist)+"</u>"));
    }


    private void initData() {

    }

    private void initListener() {
        // The login and settings screens open through the plain startActivity followed by
        // Const.overridePendingTransition, while the other entries go through
        // activity.utilsActivityStart.
        setting_login_regist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginScreen.class);
                activity.startActivity(intent);
                Const.overridePendingTransition(activity);
            }
        });

        logoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityPatientInfoUpdate.class);
                activity.utilsActivityStart.startActivity(intent);
            }
        });


        picc_my_iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingScreen.class);
                activity.startActivity(intent);
                Const.overridePendingTransition(activity);
            }
        });
        setting_user_health_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityHealthRecordMember.class);
                activity.utilsActivityStart.startActivity(intent);
            }
        });
        // The login gate asks the server whether an application exists and opens its detail or the form.
        setting_user_remote_treatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityRemoteTreatment.class);
                // Puts the literal name of the target screen in the intent under
                // UtilsActivityStart.ACTIVITY_B.
                intent.putExtra(UtilsActivityStart.ACTIVITY_B, "ActivityRemoteTreatment");
                activity.utilsActivityStart.startActivity(intent);
            }
        });
    }



    /**
     * The card is refreshed on every resume, so a login, logout or profile edit made on another
     * screen shows up when the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void refreshData() {

        // Writes the value into the static MyApplication.loginUserId before using it, so other
        // code reading that field sees the same id as this card.
        MyApplication.loginUserId = SharedPreferencesUtil.getSharedPreferences(activity,"userinfo_userId","");
        loginUserId = MyApplication.loginUserId;
        if (!TextUtils.isEmpty(loginUserId)) {
            showLoginYesView();

            // The repositories are created on the first logged-in refresh and kept in fields for
            // later refreshes.
            if (greenDaoUserInfoRepository == null) {
                greenDaoUserInfoRepository = new GreenDaoUserInfoRepository(
                        activity);
            }

            DaoUserInfo daoUserInfo = greenDaoUserInfoRepository
                    .getUserInfo(loginUserId);

            String realName = daoUserInfo.getUserName();
            // The name is set only when it is non-empty; otherwise the TextView keeps whatever
            // text it had before.
            if (!TextUtils.isEmpty(realName) && userNameTextView != null) {
                userNameTextView.setText(realName);
            }

            // MyApplication.isDoctor chooses the location line: the hospital title from the doctor
            // record, or the province and city from the user record.
            if (MyApplication.isDoctor) {
                if (greenDaoDoctorInfoRepository == null) {
                    greenDaoDoctorInfoRepository = new GreenDaoDoctorInfoRepository(
                            activity);
                }
                DaoDoctorInfo daoDoctorInfo = greenDaoDoctorInfoRepository
                        .getDoctorInfo(loginUserId);

                String hospitalStr = daoDoctorInfo.getHospitalTitle();
                if (!TextUtils.isEmpty(hospitalStr) && locationTextView != null) {
                    locationTextView.setText(hospitalStr);
                }
            } else {

                String provinceStr = daoUserInfo.getProvinceTitle();
                String cityStr = daoUserInfo.getCityTitle();


                // Province "A" with city "B" shows "A-B", and with an empty city it shows "A". An
                // empty province leaves the location text unchanged even if a city exists.
                if (!TextUtils.isEmpty(provinceStr)
                        && locationTextView != null) {
                    if (!TextUtils.isEmpty(cityStr)){
                        provinceStr = provinceStr+"-"+cityStr;
                    }
                    locationTextView.setText(provinceStr);
                }
            }

            String headImgSrc = daoUserInfo.getUserHead();
            // The avatar is loaded only for a non-empty URI. A failed load shows me_log through
            // the options.
            if (!TextUtils.isEmpty(headImgSrc) && logoImageView != null) {
                ImageLoader.getInstance().displayImage(headImgSrc,
                        logoImageView, options);
            }
        } else {
            showLoginNoView();
        }
    }

    /**
     * Logged-in state shows the name and hides the login link. It does not touch the avatar, which
     * refreshData loads afterwards.
     */
    private void showLoginYesView() {
        userNameTextView.setVisibility(View.VISIBLE);
        setting_login_regist.setVisibility(View.GONE);
    }

    private void showLoginNoView() {

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.me_log_default,logoImageView,options);
        userNameTextView.setVisibility(View.GONE);
        setting_login_regist.setVisibility(View.VISIBLE);
    }

}
