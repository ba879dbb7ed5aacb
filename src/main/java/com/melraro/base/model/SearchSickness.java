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
}
