/*
 * Stores a one-way no-ads flag in the app's private preferences file named after the package.
 * saveShowNoAds sets it true with a synchronous commit, and showNoAds reads it, defaulting to
 * false.
 */
package admanager;

import android.content.Context;
import android.content.SharedPreferences;

public class AdChecker {

    private static final String PREF_NOADS = "pref_noads";

    public static void saveShowNoAds(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_NOADS, true).commit();
    }

    public static boolean showNoAds(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_NOADS, false);
    }
}
