/*
 * Launches activities from an Activity context for a result, always under request code
 * ACTIVITY_RESULT_LOGIN, and applies the screen transition after each launch. When any such launch
 * comes back with RESULT_OK, onActivityResult opens the login screen with FLAG_ACTIVITY_CLEAR_TOP
 * through the same startActivity and then finishes the current activity. openNewWebView reads the
 * web screen's class name from the "WebScreen" meta-data entry of the current activity and
 * launches that class with an empty URL and no action bar.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melraro.base.activity.LoginScreen;
import com.melraro.base.application.Const;

public class UtilsActivityStartFor {
    private static final String TAG = "UtilsActivityStart";
    private Context context;
    private Intent intent;
    private String mainClassName = "";

    private static final int ACTIVITY_RESULT_LOGIN = 100;

    public UtilsActivityStartFor(Context context) {
        this.context = context;
    }

    public void startActivity(Intent intent) {
        this.intent = intent;
        ((Activity) context).startActivityForResult(intent, ACTIVITY_RESULT_LOGIN);

        Const.overridePendingTransition((Activity) context);
    }

    /**
     * 打开新网页
     */
    private void openNewWebView() {
        try {
            mainClassName = ManifestUtil.getActivityMetaValue((Activity) context,
                    ((Activity) context).getComponentName(), "WebScreen");

            // Class.forName throws ClassNotFoundException when the meta-data value names no
            // loadable class; the exception is only printed and nothing opens.
            Intent intent = new Intent((Activity) context, Class.forName(mainClassName));
            intent.putExtra("webUrl", "");
            intent.putExtra("isShowActionBar", false);
            // startActivity already applies the transition once, and the next line applies it a
            // second time.
            startActivity(intent);
            Const.overridePendingTransition((Activity) context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_LOGIN:
                    Intent intentLogin = new Intent((Activity) context, LoginScreen.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Because this goes through startActivity, the login screen is itself started
                    // for a result under the same request code.
                    startActivity(intentLogin);
                    Const.overridePendingTransition((Activity) context);
                    ((Activity) context).finish();
                    break;
                default:
                    break;
            }
        }

    }
}
