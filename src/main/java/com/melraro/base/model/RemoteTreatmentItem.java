/*
 * Holds one row of the remote-treatment list as five text fields that setters fill and getters
 * return unchanged, with no checks or conversion. time therefore stays unparsed text.
 */
package com.melraro.base.model;

import java.io.Serializable;

/**
 * One remote-treatment file in the list.
 */
public class RemoteTreatmentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remoteId;
    private String name;
    private String time;
    /**
     * state and stateMsg are set separately; nothing here keeps the message in step with the
     * state.
     */
    private String state;
    private String stateMsg;

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }
}
