/*
 * Stand-in for the Hyphenate IM SDK's EMImageMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: the image of an image message.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    EMImageMessageBody(String localPath) {
        super(localPath);
    }

    @Override
    public String toString() {
        return "image:" + localUrl + ",remote:" + remoteUrl;
    }
}
