/*
 * Exercises the helper library's network features against the local server with a Robolectric
 * activity. It covers crash traces kept in a file and sent on the next enableReports, HttpGetTask
 * handing over the response lines or one error callback, and GCM registration that is kept per app
 * version and renewed when expired or forced. Callbacks from background threads and the UI thread
 * all append to one synchronized list; each helper clears the list and waits for the first entry.
 */
package bugreports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import de.alrera.andihelperclasses.connection.HttpGetData;
import de.alrera.andihelperclasses.connection.HttpGetListener;
import de.alrera.andihelperclasses.connection.HttpGetTask;
import gcm.GCMManager;
import standin.Net;
import standin.StandInServer;

/** Bug reports, HTTP GET and push registration, as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Synchronized because HttpGetTask's error callbacks and others arrive off the test thread.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Net.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void crashTraceReachesTheBugTrackerOnTheNextStart() throws Exception {
        BugReport.enableReports(activity);
        // An uncaught exception on another thread reaches the handler that enableReports installs;
        // the test expects exactly one file with the trace in the app's files directory
        // afterwards.
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom in test"); });
        crash.start();
        crash.join();
        File[] kept = activity.getFilesDir().listFiles();
        assertEquals(1, kept.length);

        // A second enableReports, as on the next start, sends the kept trace with package and
        // version lines to the server and then deletes the file.
        BugReport.enableReports(activity);
        assertTrue(Net.await(() -> server.reports().stream().anyMatch(r -> r.contains("boom in test"))));
        String report = server.reports().stream().filter(r -> r.contains("boom in test")).findFirst().get();
        assertTrue(report.contains("Package: de.torvivex.nsafirewall\nVersion: 1.0"));
        assertTrue(report.contains("IllegalStateException"));
        assertTrue(Net.await(() -> !kept[0].exists()));
    }

    private HttpGetListener recorder() {
        return new HttpGetListener() {
            @Override public void onDataRetrieved(HttpGetData data) { events.add(Arrays.asList(data.getData())); }
            @Override public void onURISyntaxException(String urlString) { events.add("uri " + urlString); }
            @Override public void onSocketTimeoutException() { events.add("timeout"); }
            @Override public void onClientProtocolException() { events.add("protocol"); }
            @Override public void onIOException() { events.add("io"); }
        };
    }

    private Object get(String url) throws Exception {
        events.clear();
        // execute runs the request off the test thread; one callback is expected per request, so
        // the first event is the answer.
        new HttpGetTask(activity, url, recorder()).execute();
        assertTrue(Net.await(() -> !events.isEmpty()));
        return events.get(0);
    }

    @Test
    public void httpGetHandsTheLinesOrTheErrorToItsListener() throws Exception {
        // The empty held line comes back as an empty string in its place, not dropped.
        server.holdNews("some.app", "de", "1", "two", "", "four");
        String url = "http://127.0.0.1:" + server.port() + "/tools/app/news.php?app=some.app&lang=de";
        assertEquals(List.of("1", "two", "", "four"), get(url));

        // A space in the host makes the URL unparseable, and the callback gets the string as
        // given.
        assertEquals("uri http://bad host/", get("http://bad host/"));
        // Nothing listens on port 1, so the connection fails as an IOException.
        assertEquals("io", get("http://127.0.0.1:1/"));
        // This socket listens but never answers, so with a 300 ms read timeout the request ends in
        // the timeout callback. The timeout is set on the class, so the finally block restores
        // 5000 for the other tests.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpGetTask.setSoTimeout(300);
            assertEquals("timeout", get("http://127.0.0.1:" + silent.getLocalPort() + "/"));
        } finally {
            HttpGetTask.setSoTimeout(5000);
        }
    }

    private final GCMManager.GCMListener gcmListener = new GCMManager.GCMListener() {
        // An error records the code and then the dialog, so a failure adds two events.
        @Override public void onError(GCMManager.ErrorCode code, Dialog errorDialog) { events.add(code); events.add(errorDialog); }
        @Override public void onRegister(String regId) { events.add(regId); }
    };

    private String register() throws Exception {
        return register(false);
    }

    /**
     * Each call builds a new GCMManager, which reports the stored or a newly registered id through
     * onRegister; force is passed straight to the constructor.
     */
    private String register(boolean force) throws Exception {
        events.clear();
        new GCMManager(activity, "sender-1", gcmListener, force);
        assertTrue(Net.await(() -> !events.isEmpty()));
        return (String) events.get(0);
    }

    @Test
    public void gcmRegistersOnceAndAgainWhenExpiredOrUpdated() throws Exception {
        // Registration needs the Play services package installed in the shadow package manager.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);

        // Ids start with the sender id, and a second registration returns the stored one.
        String id = register();
        assertTrue(id.startsWith("sender-1:"));
        assertEquals(id, register());

        // A higher app version code makes the stored id stale, so the next call gets a new id,
        // which is then kept.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        String updated = register();
        assertNotEquals(id, updated);
        assertEquals(updated, register());

        // With an expiry of -1 every stored id is already expired: the forced call registers, and
        // the next unforced one gets yet another id. The finally block restores a day, 1000 * 3600
        // * 24 = 86,400,000 ms.
        GCMManager.setRegistryExpiryTime(-1);
        try {
            String expiring = register(true);
            assertNotEquals(expiring, register());
        } finally {
            GCMManager.setRegistryExpiryTime(1000 * 3600 * 24);
        }

        // Without Play services, the constructor reports the error code and a dialog through
        // onError and then throws IllegalArgumentException.
        shadowOf(activity.getPackageManager()).deletePackage("com.google.android.gms");
        events.clear();
        assertThrows(IllegalArgumentException.class, () -> new GCMManager(activity, "sender-1", gcmListener, false));
        assertEquals(GCMManager.ErrorCode.ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE, events.get(0));
        assertNotNull(events.get(1));
    }
}
