package com.melraro.base.database.po;

/**
 * A contact's user info as the server's "userinfo" object gives it (hospital, poffice, office and
 * rank are the titles of a doctor's doctorinfo), one row of the user detail table.
 */
public class Userinfo {

    private String user_id;
    private String head;
    private String realname;
    private String utype;
    private String hospital;
    private String poffice;
    private String office;
    private String rank;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getPoffice() {
        return poffice;
    }

    public void setPoffice(String poffice) {
        this.poffice = poffice;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
