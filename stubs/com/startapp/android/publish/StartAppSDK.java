/*
 * Stand-in for the StartApp SDK set-up: nothing is contacted; the call logs one line under this
 * class's name.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId);
    }
}
