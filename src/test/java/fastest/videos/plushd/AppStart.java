package fastest.videos.plushd;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, under Robolectric: the manifest's Application,
 * then its launcher activity, or the activity named by -Dactivity (as am start
 * would), then each screen that a started screen asks for, printing every one.
 * Not part of the default test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // An empty -Dactivity means the manifest's launcher activity.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // The walk ends once a screen starts nothing else within the wait.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ActionBar bar = activity.getActionBar();
            // A shown action bar's title is what the user sees; otherwise the activity's own
            // title.
            CharSequence title = bar != null && bar.isShowing() ? bar.getTitle() : activity.getTitle();
            System.out.println("Screen: " + screen.getName() + " | title: " + title);
            print(activity.findViewById(android.R.id.content));
            intent = next(activity);
        }
    }

    /** What the screen starts by itself within three seconds (the splash waits one). */
    private static Intent next(Activity activity) throws InterruptedException {
        // Real sleeps let the splash's timer run, and idling the main looper then runs what it
        // posted; 3000 ms leaves room over the one-second splash.
        for (int waited = 0; waited < 3000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Prints only TextView text, depth first; other leaf views are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
