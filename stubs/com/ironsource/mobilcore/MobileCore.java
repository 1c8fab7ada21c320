/*
 * Stand-in for the MobileCore ad service: its interstitial is one that the user closes at once, so
 * the callback, when one is given, is confirmed straight away. Each call logs one line under this
 * class's name.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        Log.i("MobileCore", "showInterstitial");
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.CLOSED);
        }
    }
}
