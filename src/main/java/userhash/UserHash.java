/*
 * Gives the app an identifier that persists: the first construction makes a string with RandomHash
 * and stores it in package-named preferences, and every later construction reads back that same
 * string.
 */
package userhash;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHash {

	private final static String PREF_NEWS_HASH = "pref_user_hash";
	private final static int HASH_LENGTH = 60;
	private String hash = "";

	public UserHash(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		String hash;
		if(prefs.contains(UserHash.PREF_NEWS_HASH)) {
			// contains was checked first, so the empty default applies only to a stored null.
			hash = prefs.getString(UserHash.PREF_NEWS_HASH, "");
		} else {
			hash = new RandomHash(HASH_LENGTH).nextString();
			prefs.edit().putString(PREF_NEWS_HASH, hash).commit();
		}
		this.hash = hash;
	}

	public String get() {
		return this.hash;
	}
}
