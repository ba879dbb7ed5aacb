package com.melraro.base.model;

import java.io.Serializable;

/**
 * One record of a case in the older case service.
 */
public class RecordOfCase implements Serializable {

    private static final long serialVersionUID = 1L;

    public int record_id;
    public int case_id;
    public int cat_id;
    public int user_id;
    public String time;
    public int is_delete;
    public String created_time;
    public String catname;
}
