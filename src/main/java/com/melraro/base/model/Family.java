/*
 * Holds one family member's relation code, name, id card and certified value as strings, and turns
 * the relation code into a display string from app resources. getRelation(Context) holds the only
 * logic; the other methods are plain accessors.
 */
package com.melraro.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.melraro.patients.picc.R;

public class Family {
    private String relation;
    private String name;
    private String id_card;
    private String certified;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getCertified() {
        return certified;
    }

    public void setCertified(String certified) {
        this.certified = certified;
    }

    /**
     * Codes map to resources out of step with their numbers: 0 gives family_add_type_3, 3 gives
     * type_4, 4 gives type_5 and 5 gives type_6, while 1 and 2 give types 1 and 2. A null, empty
     * or unknown code returns an empty string.
     */
    public String getRelation(Context mContext) {
        String relationIn="";
        if (!TextUtils.isEmpty(relation)){
            if(relation.equals("1"))
                relationIn= mContext.getString(R.string.family_add_type_1);
            else  if(relation.equals("2"))
                relationIn= mContext.getString(R.string.family_add_type_2);
            else if(relation.equals("3"))
                relationIn= mContext.getString(R.string.family_add_type_4);
            else if(relation.equals("4"))
                relationIn= mContext.getString(R.string.family_add_type_5);
            else if(relation.equals("5"))
                relationIn= mContext.getString(R.string.family_add_type_6);
            else  if(relation.equals("0"))
                relationIn= mContext.getString(R.string.family_add_type_3);
        }

        return relationIn;
    }
}
