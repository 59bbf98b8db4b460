/*
 * Reads display metrics and screen configuration from an Activity, either logging them as labelled
 * buckets or returning single values. Every metrics method refills one shared static
 * DisplayMetrics before reading it, so the Context passed must be an Activity.
 */
package display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayHelper {
	/**
	 * Shared by all methods and overwritten on each call, so a value is valid only right after the
	 * getMetrics call that filled it.
	 */
	private static DisplayMetrics metrics = new DisplayMetrics();
	
	public static void logDisplayInfo(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Log.i("==================", "==================");
		Log.i("Display", "Informations");
		Log.i("Size", String.valueOf(metrics.widthPixels)+" x "+metrics.heightPixels);
		Log.i("Density", String.valueOf(metrics.density));
		Log.i("Density DPI", String.valueOf(metrics.densityDpi));
		Log.i("ScaledDensity", String.valueOf(metrics.scaledDensity));
		Log.i("xDPI / yDPI", String.valueOf(metrics.xdpi)+" / "+metrics.ydpi);
		Log.i("==================", "==================");
		
		String size;
		
		// Masking keeps only the size bits of screenLayout; any size other than small, normal or
		// large, including an undefined one, is logged as XLarge.
		switch (ctx.getResources().getConfiguration().screenLayout &
				  Configuration.SCREENLAYOUT_SIZE_MASK) {
		  case Configuration.SCREENLAYOUT_SIZE_SMALL:
			  size = "Small";
		    break;
		  case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			  size = "Normal";
		    break;
		  case Configuration.SCREENLAYOUT_SIZE_LARGE:
			  size = "Large";
		    break;
		  default:
			  size = "XLarge";
		}
		
		String density;
		
		// Only the exact low, medium and high DPI constants get their own label; every other
		// densityDpi value, lower or higher, falls to Very High.
		switch(metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				density = "Low";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				density = "Medium";
//				This is the reference density for the baseline
				break;
			case DisplayMetrics.DENSITY_HIGH:
				density = "High";
				break;
			default:
				density = "Very High";
				break;
		}
		
		Log.i("Size", size);
		Log.i("Density", density);
	}
	
	public static float getScreenDensity(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
	
	public static float getScreenWidth(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	public static float getScreenHeight(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getStatusBarHeight(Context ctx) {
		int result = 0;
		// getIdentifier returns 0 when the platform has no such dimension resource, in which case
		// the method returns 0.
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = ctx.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	public static int getActionbarHeight(Context ctx) {
		final int attr = android.R.attr.actionBarSize;
		// getDimension falls back to 0 if the theme does not define actionBarSize; the TypedArray
		// is recycled before returning because it comes from a shared pool.
		final TypedArray styledAttributes = ctx.getTheme().obtainStyledAttributes(new int[] { attr });
		int actionbarHeight = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();
		return actionbarHeight;
	}
}
