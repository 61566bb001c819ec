/*
 * Returns the package name of the application Context that the union SDK holds.
 */
package com.ucweb.union.base.a;

import com.ucweb.union.ads.d$1;

public final class a {

    private a() {
    }

    /**
     * 当前应用的包名
     */
    public static String a() {
        return d$1.a_3.getPackageName();
    }
}
