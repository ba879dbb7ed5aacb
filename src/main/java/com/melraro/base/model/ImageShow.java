package com.melraro.base.model;

import java.io.Serializable;

/**
 * One image to show in the pager: its url and which eye it is (a: "100" left, "200" right).
 */
public class ImageShow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String a;
    private String url;

    public String getA() {
        return a;
    }

    public String getUrl() {
        return url;
    }
}
