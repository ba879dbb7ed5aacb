package com.melraro.base.model;

import java.io.Serializable;

/**
 * A (sub) office of a hospital by id and title.
 */
public class Office implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;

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
}
