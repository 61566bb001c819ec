/*
 * Robolectric tests of the union utility classes, run inside the real app so that its startup has
 * already stored the application context in d$1.a_3. The package lookups and the screen info read
 * that shared context, so the first test's check that it is set is what the later ones depend on.
 * The other tests each drive one utility through its public calls and check the result: the serial
 * executor b.a_3, the thread-renaming runnable f.a, the package checks in i.a, and the display
 * info class c.b.a.
 */
package com.ucweb.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.ucweb.union.ads.d$1;

import fastest.videos.plushd.Appp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appStartHandsTheUnionSdkItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Appp);
        // Being the same object shows that the app's startup handed its own Application to the
        // union SDK before any test code ran.
        assertSame(app, d$1.a_3);
    }

    @Test
    public void serialExecutorRunsTasksInOrderPastFailuresAndNulls() throws InterruptedException {
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        Thread caller = Thread.currentThread();
        CountDownLatch done = new CountDownLatch(1);
        // The first task sleeps 100 ms, so if tasks ran side by side the "pool" entry would be
        // added before "slow"; the expected order shows each task waits for the one before it.
        com.ucweb.union.base.h.b.a_3.execute(() -> {
            sleep(100);
            ran.add("slow");
        });
        // A throwing task must not stop the queue: the tasks after it still run, and its exception
        // is expected in the "union" log tag checked below.
        com.ucweb.union.base.h.b.a_3.execute(() -> {
            throw new IllegalStateException("failed task");
        });
        // A null task is accepted without throwing, and the tasks queued after it still run.
        com.ucweb.union.base.h.b.a_3.execute(null);
        // Records whether the task ran on the test thread; "pool" is expected, so execute hands
        // work to another thread and does not run it inline.
        com.ucweb.union.base.h.b.a_3.execute(() -> ran.add(Thread.currentThread() == caller ? "caller" : "pool"));
        // Queued last, so once the latch opens every earlier task has finished, given that they
        // run in order.
        com.ucweb.union.base.h.b.a_3.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("slow", "pool"), ran);
        assertTrue(ShadowLog.getLogsForTag("union").stream()
                .anyMatch(log -> log.throwable != null && "failed task".equals(log.throwable.getMessage())));
    }

    /**
     * Wraps the interrupt in an unchecked exception because the Runnable lambdas that call this
     * cannot throw checked ones.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void namedRunnableRenamesItsThreadAndRestoresItAlsoOnThrow() {
        String name = Thread.currentThread().getName();
        String[] seen = new String[1];
        // The pattern and arguments are formatted into the thread name while b() runs:
        // "worker-%s-%d" with "union" and 7 gives "worker-union-7".
        new com.ucweb.union.base.f.a("worker-%s-%d", "union", 7) {
            @Override
            public void b() {
                seen[0] = Thread.currentThread().getName();
            }
        }.run();
        assertEquals("worker-union-7", seen[0]);
        assertEquals(name, Thread.currentThread().getName());
        // The old name must come back even when b() throws, and the exception must still reach the
        // caller of run.
        try {
            new com.ucweb.union.base.f.a("failing") {
                @Override
                public void b() {
                    throw new IllegalStateException();
                }
            }.run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(name, Thread.currentThread().getName());
        }
    }

    @Test
    public void installedAppsNeedTheirApkAndOwnPackageInfoIsThisApp() throws Exception {
        // An empty file in the temporary folder serves as the package's sourceDir, so deleting it
        // later removes the APK without uninstalling the package.
        File apk = folder.newFile("other.apk");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.sourceDir = apk.getPath();
        shadowOf(d$1.a_3.getPackageManager()).installPackage(other);

        // i.a.a(name) is true only for an installed package whose APK file exists: an unknown name
        // is false, and so is the installed one once its file is deleted.
        assertTrue(com.ucweb.union.base.i.a.a("com.example.other"));
        assertFalse(com.ucweb.union.base.i.a.a("com.example.unknown"));
        assertTrue(apk.delete());
        assertFalse(com.ucweb.union.base.i.a.a("com.example.other"));
        // With no argument, i.a.a() gives the PackageInfo of this app's own package.
        assertEquals("fastest.videos.plushd", com.ucweb.union.base.i.a.a().packageName);
    }

    /**
     * 640 by 360 dp at xhdpi means density 2.0, so the display is 1280 by 720 pixels in landscape.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void screenInfoComesFromTheAppsDisplay() {
        // The class is abstract, so an empty anonymous subclass is made; its fields are filled
        // from the display when it is constructed.
        com.ucweb.union.c.b.a screen = new com.ucweb.union.c.b.a() {
        };
        assertEquals(2.0f, screen.a, 0f);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, screen.b);
        // b() is the height in pixels (360 dp × 2 = 720) and c() is the width (640 dp × 2 = 1280).
        assertEquals(720, screen.b());
        assertEquals(1280, screen.c());
    }
}
