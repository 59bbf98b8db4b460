/*
 * Styles an activity's framework action bar: its title, home and up buttons, background colour and
 * a remembered title colour. setActionBarTextColor stores the parsed colour for each activity in a
 * weak map, and setTitle reapplies it through colorTitle after FragmentHelper sets the text, so
 * the colour carries over to later titles. Except for setBackBButtonActionbar and setImageSource,
 * the methods cast their context to Activity.
 */
package de.alrera.andihelperclasses.views;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import legacy.FragmentHelper;

/**
 * Styles the framework action bar of an activity; context must be that Activity. Colours are
 * strings such as "#RRGGBB".
 */
public class ViewHelper {

	/**
	 * The title colour of each activity, applied again by every later setTitle.
	 */
	private static final Map<Activity, Integer> titleColors = new WeakHashMap<Activity, Integer>();

	public static void setTitle(Context context, String title) {
		FragmentHelper.setTitle(context, title);
		// Colouring has to run after the text is set, because colorTitle wraps whatever title the
		// bar holds now; without this step a new title would lose the stored colour.
		colorTitle((Activity) context);
	}

	public static void setBackBButtonActionbar(Context context, boolean enabled) {
		if (enabled) {
			FragmentHelper.enableHomeButton(context);
		} else {
			FragmentHelper.disableHomeButton(context);
		}
	}

	public static void setActionBarIconEnabled(Context context, boolean enabled) {
		((Activity) context).getActionBar().setDisplayShowHomeEnabled(enabled);
	}

	public static void setActionBarBackground(Context context, String color) {
		((Activity) context).getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
	}

	public static void setActionBarTextColor(Context context, String color) {
		// Color.parseColor throws IllegalArgumentException on a malformed string before anything
		// is stored; "#FFFFFF", for example, is kept as 0xFFFFFFFF.
		titleColors.put((Activity) context, Color.parseColor(color));
		colorTitle((Activity) context);
	}

	public static void setImageSource(Context context, ImageView view, int drawableRes) {
		view.setImageDrawable(context.getResources().getDrawable(drawableRes, context.getTheme()));
	}

	/**
	 * Does nothing until a colour is stored for this activity, or while the bar has no title.
	 * Otherwise it replaces the title with a copy of its plain text, spanned over its whole
	 * length, so any earlier span is dropped.
	 */
	private static void colorTitle(Activity activity) {
		Integer color = titleColors.get(activity);
		ActionBar actionBar = activity.getActionBar();
		if (color != null && actionBar.getTitle() != null) {
			SpannableString title = new SpannableString(actionBar.getTitle().toString());
			title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			actionBar.setTitle(title);
		}
	}
}
