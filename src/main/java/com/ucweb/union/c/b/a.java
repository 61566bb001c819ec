/*
 * Reads display properties from the resources of d$1.a_3: density at construction, orientation
 * from d$1.b(), and on first use the screen size in pixels. b() and c() return the short and long
 * sides of that size. The size is cached once in d_3 and never refreshed. The static helpers test
 * a dpi value against standard buckets.
 */
package com.ucweb.union.c.b;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.ucweb.union.a.a_2;
import com.ucweb.union.ads.d$1;

public class a extends a_2 {
    /**
     * 屏幕密度
     */
    public final float a;

    /**
     * 屏幕方向
     */
    public int b;

    /**
     * Field initializers run before the constructor body, so c is ready when the constructor reads
     * density.
     */
    private final DisplayMetrics c = d$1.a_3.getResources().getDisplayMetrics();

    protected a() {
        a = c.density;

        b = d$1.b().orientation;
    }

    /**
     * Standard dpi buckets and the tolerance allowed around each of them.
     */
    private static final int[] e = {120, 160, 240, 320, 480};
    private static final int[] f = {10, 20, 40, 40, 60};
    private Point d_3;

    /**
     * Short side in pixels whatever the orientation, so a 1080x1920 screen gives 1080 here and
     * 1920 from c().
     */
    public final int b() {
        d();
        return Math.min(d_3.x, d_3.y);
    }

    public final int c() {
        d();
        return Math.max(d_3.x, d_3.y);
    }

    private void d() {
        if (d_3 == null) {
            Point point = new Point();
            point.x = 0;
            point.y = 0;

            // The point starts at zero, so this branch always runs and the size comes from
            // widthPixels and heightPixels.
            if (point.x <= 0 || point.y <= 0) {
                DisplayMetrics metrics = d$1.a_3.getResources().getDisplayMetrics();
                point.x = metrics.widthPixels;
                point.y = metrics.heightPixels;
            }
            d_3 = point;

            {
                DisplayMetrics metrics = d$1.a_3.getResources().getDisplayMetrics();
                float candidate = 0.0F;
                float densityDpi = metrics.densityDpi;
                float dpiXPrecise = metrics.xdpi;
                float dpiYPrecise = metrics.ydpi;
                boolean xIsStandard = a(dpiXPrecise);
                boolean yIsStandard = a(dpiYPrecise);
                if (a(densityDpi)) {
                    if (Math.abs(dpiXPrecise - dpiYPrecise) < 20.0F) {
                        if (!xIsStandard && !b(dpiXPrecise)) {
                            candidate = dpiXPrecise;
                        } else if (!yIsStandard && !b(dpiYPrecise)) {
                            candidate = dpiYPrecise;
                        } else {
                            candidate = densityDpi;
                        }
                    } else {
                        candidate = densityDpi;
                    }
                } else if (!xIsStandard) {
                    if (yIsStandard) {
                        candidate = dpiYPrecise;
                    } else {
                        candidate = densityDpi;
                    }
                } else {
                    candidate = dpiXPrecise;
                }
                double diag = Math.sqrt(
                        Math.pow((d_3.x/candidate), 2.0D) + Math.pow((d_3.y/candidate), 2.0D));
            }
        }
    }

    /**
     * True when dpi lies strictly within the tolerance of any bucket, pairing e[i] with f[i]: 158
     * is 2 from 160 (tolerance 20) and passes, while 200 misses both 160 and 240 by 40 and fails.
     */
    private static boolean a(float dpi) {
        boolean result = false;

        for (int i = 0; i < e.length; ++i) {
            int standard = e[i];
            int tolerance = f[i];
            if (Math.abs(dpi - standard) < tolerance) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True when dpi falls outside the whole bucket range, below 120 or above 480.
     */
    private static boolean b(float dpi) {
        return dpi < e[0] || dpi > e[e.length - 1];
    }
}
