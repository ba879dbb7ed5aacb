/*
 * Holds one chat group member's ids, name, icon, remark and role flags as text for member lists.
 * It is a serializable bean. Each getter returns its field exactly as set, or null, with no
 * conversion.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One member of a chat group. isDoctor / isPatient / isAdmin are "1" when true.
 */
public class GroupChatMembers implements Serializable {

    /**
     * Fixed by hand, so stored or passed instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String name;
    private String ico;
    private String remark;
    /**
     * Kept apart from the three role flags below; nothing in this class keeps utype and those
     * flags consistent.
     */
    private String utype;
    private String identify;
    /**
     * Strings, not booleans. A member whose flag was never set holds null, which never equals "1",
     * so a comparison against "1" treats it as false.
     */
    private String isDoctor;
    private String isPatient;
    private String isAdmin;
    private String appCode;
    private String imUserName;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Accessor names keep the underscore, so the bean property is user_id, not userId.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getIsDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(String isDoctor) {
        this.isDoctor = isDoctor;
    }

    public String getIsPatient() {
        return isPatient;
    }

    public void setIsPatient(String isPatient) {
        this.isPatient = isPatient;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }
}
