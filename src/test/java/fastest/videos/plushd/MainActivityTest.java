/*
 * Robolectric tests of MainActivity: the startup reachability check that chooses between YouTube
 * and Google, the Download button that asks the link site for the current page's videos and
 * enqueues the chosen one in DownloadManager, the two menu items, and back handling. Every request
 * the app makes goes through the JVM proxy properties to a LinkSite on loopback, whose TLS context
 * is made the default for HttpsURLConnection, so no request leaves the machine. The app does its
 * network work in AsyncTasks, so each step that starts one is followed by afterTasks before its
 * results are checked. The proxy properties and the default socket factory are JVM-wide, so setup
 * changes them and teardown puts them back.
 */
package fastest.videos.plushd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import linksite.LinkSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * LinkSite serves this folder, so video files a test creates here before clicking Download
     * become the listed videos.
     */
    @Rule
    public TemporaryFolder videos = new TemporaryFolder();

    private LinkSite linkSite;
    /**
     * Captured when the test instance is built, before startLinkSite replaces the default, so
     * stopLinkSite can restore it.
     */
    private final SSLSocketFactory systemTls = HttpsURLConnection.getDefaultSSLSocketFactory();

    /** The app's requests go to the link site's stand-in, which answers 404 for http://google.com. */
    @Before
    public void startLinkSite() throws Exception {
        linkSite = new LinkSite(videos.getRoot());
        // Both schemes go to the LinkSite proxy, which tunnels HTTPS CONNECT requests and answers
        // any plain http request with 404.
        proxyTo(linkSite.port());
        // Without this the app's HTTPS requests would reject the certificate that keytool made for
        // the link site.
        HttpsURLConnection.setDefaultSSLSocketFactory(linkSite.tls().getSocketFactory());
    }

    @After
    public void stopLinkSite() throws IOException {
        // Clearing the proxy properties also undoes the override made by
        // reachabilityAnswerNoBlocksYoutube.
        linkSite.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(systemTls);
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    /**
     * Sets the proxy host and port for both http and https, so that every request the app makes
     * reaches the given loopback port.
     */
    private static void proxyTo(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** Waits until the AsyncTasks started so far have posted their results, and runs those. */
    private static void afterTasks() throws InterruptedException {
        // Relies on execute() queuing this empty task behind the tasks started earlier, so its
        // onPostExecute is posted to the main looper only after theirs.
        AtomicBoolean done = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done.set(true);
            }
        }.execute();
        // Polls every 20 ms for at most 10 s (500 rounds), idling the main looper each time so the
        // posted onPostExecute callbacks actually run; the assert below fails the test on timeout.
        for (int waited = 0; waited < 10000 && !done.get(); waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    /**
     * setup() takes the activity through create, start and resume, and afterTasks then lets the
     * startup reachability check finish before the test looks at the WebView.
     */
    private static MainActivity open() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        afterTasks();
        return main;
    }

    /**
     * The click starts the link lookup; after its task has finished, the chooser it shows is the
     * latest AlertDialog.
     */
    private static AlertDialog download(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.button).performClick();
        afterTasks();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void browsingLoadsYoutubeWhenReachabilityCheckFailsAndShowsPageTitle() throws Exception {
        // The proxy answers the plain http check with 404, which the app treats as a failed check,
        // so it loads YouTube.
        MainActivity main = open();
        ShadowWebView web = shadowOf(main.webView);
        assertEquals("https://www.youtube.com", web.getLastLoadedUrl());
        // Finishing the page sets the activity's title to the WebView's title.
        web.getWebViewClient().onPageFinished(main.webView, "https://www.youtube.com");
        assertEquals(main.webView.getTitle(), main.getTitle().toString());
    }

    @Test
    public void reachabilityAnswerNoBlocksYoutube() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough because the thread below serves a
        // single request.
        try (ServerSocket google = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Overrides the LinkSite proxy, so the app's plain http check reaches this socket
            // directly.
            proxyTo(google.getLocalPort());
            new Thread(() -> {
                try (Socket client = google.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Reads and discards the request's head lines until the blank line that ends
                    // it.
                    while (!request.readLine().isEmpty()) {
                        // the request's head
                    }
                    // The body "no\n" is 3 bytes, matching Content-Length; this answer makes the
                    // app block YouTube and load Google.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\nno\n".getBytes());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            MainActivity main = open();
            assertTrue(main.youtubeBlocked);
            assertEquals("https://www.google.com", shadowOf(main.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void downloadListsPageVideosAndEnqueuesTheChosenOne() throws Exception {
        // Two videos for id abc123, 3 and 5 bytes long; the third file has a different id, so the
        // listing leaves it out.
        Files.write(videos.newFile("abc123-360p.mp4").toPath(), new byte[3]);
        Files.write(videos.newFile("abc123-720p.mp4").toPath(), new byte[5]);
        videos.newFile("other9-360p.mp4");
        MainActivity main = open();
        // LinkSite takes the id from the v parameter, so this page lists the two abc123 files.
        main.webView.loadUrl("https://www.youtube.com/watch?v=abc123");

        AlertDialog chooser = download(main);
        ListAdapter labels = chooser.getListView().getAdapter();
        // The files are listed in sorted name order, so 360p is item 0 and 720p item 1, each
        // labelled with its name and byte size.
        assertEquals(2, labels.getCount());
        assertEquals("abc123-720p.mp4 - 5 bytes", labels.getItem(1));
        shadowOf(chooser).clickOnItem(1);

        Cursor enqueued = main.getSystemService(DownloadManager.class).query(new DownloadManager.Query());
        assertTrue(enqueued.moveToFirst());
        assertEquals(1, enqueued.getCount());
        // The enqueued URI is the listing's link, whose host carries the r1--- prefix.
        assertEquals("https://r1---keepvid.com/abc123-720p.mp4",
                enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_URI)));
        String title = "https://www.youtube.com/watc"; // the page's title less its last ten characters
        assertEquals(title, enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        // The file name is the shortened title with each "/" turned into "_" and ".mp4" added,
        // saved in the Download directory.
        assertTrue(enqueued.getString(enqueued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                .endsWith("/Download/https:__www.youtube.com_watc.mp4"));
        assertEquals("Download Started, Check the Status bar!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithNoVideosShowsNoVideosFoundAndEnqueuesNothing() throws Exception {
        // The folder is empty, so the listing has no links.
        MainActivity main = open();
        AlertDialog chooser = download(main);
        ListAdapter labels = chooser.getListView().getAdapter();
        assertEquals(1, labels.getCount());
        assertEquals("No Videos Found", labels.getItem(0));
        // Picking the placeholder item must enqueue nothing.
        shadowOf(chooser).clickOnItem(0);
        assertFalse(main.getSystemService(DownloadManager.class).query(new DownloadManager.Query()).moveToFirst());
    }

    @Test
    public void menuReloadsThePageAndOpensTheDownloads() throws Exception {
        MainActivity main = open();
        // Loaded with an extra header so the check below can show that the reload item calls
        // loadUrl with the URL alone.
        main.webView.loadUrl("https://www.youtube.com/watch?v=abc123", Collections.singletonMap("X", "1"));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowWebView web = shadowOf(main.webView);
        assertEquals("https://www.youtube.com/watch?v=abc123", web.getLastLoadedUrl());
        assertNull(web.getLastAdditionalHttpHeaders());

        shadowOf(main).clickMenuItem(R.id.action_settings1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        assertEquals("video/*", open.getType());
        assertTrue(open.getData().toString().endsWith("/Download/"));
    }

    @Test
    public void backGoesBackInHistoryElseFinishesUnlessRated() throws Exception {
        MainActivity main = open();
        ShadowWebView web = shadowOf(main.webView);
        // With history to go back to, back steps the WebView back once and the activity stays
        // open.
        web.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(main.isFinishing());

        web.setCanGoBack(false);
        // With no history, the "rated" flag in the preferences named after the package decides:
        // true keeps the activity open and false finishes it.
        main.getSharedPreferences(main.getPackageName(), 0).edit().putBoolean("rated", true).commit();
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.getSharedPreferences(main.getPackageName(), 0).edit().putBoolean("rated", false).commit();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
