package android.support.v7.a;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base that MainActivity extends.
 * MainActivity calls only Activity's own members, so this is a plain Activity.
 */
public class b extends Activity {
}
