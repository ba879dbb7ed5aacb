/*
 * Stand-in for the Hyphenate IM SDK's EMClient (com.hyphenate.chat), not the Hyphenate SDK: no IM
 * server can be had. login succeeds only for a user name and password registered with the
 * stand-in: pairs listed in the System property "stub.im.accounts" = "user:pwd,user2:pwd2" (read at
 * each login) or added by registerAccount, which is meant for tests and the stand-in server
 * bridge. Callbacks of login and logout run before the call returns. Messages and conversations:
 * see chatManager().
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {

    public static final String ACCOUNTS_PROPERTY = "stub.im.accounts";

    public static final int ERROR_NOT_LOGGED_IN = 201;
    public static final int ERROR_AUTHENTICATION_FAILED = 202;
    public static final int ERROR_ALREADY_LOGGED_IN = 203;

    private static final EMClient INSTANCE = new EMClient();
    private static final Map<String, String> REGISTERED = new HashMap<String, String>();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Adds an account the stand-in accepts at login. */
    public static void registerAccount(String userName, String password) {
        synchronized (REGISTERED) {
            REGISTERED.put(userName, password);
        }
    }

    private static boolean accepts(String userName, String password) {
        if (userName == null || password == null) {
            return false;
        }
        synchronized (REGISTERED) {
            if (password.equals(REGISTERED.get(userName))) {
                return true;
            }
        }
        String accounts = System.getProperty(ACCOUNTS_PROPERTY);
        if (accounts == null) {
            return false;
        }
        for (String account : accounts.split(",")) {
            int colon = account.indexOf(':');
            if (colon > 0 && account.substring(0, colon).trim().equals(userName)
                    && account.substring(colon + 1).equals(password)) {
                return true;
            }
        }
        return false;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized void login(String userName, String password, EMCallBack callback) {
        if (currentUser != null && !currentUser.equals(userName)) {
            callback.onError(ERROR_ALREADY_LOGGED_IN, "已有用户登录：" + currentUser);
            return;
        }
        if (!accepts(userName, password)) {
            callback.onError(ERROR_AUTHENTICATION_FAILED, "用户名或密码错误");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /** Logs the current user out; the messages kept for that user stay for the next login. */
    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.unloadAll();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
