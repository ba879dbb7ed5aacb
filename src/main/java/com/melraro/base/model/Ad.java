package com.melraro.base.model;

import java.io.Serializable;

/**
 * One banner picture: the image address and the page it opens.
 */
public class Ad implements Serializable {

    private static final long serialVersionUID = 1L;

    private String img;
    private String uri;

    public String getImg() {
        return img;
    }

    public String getUri() {
        return uri;
    }
}
