/*
 * Keeps a launch count in the package-named private preferences; starts reads it, giving 0 before
 * the first write, and incStarts stores that value plus one.
 */
package startcounter;

import android.content.Context;
import android.content.SharedPreferences;

public class StartCounter {

	private final static String PREF_APPSTARTS = "pref_app_starts";

	public static void incStarts(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		// commit writes synchronously, so a starts call right after this sees the new count.
		prefs.edit().putInt(PREF_APPSTARTS, StartCounter.starts(ctx) + 1).commit();
	}
	
	public static int starts(Context ctx) {
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(PREF_APPSTARTS, 0);
	}
}
