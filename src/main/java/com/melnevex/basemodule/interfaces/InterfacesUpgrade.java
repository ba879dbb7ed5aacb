package com.melnevex.basemodule.interfaces;

/**
 * 版本更新弹窗按钮回调
 */
public interface InterfacesUpgrade {
    /**
     * 点击立即更新
     */
    void onClickNow();

    /**
     * 点击以后再说
     */
    void onClickNext();
}
