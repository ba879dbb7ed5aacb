/*
 * One row of the right-side dialog list; AdapterDialogListRight hides the icon when it is 0 and
 * shows the title as text.
 */
package com.melnevex.base.model;

/**
 * 右侧弹窗列表项
 */
public class ModelDialogListRight {
    // 图标资源，0为不显示
    private int icon;
    // 标题
    private String title;

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
