/*
 * Stand-in for the Hyphenate IM SDK's group manager (com.hyphenate.chat), not the Hyphenate SDK:
 * the stand-in has no group server, so the groups it knows are those of the logged-in user's kept
 * group conversations.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    private final EMChatManager chatManager;
    private final List<String> groupIds = new ArrayList<String>();

    EMGroupManager(EMChatManager chatManager) {
        this.chatManager = chatManager;
    }

    public synchronized void loadAllGroups() {
        groupIds.clear();
        groupIds.addAll(chatManager.groupConversationIds());
    }

    /** Ids of the groups loaded by loadAllGroups. */
    public synchronized List<String> getLoadedGroupIds() {
        return new ArrayList<String>(groupIds);
    }

    synchronized void unloadAll() {
        groupIds.clear();
    }
}
