package com.ucweb.union.ads;

import android.content.Context;

/**
 * Stand-in for the union ad SDK's initialisation: it keeps the application
 * Context for the utility classes and fetches no ad.
 */
public final class j {

    private j() {
    }

    public static void a(Context context) {
        d$1.a_3 = context.getApplicationContext();
    }
}
