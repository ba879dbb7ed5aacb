package com.melraro.base.model.socket;

import java.io.Serializable;

/**
 * A frame received from the socket service: its command, message and result. result starts empty so
 * it can be filled in place.
 */
public class SocketResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd;
    private String msg;
    private SocketResult result = new SocketResult();

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SocketResult getResult() {
        return result;
    }

    public void setResult(SocketResult result) {
        this.result = result;
    }
}
