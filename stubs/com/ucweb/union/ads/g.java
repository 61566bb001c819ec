package com.ucweb.union.ads;

import android.content.Context;

/**
 * Stand-in for the union ad SDK's interstitial: no ad is fetched or shown.
 */
public class g {

    public g(Context context) {
    }
}
