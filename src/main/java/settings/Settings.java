/*
 * Reads and writes boolean flags, keyed by Option, in the app's private shared preferences named
 * after its package; a flag never saved reads as one process-wide default.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	// by default all settings evaluate to this
	private static boolean STANDARD = false;
	
	public static void setStandard(boolean standard) {
		STANDARD = standard;
	}
	
	public static boolean isOptionEnabled(Context ctx, Option option) {
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getBoolean(option.key(), STANDARD);
	}
	
	public static void saveOptionAs(Context ctx, Option option, boolean enabled) {
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		prefs.edit().putBoolean(option.key(), enabled).commit();
	}
}
