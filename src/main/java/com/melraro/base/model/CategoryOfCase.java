package com.melraro.base.model;

import java.io.Serializable;

/**
 * One case category of the older case service.
 */
public class CategoryOfCase implements Serializable {

    private static final long serialVersionUID = 1L;

    public int cat_id;
    public String name;
    public int is_delete;
}
