/*
 * Lets one screen finish another later: addDestoryActivity stores an activity under a name of the
 * caller's choosing, and destoryActivity takes it out under that name and finishes it.
 */
package com.lanriro.chargingpile.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps activities under a key so that a later screen can finish them, e.g. the login screen
 * once registration has logged the user in.
 */
public class ActivityManagerApplication {

    /**
     * Static, so an entry outlives the screen that added it; entries leave only through
     * destoryActivity, even when the activity has already finished by itself.
     */
    private static Map<String, Activity> destoryMap = new HashMap<>();

    //添加到销毁队列；同一个key只保留最后一个
    public static void addDestoryActivity(Activity activity, String activityName) {
        destoryMap.put(activityName, activity);
    }

    //销毁指定的Activity；key不存在时不做任何事
    public static void destoryActivity(String activityName) {
        // Removing before finishing means a second call with the same key finds nothing and does
        // nothing.
        Activity activity = destoryMap.remove(activityName);
        if (activity != null) {
            activity.finish();
        }
    }
}
