/*
 * Looks up package details through the PackageManager of d$1.a_3, turning lookup failures into
 * false or null instead of exceptions.
 */
package com.ucweb.union.base.i;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ucweb.union.ads.d$1;

import java.io.File;

public final class a {
    static {
        a.class.getSimpleName();
    }

    /**
     * 用于检测某个应用是否存在
     *
     * @return true for App is installed, or false
     */
    public static boolean a(String packageName) {
        ApplicationInfo info = null;
        try {
            info = d$1.a_3.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            e.getMessage();
        }
        // Info alone is not enough, because the GET_UNINSTALLED_PACKAGES flag can return entries
        // for packages whose APK is gone, so true also needs the sourceDir file to exist.
        if (null != info) {
            String sp = info.sourceDir;
            File sf = new File(sp);
            if (sf.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前应用的PackageInfo
     *
     * @return PackageInfo
     */
    public static PackageInfo a() {
        return b(com.ucweb.union.base.a.a.a());
    }

    /**
     * Returns null when the package is unknown or the lookup throws, so callers must check for
     * null.
     */
    private static PackageInfo b(String packageName) {
        PackageInfo packageInfo = null;
        PackageManager pm = d$1.a_3.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.getMessage();
        }
        return packageInfo;
    }
}
