package com.melraro.base.model;

import java.io.Serializable;

/**
 * One entry of the top-right drop-down list: icon resource, text and whether it is the chosen one.
 */
public class DoctorCaseTitleRightListViewItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int icon;
    private String title;
    private boolean select;

    public DoctorCaseTitleRightListViewItem() {
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
