/*
 * Stand-in for the Hyphenate IM SDK's EMFileMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: a message content held in a file. The stand-in server keeps a sent file where it is, so
 * once the message is sent its remote URL is the local path.
 */
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {

    final String localUrl;
    /** Where the file can be fetched; set on sending. */
    String remoteUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
