/*
 * Stand-in for the Hyphenate IM SDK's EMImageMessageBody (com.hyphenate.chat), not the Hyphenate
 * SDK: the image of an image message.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    private final boolean sendOriginalImage;

    public EMImageMessageBody(String localPath, boolean sendOriginalImage) {
        super(localPath);
        this.sendOriginalImage = sendOriginalImage;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + getLocalUrl() + ",remote:" + getRemoteUrl();
    }
}
