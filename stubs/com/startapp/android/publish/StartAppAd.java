/*
 * Stand-in for the StartApp ad service: no ad is fetched or shown; each call logs one line under
 * this class's name.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
    }

    public void showAd() {
        Log.i(TAG, "showAd");
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
    }

    public static void showSlider(Activity activity) {
        Log.i(TAG, "showSlider");
    }
}
