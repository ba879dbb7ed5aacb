/*
 * Holds one advertisement entry, made up of pathUrls, a uri and a show flag, each set through a
 * plain setter after the no-argument constructor.
 */
package com.melraro.base.Model;

public class Advertisement {

    private String pathUrls;
    private String uri;
    /**
     * Starts as false until setShow is called.
     */
    private boolean isShow;

    public Advertisement() {
    }

    public String getPathUrls() {
        return pathUrls;
    }

    public void setPathUrls(String pathUrls) {
        this.pathUrls = pathUrls;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
