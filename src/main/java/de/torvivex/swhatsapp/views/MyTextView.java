/*
 * Sets the app's shared typeface on every view of this kind, whichever of the three constructors
 * builds it; Settings loads the font from the assets once and hands the same Typeface to every
 * view.
 */
package de.torvivex.swhatsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.torvivex.swhatsapp.Settings;

/**
 * TextView in the app's typeface.
 */
public class MyTextView extends TextView
{
	public MyTextView(Context context)
	{
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		setTypeface(Settings.getTypeface(getContext()));
	}
}
