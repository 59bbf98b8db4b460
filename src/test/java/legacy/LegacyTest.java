/*
 * Exercises DialogHelper, FragmentHelper, SQLiteHelper and ViewAnimHideShow the way an activity
 * uses them. setUp builds a resumed FragmentActivity whose content view is a FrameLayout with a
 * generated id, and that id serves as the container for fragment transactions. Dialog clicks and
 * animation callbacks are appended to the shared events list, and assertions check both the
 * contents and the order of that list. Clicks, transactions and animations only take effect after
 * the main looper is idled, so each test idles it between acting and asserting.
 */
package legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.torvivex.android.lochmannprojects.R;

/** The legacy helpers as an app calls them. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    /**
     * Generated once per class and given to each Host's inner layout, so a child fragment can be
     * placed inside a Host by this id.
     */
    private static final int INNER = View.generateViewId();
    private final List<Object> events = new ArrayList<>();
    /**
     * Records the which argument: a DialogInterface.BUTTON_* constant for buttons, the item index
     * for list dialogs.
     */
    private final DialogInterface.OnClickListener click = (d, which) -> events.add(which);
    private FragmentActivity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the action bar and both
        // fragment managers are ready.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        root = new FrameLayout(activity);
        // A transaction needs a container with an id, so the root gets one before any fragment is
        // placed.
        root.setId(View.generateViewId());
        activity.setContentView(root);
    }

    /**
     * Runs every task queued on the main looper, such as posted click handlers and committed
     * fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a button's visibility as 1 or 0, so a button that was given no text can be checked as
     * not shown.
     */
    private static int shown(Button button) {
        return button.getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Test
    public void dialogsHoldOnlyTheGivenParts() {
        // Passing null as the negative text leaves the negative button hidden, and false makes the
        // dialog not cancelable.
        AlertDialog texts = DialogHelper.makeDialog(activity, "Title", "Message", "Yes", null, false, click);
        texts.show();
        assertEquals("Title", shadowOf(texts).getTitle().toString());
        assertEquals("Message", shadowOf(texts).getMessage().toString());
        assertEquals(0, shown(texts.getButton(DialogInterface.BUTTON_NEGATIVE)));
        assertFalse(shadowOf(texts).isCancelable());
        texts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The click is delivered only after idling, which leaves BUTTON_POSITIVE as the first
        // entry of events.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), events);

        // The resource-id overload; a message id of 0 yields an empty message rather than a failed
        // lookup.
        AlertDialog ids = DialogHelper.makeDialog(activity, R.string.rate_title, 0, R.string.rate_yes, R.string.rate_no, true, click);
        ids.show();
        assertEquals(activity.getString(R.string.rate_no), ids.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("", shadowOf(ids).getMessage().toString());
        assertTrue(shadowOf(ids).isCancelable());

        // The item overload with a title id of 0: the dialog must show one item per entry of the
        // array resource.
        AlertDialog menu = DialogHelper.makeDialog(activity, 0, android.R.array.emailAddressTypes, true, click);
        menu.show();
        assertEquals(activity.getResources().getTextArray(android.R.array.emailAddressTypes).length, shadowOf(menu).getItems().length);
        AlertDialog items = DialogHelper.makeDialog(activity, R.string.rate_title, new CharSequence[] {"a", "b"}, false, click);
        items.show();
        // Clicking item 1 adds the index 1 as the second entry of events, after the earlier
        // positive click.
        shadowOf(items).clickOnItem(1);
        assertEquals(1, events.get(1));

        // Progress overload: with the arguments given here the dialog is indeterminate, the null
        // positive text hides that button, and only the "Stop" button is shown.
        ProgressDialog progress = DialogHelper.makeDialog(activity, null, "Loading", null, "Stop", true, true, click);
        progress.show();
        assertTrue(progress.isIndeterminate());
        assertEquals(0, shown(progress.getButton(DialogInterface.BUTTON_POSITIVE)));
        assertEquals("Stop", progress.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /**
     * A framework fragment with an empty view, placed by class through replaceFragment, so it is
     * public and static with a default constructor.
     */
    public static class Page extends android.app.Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * A support fragment whose view carries the INNER id, so it can host child fragments.
     */
    public static class Host extends android.support.v4.app.Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout inner = new FrameLayout(getContext());
            inner.setId(INNER);
            return inner;
        }
    }

    @Test
    public void fragmentsTitleAndHomeButton() {
        FragmentHelper.setTitle(activity, R.string.rate_title);
        assertEquals(activity.getString(R.string.rate_title), activity.getActionBar().getTitle().toString());
        FragmentHelper.enableHomeButton(activity);
        // DISPLAY_HOME_AS_UP is a single bit in the display options, so it is masked out of the
        // whole value before being compared.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        FragmentHelper.disableHomeButton(activity);
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        assertFalse(FragmentHelper.hasFragment(activity, Page.class.getName()));
        // The class-based call tags the fragment with the class name, which is why hasFragment is
        // asked with Page.class.getName().
        android.app.Fragment page = FragmentHelper.replaceFragment(activity, Page.class, root.getId(), true, null);
        // Commits run asynchronously, so pending transactions are executed before the tag is
        // looked up.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(FragmentHelper.hasFragment(activity, Page.class.getName()));
        // A second call for a class that is already shown returns the same instance, even when it
        // is given new arguments.
        assertSame(page, FragmentHelper.replaceFragment(activity, Page.class, root.getId(), true, new Bundle()));
        // The first call added the page to the back stack, so popping the stack removes it.
        FragmentHelper.popBackStack(activity);
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(FragmentHelper.hasFragment(activity, Page.class.getName()));

        Page given = new Page();
        // The instance overload takes an explicit tag in place of the class name.
        FragmentHelper.replaceFragment(activity, given, root.getId(), true, "given");
        idle();
        assertTrue(FragmentHelper.hasFragment(activity, "given"));
        assertTrue(given.isVisible());
        // The earlier entry was popped, so only this transaction remains on the back stack.
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());

        Host host = new Host();
        // Passing false keeps this replacement off the support back stack.
        FragmentHelper.replaceSupportFragment(activity, host, root.getId(), false, "host");
        idle();
        assertSame(host, activity.getSupportFragmentManager().findFragmentByTag("host"));
        Host child = new Host();
        // The child goes into the host's child fragment manager, in the INNER container, and its
        // back stack entry is counted there.
        FragmentHelper.replaceSupportFragmentInFragment(host, child, INNER, true, "child");
        idle();
        assertSame(child, host.getChildFragmentManager().findFragmentByTag("child"));
        assertEquals(1, host.getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void databaseIsCopiedFromTheLocalesAssetsOnce() throws Exception {
        // The helper copies the database into the app's data directory, so that directory must
        // exist first.
        File data = new File("/data/data/" + activity.getPackageName());
        data.mkdirs();
        File db = new File(data, "words.db");
        // Removes any leftover file so that the first helper has to copy the database from the
        // assets.
        db.delete();
        // Asks for locale "DE" with fallback "en"; the first word read is the German one.
        SQLiteHelper german = new SQLiteHelper(activity, "words.db", "DE", "en");
        assertEquals("Hallo", word(german));
        german.execSQL("insert into words(word) values('Tschüss')");
        // Invalid SQL passed to execSQL surfaces as SQLException.
        assertThrows(SQLException.class, () -> german.execSQL("no sql at all"));
        // A query that fails returns null from rawQuery instead of throwing.
        assertNull(german.rawQuery("select * from nowhere"));
        german.close();

        SQLiteHelper again = new SQLiteHelper(activity, "words.db", "en", "en");
        Cursor all = again.rawQuery("select count(*) from words");
        all.moveToFirst();
        // One row from the asset plus the row inserted above.
        assertEquals(2, all.getInt(0)); // kept, not copied over
        again.close();

        // Deleting the file forces a fresh copy on the next construction.
        assertTrue(db.delete());
        // No database asset exists for "fr" here, so the "EN" fallback is copied and its first
        // word is "Hello".
        SQLiteHelper fallback = new SQLiteHelper(activity, "words.db", "fr", "EN");
        assertEquals("Hello", word(fallback));
        fallback.close();
        // close() and open() switch the state that isDBOpen reports.
        assertFalse(fallback.isDBOpen());
        fallback.open();
        assertTrue(fallback.isDBOpen());
        fallback.close();
        db.delete();
    }

    /**
     * Returns the first word by id, which is the first row of whichever asset was copied.
     */
    private static String word(SQLiteHelper helper) {
        Cursor cursor = helper.rawQuery("select word from words order by id");
        // Fails the test if the table is empty.
        assertTrue(cursor.moveToFirst());
        return cursor.getString(0);
    }

    @Test
    public void hideAndShowAnimateOnceAtATime() {
        ViewAnimHideShow view = new ViewAnimHideShow(activity);
        // The view is attached with a 100 by 100 size so it is laid out and its animations can
        // run.
        root.addView(view, 100, 100);
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation a) { events.add("start"); }
            @Override public void onAnimationEnd(Animation a) { events.add("end"); }
            @Override public void onAnimationRepeat(Animation a) { }
        };
        // show() on a view that is already visible returns false and starts nothing.
        assertFalse(view.show());
        assertTrue(view.hide());
        // While the hide animation is still running, show() is refused; only one animation runs at
        // a time.
        assertFalse(view.show());
        // One second of looper time lets the hide animation finish and leave the view INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, view.getVisibility());
        // hide() on a view that is already hidden returns false.
        assertFalse(view.hide());
        // The listener sees start, then end, which fixes the order checked against events.
        assertTrue(view.show(listener));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(List.of("start", "end"), events);
    }
}
