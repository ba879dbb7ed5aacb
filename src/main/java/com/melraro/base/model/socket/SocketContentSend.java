package com.melraro.base.model.socket;

import java.io.Serializable;

/**
 * The params of a receipt sent over the socket: the ids of the messages received (message_id) or read
 * (id, for system messages) and the login user.
 */
public class SocketContentSend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message_id;
    private String user_id;
    private String id;

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
