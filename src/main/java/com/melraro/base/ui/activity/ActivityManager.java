package com.melraro.base.ui.activity;

/**
 * The app's activity manager, one instance for the whole app; MyApplication keeps it, and the
 * sources call nothing on it.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getActivityManagerInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }
}
