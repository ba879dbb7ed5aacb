/*
 * Bean for one field of a case record, with sort and kind kept as strings. The raw attr_val sits
 * beside text, audio_url, audio_duration and pictures, but nothing in this class fills those from
 * it, so the code that parses attr_val must call their setters itself.
 */
package com.melraro.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One field of a case record. attr_val holds the field's JSON text, which is split into text, audio
 * and pictures.
 */
public class CaseRecordInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String id;
    private String attr_id;
    private String attr_val;
    private String sort;
    private String kind;
    private String fieldname;
    private String record_id;
    private String extid;
    private String text;
    private String audio_url;
    /**
     * Duration as text; this class fixes no unit for it.
     */
    private String audio_duration;
    /**
     * Starts as an empty ArrayList, so getPictures gives a list to read or add to before any
     * setter runs.
     */
    private List<String> pictures = new ArrayList<String>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_val() {
        return attr_val;
    }

    public void setAttr_val(String attr_val) {
        this.attr_val = attr_val;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setExtid(String extid) {
        this.extid = extid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(String audio_duration) {
        this.audio_duration = audio_duration;
    }

    /**
     * Hands out the field itself, so adding to the returned list changes this record.
     */
    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Replaces the list reference instead of copying it, so later changes to the passed list show
     * here too; passing null makes getPictures return null.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
}
