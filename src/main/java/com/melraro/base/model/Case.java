/*
 * Serializable bean for a case chosen for an order, so it can be passed as a Serializable extra
 * between screens.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * A case picked for an order: its id, title and creation time.
 */
public class Case implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    /**
     * Kept as text; no date parsing is done here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
