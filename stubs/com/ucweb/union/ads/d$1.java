package com.ucweb.union.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 * Stand-in for the union ad SDK's holder of the application Context, which
 * {@link j#a(Context)} sets and the app's utility classes read.
 */
public final class d$1 {

    public static Context a_3;

    private d$1() {
    }

    /** Reports a task's failure to the log. */
    public static void a(Throwable e) {
        Log.e("union", "task failed", e);
    }

    /** The current Configuration of the application. */
    public static Configuration b() {
        return a_3.getResources().getConfiguration();
    }
}
