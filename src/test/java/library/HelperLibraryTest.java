/*
 * Calls each helper-library class from a Robolectric Activity and checks what it saves, shows,
 * schedules, logs or returns. Most checks persist state through the activity's storage, so a
 * second call within a test is checked against the first: repeat dialogs, stored hashes, version
 * checks and counters. Dialogs are read from ShadowAlertDialog, alarms from ShadowAlarmManager,
 * started activities from the activity shadow, and log lines from ShadowLog. Updater callbacks
 * append to the shared events list, and clicks take effect only after the main looper is idled.
 */
package library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import admanager.AdChecker;
import croutons.Config;
import date.DateFormatter;
import de.torvivex.android.lochmannprojects.R;
import display.DisplayHelper;
import gcm.LocalPushManager;
import id.ID;
import market.Market;
import ratingbox.RatingBox;
import replacer.StringReplacer;
import settings.Option;
import settings.Settings;
import startcounter.StartCounter;
import updater.Updater;
import userhash.UserHash;

/** The helper library's calls as an app makes them. */
@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {
    /**
     * Collects the version codes that Updater passes to onUpdate, in call order.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAdsFlagIsOffUntilSaved() {
        // Nothing has been saved yet, so the flag reads false.
        assertFalse(AdChecker.showNoAds(activity));
        AdChecker.saveShowNoAds(activity);
        assertTrue(AdChecker.showNoAds(activity));
    }

    /**
     * Shows the rating box; a which of 0 only shows it, any other value clicks that button and
     * idles so the handler runs.
     */
    private AlertDialog rate(int which) {
        RatingBox.getInstance().showRatingBox(activity, Market.MarketNames.GOOGLE);
        // Takes the latest dialog. When the box shows nothing new, this is the earlier dialog,
        // which is how assertSame detects that no dialog was added.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (which != 0) {
            dialog.getButton(which).performClick();
            idle();
        }
        return dialog;
    }

    @Test
    public void ratingBoxAsksUntilRatedOrDeclined() {
        AlertDialog dialog = rate(0);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rate_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.rate_later), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // A second request while the dialog is showing yields the same dialog instead of stacking
        // another on top.
        assertSame(dialog, rate(0)); // not stacked
        // "Later" closes the dialog without settling the rating, so the next request shows a new
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        // With no activity that handles the market link, accepting shows an error dialog and
        // starts nothing.
        AlertDialog later = rate(DialogInterface.BUTTON_POSITIVE); // no market app on the device
        assertNotSame(dialog, later);
        assertEquals("Google Play Store not found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registering a ResolveInfo for this exact ACTION_VIEW intent makes the package manager
        // resolve the market link, so accepting now starts it.
        String url = "market://details?id=" + activity.getPackageName();
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), market);
        AlertDialog yes = rate(DialogInterface.BUTTON_POSITIVE);
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
        // After rating, further requests add no dialog.
        assertSame(yes, rate(0)); // rated: no new dialog

        // Clearing the activity's preferences brings the box back, showing that the rated state
        // lives there.
        activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
        // Declining also ends the asking and starts no activity.
        AlertDialog no = rate(DialogInterface.BUTTON_NEGATIVE);
        assertSame(no, rate(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A no-op receiver, used only as the target of the scheduled alarm intents.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) { }
    }

    @Test
    public void localPushSchedulesAndClearsAnAlarmPerId() {
        // LocalPushManager needs the receiver class from its subclass.
        LocalPushManager push = new LocalPushManager() {
            @Override protected Class<?> receiverClass() { return Receiver.class; }
        };
        // Taken before scheduling so the trigger time can be bounded from both sides.
        long before = System.currentTimeMillis();
        push.addPush(activity, 7, 5, TimeUnit.MINUTES);
        push.addPush(activity, 8, 2, TimeUnit.HOURS);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Clearing id 7 removes only that alarm; the alarm for id 8 stays.
        push.clearPush(activity, 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm left = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, left.getType());
        // The trigger is the scheduling time plus two hours, so subtracting two hours must land
        // between before and now.
        long at = left.getTriggerAtMs() - 2 * 3600 * 1000;
        assertTrue(before <= at && at <= System.currentTimeMillis());
        // The id is carried in the intent's data URI. Intents that differ only in extras compare
        // as equal for PendingIntent, so without the id in the data the two alarms could not be
        // told apart or cleared one by one.
        assertEquals("custom://8", shadowOf(left.operation).getSavedIntent().getDataString());
    }

    @Test
    public void userHashIsKeptAndIdCarriesIt() {
        String hash = new UserHash(activity).get();
        // A second UserHash must return the same 60-character alphanumeric value, so the hash is
        // stored and not generated again.
        assertTrue(hash.matches("[A-Za-z0-9]{60}"));
        assertEquals(hash, new UserHash(activity).get());
        JsonObject id = JsonParser.parseString(new ID(activity).toJSON()).getAsJsonObject();
        assertEquals(1, id.get("version").getAsInt());
        assertEquals("de.torvivex.nsafirewall", id.get("package").getAsString());
        assertEquals(hash, id.get("hash").getAsString());
        // The ID JSON has exactly three keys: version, package and hash. The package is the fixed
        // value asserted here, not the activity's package name.
        assertEquals(3, id.size());
    }

    /**
     * Constructing the Updater runs the version check. onUpdate records the code, and its return
     * value says whether the update counts as done.
     */
    private void update(boolean done) {
        new Updater(activity) {
            @Override public boolean onUpdate(int versionCode) { events.add(versionCode); return done; }
        };
    }

    @Test
    public void updaterRunsOnceForEachNewVersion() {
        update(false);
        update(true);
        update(true);
        // The first call returned false and so was not recorded as done; the second ran again and
        // returned true, and the third ran nothing. The default version code here is 1.
        assertEquals(List.of(1, 1), events);
        // Raising the installed version code to 3 makes exactly one more update run.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 3;
        update(true);
        update(true);
        assertEquals(List.of(1, 1, 3), events);
    }

    @Test
    public void countersAndOptions() {
        assertEquals(0, StartCounter.starts(activity));
        StartCounter.incStarts(activity);
        StartCounter.incStarts(activity);
        assertEquals(2, StartCounter.starts(activity));
        // The legacy counter increments each time one is constructed and is stored apart from
        // StartCounter, so it starts at 1 even though two starts were recorded above.
        assertEquals(1, new legacy.StartCounter(activity).count());
        assertEquals(2, new legacy.StartCounter(activity).count());

        Option sound = () -> "sound";
        assertFalse(Settings.isOptionEnabled(activity, sound));
        // Sets the default for options that were never saved; a saved value overrides it, and any
        // unsaved key such as "other" follows it.
        Settings.setStandard(true);
        try {
            assertTrue(Settings.isOptionEnabled(activity, sound));
            Settings.saveOptionAs(activity, sound, false);
            assertFalse(Settings.isOptionEnabled(activity, sound));
            assertTrue(Settings.isOptionEnabled(activity, () -> "other"));
        } finally {
            // The default is static, so it is restored to false even when an assertion fails.
            Settings.setStandard(false);
        }
    }

    @Test
    public void datesAreFormatted() {
        assertEquals("5. März 2014", DateFormatter.getLocalizedString("yyyy-MM-dd", "2014-03-05", DateFormat.LONG, Locale.GERMANY));
        // The time part of the input is parsed but not shown in the MEDIUM date style.
        assertEquals("Mar 5, 2014", DateFormatter.getLocalizedString("yyyy-MM-dd'T'HH:mm", "2014-03-05T10:00", DateFormat.MEDIUM, Locale.US));
        // Input that does not match the pattern yields null.
        assertNull(DateFormatter.getLocalizedString("yyyy-MM-dd", "05.03.2014", DateFormat.LONG, Locale.US));
        DateFormatter formatter = new DateFormatter("dd.MM.yyyy");
        // Noon UTC keeps the calendar date the same in any time zone within twelve hours of UTC.
        assertEquals("15.07.1971", formatter.timeToString(Instant.parse("1971-07-15T12:00:00Z").toEpochMilli()));
        assertEquals("01.02.2001", formatter.timeToString(Instant.parse("2001-02-01T12:00:00Z").toEpochMilli()));
    }

    @Test
    public void replacerUrlEncodesEachValue() {
        Map<String, String> values = new HashMap<>();
        values.put("%PACKAGE_NAME%", "a b&c/ü");
        values.put("%X%", "1");
        // Each value is URL-encoded as UTF-8: the space becomes +, & becomes %26, / becomes %2F
        // and ü becomes %C3%BC, while "1" is unchanged.
        assertEquals("amzn://apps/android?p=a+b%26c%2F%C3%BC&x=1",
                StringReplacer.replace(Market.MarketNames.AMAZON.getMarketUrl() + "&x=%X%", new HashMap<>(values)));
    }

    @Test
    public void displayValuesComeFromTheActivity() {
        // The expected numbers are Robolectric's default display: density 1.0, a 320 by 470
        // screen, a 24 pixel status bar and a 48 pixel action bar.
        assertEquals(1.0f, DisplayHelper.getScreenDensity(activity), 0);
        assertEquals(320, DisplayHelper.getScreenWidth(activity), 0);
        assertEquals(470, DisplayHelper.getScreenHeight(activity), 0);
        assertEquals(24, DisplayHelper.getStatusBarHeight(activity));
        assertEquals(48, DisplayHelper.getActionbarHeight(activity));
        DisplayHelper.logDisplayInfo(activity);
        // Qualifiers apply to activities built afterwards, so a new activity is needed to see hdpi
        // density 1.5.
        RuntimeEnvironment.setQualifiers("xlarge-hdpi");
        Activity large = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(1.5f, DisplayHelper.getScreenDensity(large), 0);
        DisplayHelper.logDisplayInfo(large);
        List<String> words = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Size")) words.add(item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Density")) words.add(item.msg);
        // Both logged configurations together must produce the size words Normal and XLarge and
        // the density words Medium and High.
        assertTrue(words.toString(), words.containsAll(List.of("Normal", "XLarge", "Medium", "High")));
    }

    @Test
    public void croutonStyles() {
        assertEquals(R.drawable.background_warning, Config.WARNING.backgroundDrawable);
        assertEquals(R.drawable.background_notification, Config.NOTIFICATION.backgroundDrawable);
        // The builder's defaults are white 14-point text, fade animations and the
        // android.R.id.content container.
        Config plain = new Config.Builder().build();
        assertEquals(android.graphics.Color.WHITE, plain.textColor);
        assertEquals(14, plain.textSize);
        assertEquals(R.anim.fade_in, plain.inAnim);
        assertEquals(R.anim.fade_out, plain.outAnim);
        assertEquals(android.R.id.content, plain.viewGroup);
        // duration holds an integer resource id, not milliseconds, so it is resolved before being
        // compared.
        assertEquals(3000, activity.getResources().getInteger(plain.duration));
        // A builder seeded from NOTIFICATION keeps its background, changes only the text size, and
        // shares the default duration and animations.
        Config copy = new Config.Builder(Config.NOTIFICATION).setTextSize(18).build();
        assertEquals(18, copy.textSize);
        assertEquals(R.drawable.background_notification, copy.backgroundDrawable);
        assertEquals(plain.duration, copy.duration);
        assertEquals(plain.inAnim, copy.inAnim);
    }
}
