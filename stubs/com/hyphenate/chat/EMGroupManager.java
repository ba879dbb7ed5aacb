/*
 * Stand-in for the Hyphenate IM SDK's group manager (com.hyphenate.chat), not the Hyphenate SDK:
 * the stand-in has no group server and the app reads no group list back, so loading the groups
 * has nothing to do; group messages live in their conversations (EMChatManager).
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
