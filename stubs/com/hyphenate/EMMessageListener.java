/*
 * Stand-in for the Hyphenate IM SDK's EMMessageListener (com.hyphenate), not the Hyphenate SDK:
 * told of messages arriving (onMessageReceived, command messages in onCmdMessageReceived) and of
 * sent messages reaching the stand-in server (onMessageDelivered). Listeners are called on the
 * main thread.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
