/*
 * Stand-in for the Hyphenate IM SDK's EMCmdMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: the action of a command message (not kept in conversations).
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
