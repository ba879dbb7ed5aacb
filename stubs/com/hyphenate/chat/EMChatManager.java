/*
 * Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat), not the Hyphenate SDK: no
 * IM server can be had, so this keeps each user's conversations in memory, per conversation id.
 * A sent message is kept in its conversation at once; on the main thread, after sendMessage
 * returns, its status becomes SUCCESS, its status callback gets onSuccess and the registered
 * listeners get onMessageDelivered (FAIL and onError when no user is logged in). Incoming messages
 * enter through deliverIncoming, for tests and the stand-in server bridge.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    /** Every user's conversations, by user name and conversation id. */
    private final Map<String, Map<String, EMConversation>> kept = new HashMap<String, Map<String, EMConversation>>();
    /** The logged-in user's conversations loaded so far. */
    private final Map<String, EMConversation> loaded = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> keptForCurrentUser() {
        String user = client.getCurrentUser();
        String key = user != null ? user : "";
        Map<String, EMConversation> conversations = kept.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            kept.put(key, conversations);
        }
        return conversations;
    }

    /** Loads every conversation kept for the logged-in user. */
    public synchronized void loadAllConversations() {
        loaded.putAll(keptForCurrentUser());
    }

    /** Drops what was loaded, on logout; what is kept stays. */
    synchronized void unloadAll() {
        loaded.clear();
    }

    /** The conversation with this id, loaded from what is kept, or a new empty one. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = loaded.get(id);
        if (conversation == null) {
            Map<String, EMConversation> conversations = keptForCurrentUser();
            conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id);
                conversations.put(id, conversation);
            }
            loaded.put(id, conversation);
        }
        return conversation;
    }

    /** The loaded conversations that hold at least one message, by conversation id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> result = new LinkedHashMap<String, EMConversation>();
        for (Map.Entry<String, EMConversation> entry : loaded.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /** Puts the changed message in place of the kept one with the same id. */
    public synchronized boolean updateMessage(EMMessage message) {
        String id = message.getUserName();
        if (id == null) {
            return false;
        }
        EMConversation conversation = keptForCurrentUser().get(id);
        return conversation != null && conversation.replace(message);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (user != null) {
            message.setFrom(user);
            if (message.getType() != EMMessage.Type.CMD && message.getUserName() != null) {
                getConversation(message.getUserName()).add(message);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callback;
                synchronized (message) {
                    callback = message.messageStatusCallback;
                }
                if (user == null || !user.equals(client.getCurrentUser())) {
                    message.setStatus(EMMessage.Status.FAIL);
                    if (callback != null) {
                        callback.onError(EMClient.ERROR_NOT_LOGGED_IN, "未登录聊天服务器");
                    }
                    return;
                }
                if (message.getBody() instanceof EMFileMessageBody) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    body.remoteUrl = body.localUrl;
                }
                message.msgTime = System.currentTimeMillis();
                synchronized (message) {
                    message.delivered = true;
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                if (callback != null) {
                    callback.onSuccess();
                }
                List<EMMessage> sent = Collections.singletonList(message);
                for (EMMessageListener listener : listeners) {
                    listener.onMessageDelivered(sent);
                }
            }
        });
    }

    /**
     * Delivers a message arriving from the server to the logged-in user: it is kept in its
     * conversation (command messages are not) and, on the main thread, the registered listeners get
     * it in onMessageReceived (onCmdMessageReceived for commands). Make it with
     * EMMessage.createReceiveMessage, setFrom, setTo and addBody. Returns false, delivering
     * nothing, when no user is logged in.
     */
    public boolean deliverIncoming(final EMMessage message) {
        if (client.getCurrentUser() == null || message.direct() != EMMessage.Direct.RECEIVE) {
            return false;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        final boolean command = message.getType() == EMMessage.Type.CMD;
        if (!command && message.getUserName() != null) {
            getConversation(message.getUserName()).add(message);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> received = Collections.singletonList(message);
                for (EMMessageListener listener : listeners) {
                    if (command) {
                        listener.onCmdMessageReceived(received);
                    } else {
                        listener.onMessageReceived(received);
                    }
                }
            }
        });
        return true;
    }
}
