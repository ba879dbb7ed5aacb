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

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
}
