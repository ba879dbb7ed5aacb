package com.melraro.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One picture section of a remote-treatment form: its name, hint and the pictures. images are what
 * the screen shows, imagesUrl the addresses sent to the server.
 */
public class RemoteTreatment implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
    private String explain;
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> imagesUrl = new ArrayList<String>();

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getImagesUrl() {
        return imagesUrl;
    }
}
