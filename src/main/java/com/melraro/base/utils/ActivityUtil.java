/*
 * Static helpers that build an Intent from a class name, given directly or read from the calling
 * activity's manifest meta-data under a key. They then start an activity, or start or stop a
 * service, with it. If the class cannot be loaded, the error is logged and the action is skipped,
 * or null is returned.
 */
package com.melraro.base.utils;

import android.app.Activity;
import android.content.Intent;

public  class ActivityUtil {

    /**
     * Returns null when the named class is not found, so callers must check the result.
     */
    public static Intent IntentFromKeyName(Activity activity, String keyName ) {
        Intent nextIntent = null;
        try {
            String mainClassName = ManifestUtil.getActivityMetaValue(activity.getBaseContext(), activity.getComponentName(),keyName);
            nextIntent = new Intent(activity.getBaseContext(),Class.forName(mainClassName));

        } catch (ClassNotFoundException e){
            e.printStackTrace();
        }
        return nextIntent;
    }

    public static void NextActivityFromKeyName(Activity activity, String keyName ) {
        Intent nextIntent = null;
        try {
            String mainClassName = ManifestUtil.getActivityMetaValue(activity.getBaseContext(), activity.getComponentName(),keyName);
            nextIntent = new Intent(activity.getBaseContext(),Class.forName(mainClassName));
        } catch (ClassNotFoundException e){
            e.printStackTrace();
            return;
        }
        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it in the task.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(nextIntent);

    }
    public static void NextActivityFromMainClassName(Activity activity, String mainClassName ) {
        Intent nextIntent = null;
        try {
            nextIntent = new Intent(activity.getBaseContext(),Class.forName(mainClassName));
        } catch (ClassNotFoundException e){
            e.printStackTrace();
            return;
        }
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(nextIntent);

    }

    /**
     * Takes a fully qualified service class name directly; no meta-data lookup is done.
     */
    public static void StartServiceFromKeyName(Activity activity, String mainClassName ) {
        Intent nextIntent = null;
        try {
            nextIntent = new Intent(activity.getBaseContext(),Class.forName(mainClassName));
        } catch (ClassNotFoundException e){
            e.printStackTrace();
            return;
        }
        activity.startService(nextIntent);

    }

    public static void StopServiceFromKeyName(Activity activity, String mainClassName ) {
        try {
            Intent nextIntent = new Intent(activity.getBaseContext(),Class.forName(mainClassName));
            activity.stopService(nextIntent);
        } catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }
}
