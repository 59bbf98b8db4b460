/*
 * Runs MainActivity under Robolectric and works its screens by clicking views by id, idling the
 * main looper after each click so that fragment transactions and posted work finish. Helpers read
 * the top fragment of the main container, view texts, button colours, the title span colour, the
 * bar background and the clipboard. The tests cover the start screen; encryption with copy, share
 * and reply; decryption of pasted or typed text after a wrong password; the password rules and the
 * saved-password option; the interstitial on the fifth crypt screen; and the up button.
 */
package de.torvivex.swhatsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.torvivex.nsafirewall.R;
import de.torvivex.swhatsapp.helper.MyCrypter;
import standin.Net;
import startcounter.StartCounter;

/** Starts the app and drives its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * setup takes the activity through create, start and resume; idling lets pending fragment
     * transactions commit before any view is looked up.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Rebuilds the activity from its saved state, as after a rotation. */
    private void rotate() {
        // recreate saves the instance state and builds a new activity, so the field must be read
        // again; the old activity's views are gone.
        controller.recreate();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        // Robolectric's paused looper runs posted tasks only when idled, so every click and state
        // change is followed by this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private int colour(int id) {
        // The done screen's buttons show a ColorDrawable, and its colour tells them apart.
        return ((ColorDrawable) ((ImageButton) activity.findViewById(id)).getDrawable()).getColor();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same field ids serve the encrypt and decrypt screens, since FragCrypt shows both.
     */
    private void type(String message, String pw) {
        ((EditText) activity.findViewById(R.id.decrypt_et_message)).setText(message);
        ((EditText) activity.findViewById(R.id.decrypt_et_password)).setText(pw);
    }

    private String string(int id, Object... args) {
        return activity.getString(id, args);
    }

    private Object top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_container);
    }

    private int titleColor() {
        // The title must be a Spanned carrying the ForegroundColorSpan that ViewHelper sets; a
        // plain, uncoloured title would make the cast fail.
        Spanned title = (Spanned) activity.getActionBar().getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private int barColor() {
        // The framework bar's background sits on its container view, which is found by the
        // platform id; its private mBackground field is read by reflection.
        View container = activity.findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Needs a clip to be present; the tests call it only after something has been copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void startScreenHasBothButtonsAndAWhiteBar() {
        start();
        // Rotating first checks that the start screen survives recreation as the only top
        // fragment.
        rotate();
        assertTrue(top() instanceof FragStart);
        assertNotNull(activity.findViewById(R.id.start_ib_decrypt));
        assertNotNull(activity.findViewById(R.id.start_ib_encrypt));
        ActionBar bar = activity.getActionBar();
        assertEquals("", bar.getTitle().toString());
        assertEquals(0, bar.getDisplayOptions() & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME));
        // Black title on a white bar, as opaque ARGB ints.
        assertEquals(0xFF000000, titleColor());
        assertEquals(0xFFFFFFFF, barColor());
    }

    @Test
    public void encryptShowsTheResultThatCopiesSharesAndReplies() throws Exception {
        start();
        // The second message has a line break and non-ASCII characters, which must survive the
        // UTF-8 round trip.
        for (String message : new String[] {"Hello there", "Grüße\nzweite Zeile ✓"}) {
            click(R.id.start_ib_encrypt);
            assertEquals(string(R.string.encryption), activity.getActionBar().getTitle().toString());
            // The encryption screen has a white title on a red bar, 0xFFC62828; decryption uses a
            // green bar, 0xFF2E7D32.
            assertEquals(0xFFFFFFFF, titleColor());
            assertEquals(0xFFC62828, barColor());
            type(message, "secret1");
            click(R.id.decrypt_ib_start);

            assertTrue(top() instanceof FragDone);
            // Rotating the done screen checks that both texts survive recreation.
            rotate();
            assertEquals(message, text(R.id.done_mtv_original));
            String encrypted = text(R.id.done_mtv_done);
            assertNotEquals(message, encrypted);
            // Each encryption draws a new salt and IV, so the shown text is checked by decoding it
            // with the same password, not against a fixed value.
            assertEquals(message, new MyCrypter().decode(activity, "secret1", encrypted));
            assertNotEquals(colour(R.id.done_iv_copy), colour(R.id.done_iv_share));
            assertNotEquals(colour(R.id.done_iv_share), colour(R.id.done_iv_reply));
            assertNotEquals(colour(R.id.done_iv_copy), colour(R.id.done_iv_reply));
            View copy = activity.findViewById(R.id.done_ll_copy), share = activity.findViewById(R.id.done_ll_share);
            // A positive gap between copy's right edge and share's left edge shows they sit side
            // by side and do not overlap.
            assertTrue(share.getLeft() - copy.getRight() > 0);

            click(R.id.done_iv_copy);
            // The copied text is the encrypted text, then the delimiter, then the ad message; the
            // share intent below carries the same text.
            assertEquals(encrypted + Settings.ADDELIMITER + string(R.string.ad_message), clip());
            assertEquals(string(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

            click(R.id.done_iv_share);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(clip(), send.getStringExtra(Intent.EXTRA_TEXT));

            click(R.id.done_iv_reply);
            assertTrue(top() instanceof FragCrypt);
            assertEquals(string(R.string.decryption), activity.getActionBar().getTitle().toString());
            // A null name with flag 1, POP_BACK_STACK_INCLUSIVE, pops every entry back to the
            // start screen, ready for the next round.
            activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
            idle();
        }
    }

    @Test
    public void decryptTakesPastedOrTypedTextAndRefusesAWrongPassword() throws Exception {
        start();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String[] messages = {"Meet at noon", "Zweite Nachricht\nmit Umlauten äöü"};
        for (int i = 0; i < messages.length; i++) {
            String encrypted = new MyCrypter().encode(activity, "password" + i, messages[i]);
            click(R.id.start_ib_decrypt);
            assertEquals(0xFF2E7D32, barColor());
            // The first message is pasted: the clipboard holds the encrypted text, the delimiter
            // and an ad, and inserting keeps only the part before the delimiter. The second is
            // typed after a rotation.
            if (i == 0) {
                cm.setPrimaryClip(ClipData.newPlainText("t", encrypted + Settings.ADDELIMITER + "ad"));
                click(R.id.decrypt_ll_insert_text);
                assertEquals(encrypted, text(R.id.decrypt_et_message));
            } else {
                rotate();
                type(encrypted, "");
            }
            ((EditText) activity.findViewById(R.id.decrypt_et_password)).setText("wrongpw" + i);
            // A wrong password only shows a toast and keeps the crypt screen.
            click(R.id.decrypt_ib_start);
            assertEquals(string(R.string.wrong_pw), ShadowToast.getTextOfLatestToast());
            assertTrue(top() instanceof FragCrypt);

            ((EditText) activity.findViewById(R.id.decrypt_et_password)).setText("password" + i);
            click(R.id.decrypt_ib_start);
            assertTrue(top() instanceof FragDone);
            assertEquals(encrypted, text(R.id.done_mtv_original));
            assertEquals(messages[i], text(R.id.done_mtv_done));
            // After decryption the share and copy buttons are hidden but keep their space:
            // INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.done_ll_share).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.done_ll_copy).getVisibility());
            // Reply after a decryption opens the encryption screen, the reverse of reply after
            // encrypting.
            click(R.id.done_iv_reply);
            assertEquals(string(R.string.encryption), activity.getActionBar().getTitle().toString());
            activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
            idle();
        }
    }

    @Test
    public void passwordRulesAndOptions() {
        start();
        click(R.id.start_ib_encrypt);
        type("text", "abc");
        click(R.id.decrypt_ib_start);
        // A password shorter than five characters and one with a space are each refused with a
        // toast, and the screen stays; two toasts in all.
        assertEquals(string(R.string.to_short_pw, 5), ShadowToast.getTextOfLatestToast());
        type("text", "with space");
        click(R.id.decrypt_ib_start);
        assertEquals(string(R.string.pw_with_space, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof FragCrypt);
        assertEquals(2, ShadowToast.shownToastCount());

        EditText pw = activity.findViewById(R.id.decrypt_et_password);
        // The password field starts hidden, and each toggle switches between plain text and
        // password text.
        click(R.id.decrypt_ll_hide_password);
        assertEquals(InputType.TYPE_CLASS_TEXT, pw.getInputType());
        click(R.id.decrypt_ll_hide_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());

        click(R.id.decrypt_ll_delete_text);
        assertEquals("", text(R.id.decrypt_et_message));

        // With saving turned on, starting stores the password, and the reply screen is prefilled
        // with it.
        click(R.id.decrypt_ll_save_password);
        type("text", "kept-pw");
        click(R.id.decrypt_ib_start);
        assertEquals("kept-pw", Settings.getSavedPw(activity));
        click(R.id.done_iv_reply);
        assertEquals("kept-pw", text(R.id.decrypt_et_password));

        // After a full stop and a new start the saved password is still prefilled. Turning saving
        // off and starting again leaves an empty stored password, so the next screen is empty.
        controller.pause().stop().destroy();
        start();
        click(R.id.start_ib_decrypt);
        assertEquals("kept-pw", text(R.id.decrypt_et_password));
        click(R.id.decrypt_ll_save_password);
        type("text", "other-pw");
        click(R.id.decrypt_ib_start);
        assertEquals("", Settings.getSavedPw(activity));
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(R.id.start_ib_encrypt);
        assertEquals("", text(R.id.decrypt_et_password));
    }

    @Test
    public void everyFifthCryptScreenShowsTheAdServersInterstitial() throws Exception {
        // The held interstitial answer uses the empty placement that MainActivity requests.
        Net.server().holdAd("de.torvivex.nsafirewall", "interstitial", "", "admob", "ca-app-pub-crypt/5");
        start();
        // With three starts added here, the counter reads five once the reply screen is open, as
        // checked below, and the next crypt start shows the ad.
        for (int i = 0; i < 3; i++) StartCounter.incStarts(activity);
        click(R.id.start_ib_encrypt);
        type("first", "secret1");
        click(R.id.decrypt_ib_start);

        click(R.id.done_iv_reply);
        assertEquals(5, StartCounter.starts(activity));
        type(new MyCrypter().encode(activity, "secret1", "fifth"), "secret1");
        click(R.id.decrypt_ib_start);
        // The interstitial arrives asynchronously as an AlertDialog whose message is the ad unit,
        // and it is the only dialog shown.
        assertTrue(Net.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("ca-app-pub-crypt/5", shadowOf(ad).getMessage().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void upButtonGoesBack() {
        start();
        click(R.id.start_ib_decrypt);
        // The crypt screen turns on the up button, and clicking home goes back to the start
        // screen.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(top() instanceof FragStart);
    }
}
