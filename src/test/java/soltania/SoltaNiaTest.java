/*
 * Drives SoltaNia.getNews against the local HTTP server returned by Net.server(), through a
 * listener that appends each error code and internal id to events. Each case stores news lines on
 * the server for the app package and the default language, calls getNews, and then polls with
 * Net.await. Net.await idles the main looper until a new dialog appears or an event arrives. A
 * dialog is checked and then pressed, and errors are taken from events one at a time.
 */
package soltania;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import market.Market;
import standin.Net;
import standin.StandInServer;

/** An app that shows the news server's items. */
@RunWith(RobolectricTestRunner.class)
public class SoltaNiaTest {
    private static final String APP = "de.torvivex.nsafirewall";
    /**
     * The language key the news is stored under on the server.
     */
    private final String lang = Locale.getDefault().getLanguage();
    private final List<Object> events = new ArrayList<>();
    private final InternalID upgrade = () -> "upgrade";
    /**
     * Read by allowNews on every request, so a test can switch it off to get NOT_ALLOWED.
     */
    private boolean allowed = true;
    private StandInServer server;
    private Activity activity;

    private final NewsListener listener = new NewsListener() {
        @Override public void onError(ErrorCode errorCode) { events.add(errorCode); }
        // Declares "upgrade" as a known internal id, so a news link naming it goes to onInternalID
        // instead of opening in a browser.
        @Override public Set<InternalID> internalIDs() { return Set.of(upgrade); }
        @Override public void onInternalID(InternalID id) { events.add(id); }
        @Override public Market.MarketNames marketName() { return Market.MarketNames.GOOGLE; }
        @Override public boolean allowNews() { return allowed; }
    };

    @Before
    public void setUp() throws Exception {
        server = Net.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog news(String... lines) throws Exception {
        server.holdNews(APP, lang, lines);
        // The dialog that was latest before the request, so a new dialog can be told apart from
        // the old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SoltaNia.getInstance().getNews(activity, listener);
        // Stops at a new dialog or at any event. On an error the old latest dialog is returned
        // unchanged.
        assertTrue(Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before || !events.isEmpty()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the first event and removes it, so the next check starts from the remaining ones.
     */
    private Object error() throws Exception {
        assertTrue(Net.await(() -> !events.isEmpty()));
        return events.remove(0);
    }

    @Test
    public void newsShowsOncePerIdAndOpensItsLink() throws Exception {
        // Six lines: id, title, message, positive text, negative text and link.
        AlertDialog dialog = news("n1", "Title", "Message", "Open", "Close", "https://example.org/new");
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/new", view.getDataString());
        assertFalse(dialog.isShowing());

        // A news id that was already shown is reported as ID_USED and shows no dialog.
        news("n1", "Title", "Message", "Open", "Close", "https://example.org/new");
        assertEquals(ErrorCode.ID_USED, error());

        // "UPGRADE." plus the package matches the declared internal id, so pressing yes calls
        // onInternalID and starts no activity.
        dialog = news("n2", "Update", "Get it", "Yes", "No", "UPGRADE." + APP);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(upgrade), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newsErrors() throws Exception {
        AlertDialog dialog = news("n3", "Title", "Message", "Open", "Close", "https://example.org/");
        // Asking again while a news dialog is still open reports DIALOG_VISIBLE.
        SoltaNia.getInstance().getNews(activity, listener);
        assertEquals(ErrorCode.DIALOG_VISIBLE, error());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        allowed = false;
        SoltaNia.getInstance().getNews(activity, listener);
        assertEquals(ErrorCode.NOT_ALLOWED, error());
        allowed = true;

        // Two lines after the id are too few, so the data is rejected as INVALID_DATA.
        news("n4", "Title", "Message");
        assertEquals(ErrorCode.INVALID_DATA, error());

        // Net sends the news hosts to port 1 while down is set, so the connection fails and
        // NETWORK is reported. The flag is static, so it is reset in finally.
        Net.down = true;
        try {
            SoltaNia.getInstance().getNews(activity, listener);
            assertEquals(ErrorCode.NETWORK, error());
        } finally {
            Net.down = false;
        }
    }
}
