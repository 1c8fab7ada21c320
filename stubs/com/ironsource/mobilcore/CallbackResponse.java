/*
 * Stand-in for the MobileCore ad service's callback: told when an interstitial is done with.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {
    enum TYPE { CLOSED }

    void onConfirmation(TYPE type);
}
