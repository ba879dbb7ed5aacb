/*
 * Stand-in for the Hyphenate IM SDK's EMFileMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: a message content held in a file. The stand-in server keeps a sent file where it is, so
 * once the message is sent its remote URL is the local path.
 */
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {

    private final String localUrl;
    private String remoteUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Where the file can be fetched; set on sending, or by whoever delivers an incoming message. */
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
