package com.melraro.base.model.socket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "result" of a socket frame: stat (success), msg, and the message(s) it carries - one in data,
 * or a list in socketContents. data and socketContents start empty so they can be filled in place.
 */
public class SocketResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean stat;
    private String msg;
    private SocketContent data = new SocketContent();
    private List<SocketContent> socketContents = new ArrayList<SocketContent>();

    public void setStat(boolean stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SocketContent getData() {
        return data;
    }

    public void setData(SocketContent data) {
        this.data = data;
    }

    public List<SocketContent> getSocketContents() {
        return socketContents;
    }
}
