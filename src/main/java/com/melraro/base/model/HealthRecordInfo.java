package com.melraro.base.model;

import java.io.Serializable;

/**
 * One row of the charge details: a cost line or a prescription (title and content); type picks the
 * row layout.
 */
public class HealthRecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private int type;
    private boolean showDivider;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
