package com.melraro.base.model;

import java.io.Serializable;

/**
 * One sickness name suggested while typing.
 */
public class SearchSickness implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String pinyin;
    public String short_pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getShort_pinyin() {
        return short_pinyin;
    }

    public void setShort_pinyin(String short_pinyin) {
        this.short_pinyin = short_pinyin;
    }
}
