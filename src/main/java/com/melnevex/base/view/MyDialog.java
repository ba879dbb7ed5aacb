/*
 * Dialog using the given theme that closes on back press or on a touch outside it.
 */
package com.melnevex.base.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 菜单弹窗：点击弹窗外区域或返回键关闭
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
