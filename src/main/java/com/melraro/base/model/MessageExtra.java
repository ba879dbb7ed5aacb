package com.melraro.base.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The "extra" JSON of a chat message. db_id is the local row id of a message this device sent (the
 * server echoes it back), revoke is set when the message was withdrawn, and the case_ fields
 * describe a case shared in the chat.
 */
public class MessageExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String db_id;
    private String revoke;
    private String case_id;
    private String case_name;
    private String case_user_id;
    private String case_user_name;
    private String case_user_gender;
    private String case_user_age;

    /**
     * Reads an extra JSON text. Keys that are absent or null leave their field null; text that is
     * empty or not a JSON object gives an empty MessageExtra, never null.
     */
    public static MessageExtra jsonExtra(String extra) {
        MessageExtra messageExtra = new MessageExtra();
        if (extra == null || extra.trim().length() == 0) {
            return messageExtra;
        }
        try {
            JSONObject jsonObject = new JSONObject(extra);
            messageExtra.db_id = getString(jsonObject, "db_id");
            messageExtra.revoke = getString(jsonObject, "revoke");
            messageExtra.case_id = getString(jsonObject, "case_id");
            messageExtra.case_name = getString(jsonObject, "case_name");
            messageExtra.case_user_id = getString(jsonObject, "case_user_id");
            messageExtra.case_user_name = getString(jsonObject, "case_user_name");
            messageExtra.case_user_gender = getString(jsonObject, "case_user_gender");
            messageExtra.case_user_age = getString(jsonObject, "case_user_age");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageExtra;
    }

    private static String getString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    public String getDb_id() {
        return db_id;
    }

    public String getRevoke() {
        return revoke;
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getCase_name() {
        return case_name;
    }

    public void setCase_name(String case_name) {
        this.case_name = case_name;
    }

    public String getCase_user_id() {
        return case_user_id;
    }

    public void setCase_user_id(String case_user_id) {
        this.case_user_id = case_user_id;
    }

    public String getCase_user_name() {
        return case_user_name;
    }

    public void setCase_user_name(String case_user_name) {
        this.case_user_name = case_user_name;
    }

    public String getCase_user_gender() {
        return case_user_gender;
    }

    public void setCase_user_gender(String case_user_gender) {
        this.case_user_gender = case_user_gender;
    }

    public String getCase_user_age() {
        return case_user_age;
    }

    public void setCase_user_age(String case_user_age) {
        this.case_user_age = case_user_age;
    }
}
