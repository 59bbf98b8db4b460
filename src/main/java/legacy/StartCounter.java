/*
 * Counts app starts: each construction reads the stored count from package-named preferences, adds
 * one and writes it back synchronously.
 */
package legacy;

import android.content.Context;
import android.content.SharedPreferences;

public class StartCounter {
	
	private static final String TOKEN = "starts";
	
	private long count;
	
	public StartCounter(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		long count = sp.getLong(TOKEN, 0);
		this.count = count+1;
		sp.edit().putLong(TOKEN, this.count).commit();
	}
	
	public long count(){
		return count;
	}
	
}
