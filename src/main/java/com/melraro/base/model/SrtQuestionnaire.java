/*
 * Holds one survey entry as six text fields, stored by setters and returned by getters without
 * parsing. beginTime stays text, and state, stateMessage and templateType have no allowed values
 * in this class.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One questionnaire (survey) sent to a patient.
 */
public class SrtQuestionnaire implements Serializable {

    /**
     * Kept at 1L for stable serialization across added fields.
     */
    private static final long serialVersionUID = 1L;

    private String surveyId;
    private String title;
    private String beginTime;
    /**
     * state and stateMessage are set one at a time, so a caller that changes state must also
     * update stateMessage itself.
     */
    private String state;
    private String stateMessage;
    private String templateType;

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateMessage() {
        return stateMessage;
    }

    public void setStateMessage(String stateMessage) {
        this.stateMessage = stateMessage;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
