/*
 * Stand-in for the Hyphenate IM SDK's EMVoiceMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: the recording of a voice message and its length in seconds.
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    EMVoiceMessageBody(String localPath, int length) {
        super(localPath);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + localUrl + ",length:" + length + ",remote:" + remoteUrl;
    }
}
