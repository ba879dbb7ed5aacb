/*
 * Holds one home page item: id, title, description, image and the uri it opens, all as text set
 * through setters. It is a serializable bean.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One home page item (banner or notice) with the page it opens.
 */
public class HomeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String description;
    private String img;
    private String uri;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
