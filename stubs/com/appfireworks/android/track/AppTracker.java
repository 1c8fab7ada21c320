/*
 * Stand-in for the AppTracker tracking service: nothing is sent; each call logs one line under
 * this class's name.
 */
package com.appfireworks.android.track;

import android.content.Context;
import android.util.Log;

public class AppTracker {
    private static final String TAG = "AppTracker";

    public static void event(Context context, String name) {
        Log.i(TAG, "event " + name);
    }

    public static void resume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void pause(Context context) {
        Log.i(TAG, "pause");
    }

    public static void closeSession(Context context, boolean finished) {
        Log.i(TAG, "closeSession");
    }
}
