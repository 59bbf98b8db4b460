package de.torvivex.swhatsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import settings.Option;

/**
 * The app's own settings, kept in its private preferences, and its typeface.
 */
public class Settings
{
	/**
	 * Separates an encrypted text from the ad message appended to it. FragCrypt splits on it as a
	 * regular expression, so it holds no regex metacharacters, and Base64 text never contains it.
	 */
	public static final String ADDELIMITER = "\n\n----\n";

	/**
	 * Kept by the helper library's settings, in the same preferences.
	 */
	private static final Option SAVE_PW = new Option()
	{
		@Override
		public String key()
		{
			return "pref_save_pw";
		}
	};
	private static final String PREF_PW 		= "pref_pw";
	private static final String FONT 			= "fonts/DejaVuSansMono.ttf";

	private static Typeface _typeface;

	private static SharedPreferences prefs(Context ctx)
	{
		return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean isSavePW(Context ctx)
	{
		return settings.Settings.isOptionEnabled(ctx, SAVE_PW);
	}

	/**
	 * Switches password saving on or off.
	 * @return the new setting
	 */
	public static boolean changeSavePW(Context ctx)
	{
		boolean save = !isSavePW(ctx);
		settings.Settings.saveOptionAs(ctx, SAVE_PW, save);
		return save;
	}

	public static void savePw(Context ctx, String pw)
	{
		prefs(ctx).edit().putString(PREF_PW, pw).commit();
	}

	public static String getSavedPw(Context ctx)
	{
		return prefs(ctx).getString(PREF_PW, "");
	}

	/**
	 * The app's font from its assets, loaded once.
	 */
	public static Typeface getTypeface(Context ctx)
	{
		if(_typeface == null)
			_typeface = Typeface.createFromAsset(ctx.getAssets(), FONT);
		return _typeface;
	}
}
