/*
 * ToggleButton base class whose constructors all call init, which applies a typeface loaded from
 * the asset path a subclass names.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public abstract class FontToggleButton extends ToggleButton {

	/**
	 * Static, so the typeface loaded first is cached and reused by every instance of every
	 * subclass.
	 */
	protected static Typeface font;
	
	public FontToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FontToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FontToggleButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (font == null) {
			font = Typeface.createFromAsset(getContext().getAssets(), fontInAssets());
		}
		setTypeface(font);
	}
	
	/**
	 * Called during construction, before subclass fields are set, and only while no typeface is
	 * cached yet.
	 */
	public abstract String fontInAssets();
}
