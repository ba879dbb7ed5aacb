package com.melraro.base.model.socket;

import java.io.Serializable;

/**
 * A frame sent to the socket service: the command and its params; it is written out as
 * {"cmd":..,"params":{..}}.
 */
public class SocketRequest<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd;
    private T params;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
