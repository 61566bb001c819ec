package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK's interstitial: it shows no ad and lets the screen go on.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        return false;
    }

    public void loadAd() {
    }

    public void onBackPressed() {
    }
}
