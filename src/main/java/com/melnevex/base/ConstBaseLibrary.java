/*
 * Mutable static settings for the library, such as the small notification icon ServiceUpgrade
 * uses, plus helpers that apply shared activity transition animations.
 */
package com.melnevex.base;

import android.app.Activity;

public class ConstBaseLibrary {
    public static boolean isShowLog = false;

    // 通知栏使用的小图标资源
    public static int icLauncher = 0;

    /**
     * 主要统一从右侧飞入效果
     */
    public static void overridePendingTransition(Activity activity) {

        // Call right after startActivity or finish so this animation pair takes effect.
        activity.overridePendingTransition(R.anim.base_push_left_in, R.anim.base_push_left_out);

    }

    /**
     * 主要统一从右侧飞入并且跳转时关闭当前activity 的效果
     */
    public static void overridePendingTransitionFinish(Activity activity) {
        activity.overridePendingTransition(R.anim.base_right_in, R.anim.base_right_out);

    }
}
