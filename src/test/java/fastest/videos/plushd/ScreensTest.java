/*
 * Robolectric tests of the splash screen and of the three activities that each have a button
 * opening MainActivity. start takes an activity through its lifecycle to resumed.
 * assertButtonStartsMain clicks R.id.button1 and checks the intent that Robolectric recorded as
 * started.
 */
package fastest.videos.plushd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.FrameLayout;

import com.ucweb.union.ads.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void assertButtonStartsMain(Activity activity) {
        activity.findViewById(R.id.button1).performClick();
        // Robolectric records started activities rather than launching them, so the next started
        // intent is the one the click produced.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void splashHidesItsBarThenStartsFirstActivityAndFinishes() throws InterruptedException {
        MainSplashScreen splash = start(MainSplashScreen.class);
        assertFalse(splash.getActionBar().isShowing());
        // The splash finishes on its own after a wait, so the test polls every 100 ms for up to 5
        // s before checking it.
        for (int waited = 0; waited < 5000 && !splash.isFinishing(); waited += 100) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstActivityShowsTitleStartsMainAndFinishesOnBack() {
        FirstActivity first = start(FirstActivity.class);
        assertEquals("Video Downloader", first.getActionBar().getTitle().toString());
        assertButtonStartsMain(first);
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }

    @Test
    public void secondActivityHoldsBannerStartsMainAndHasMenu() {
        SecondActivity second = start(SecondActivity.class);
        FrameLayout banner = second.findViewById(R.id.fl_banner_container);
        // The banner container's first child must be the union banner view e.
        assertTrue(banner.getChildAt(0) instanceof e);
        assertButtonStartsMain(second);
        // A RoboMenu lets onCreateOptionsMenu be called directly; its two items carry the same ids
        // that MainActivity's menu tests click.
        Menu menu = new RoboMenu(second);
        assertTrue(second.onCreateOptionsMenu(menu));
        assertEquals(2, menu.size());
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertEquals(R.id.action_settings1, menu.getItem(1).getItemId());
    }

    @Test
    public void thirdActivityStartsMainAndFinishesOnBack() {
        ThirdActivity third = start(ThirdActivity.class);
        assertButtonStartsMain(third);
        third.onBackPressed();
        assertTrue(third.isFinishing());
    }
}
