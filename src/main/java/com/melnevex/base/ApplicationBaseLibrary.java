package com.melnevex.base;

import android.content.Context;

/**
 * 初始化BaseLibrary
 */
public class ApplicationBaseLibrary {
    private Context context;

    /**
     * @param context    上下文
     * @param isShowLog  是否输出日志
     * @param icLauncher 通知栏使用的小图标资源
     */
    public ApplicationBaseLibrary(Context context, boolean isShowLog, int icLauncher) {
        this.context = context;
        ConstBaseLibrary.isShowLog = isShowLog;
        ConstBaseLibrary.icLauncher = icLauncher;
    }
}
