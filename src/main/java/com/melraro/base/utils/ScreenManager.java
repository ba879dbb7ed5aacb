package com.melraro.base.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * A stack of the screens of one flow (the payment pages), so the whole flow can be closed at once
 * when it ends.
 */
public class ScreenManager {

	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * Adds the screen on top of the stack.
	 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes every screen in the stack, newest first, and empties it.
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
