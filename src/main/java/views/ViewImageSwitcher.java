/*
 * ImageSwitcher that takes its images, backgrounds, image count and animations from a
 * ViewImageSwitcherSource and shows them by index. setSource has to be called first: it resets the
 * index to 0, builds both child views through makeView and shows image 0. After that, switchImage
 * and switchToImage set the background on the hidden view and swap in the requested image.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ViewImageSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory {

	public static interface ViewImageSwitcherSource {

		/**
		 * Returns resource ids; for background, a value of 0 or less means no background.
		 */
		public abstract int image(int index);

		public abstract int background(int index);

		public abstract int imageCount();

		public abstract int animIn();

		public abstract int animOut();
	}

	/**
	 * Index of the image now shown in the source.
	 */
	private int current;

	private ViewImageSwitcherSource dataSource;

	public void setSource(ViewImageSwitcherSource source) {
		if (source != null) {
			this.dataSource = source;
			this.current = 0;
			// dataSource and current must be set first: setFactory builds the switcher's views
			// through makeView, which reads both. The views of an earlier source go first.
			this.removeAllViews();
			this.setFactory(this);
			this.setInAnimation(AnimationUtils.loadAnimation(getContext(), this.dataSource.animIn()));
			this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), this.dataSource.animOut()));
			// Both views were made while current was 0; switchToImage sets the background of each
			// later image.
			this.setImageResource(this.dataSource.image(this.current));
		}
	}

	public ViewImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewImageSwitcher(Context context) {
		super(context);
	}

	public void switchImage() {
		// Wraps around: with 3 images, index 2 goes to (2+1)%3 = 0. dataSource is read here before
		// any null check, so a source must be set first.
		switchToImage((current + 1) % dataSource.imageCount());
	}

	/**
	 * idx must be a valid index for the source; it is not range-checked.
	 */
	public void switchToImage(int idx) {
		// Asking for the image already shown does nothing, so no animation runs.
		if (dataSource != null && this.current != idx) {
			this.current = idx;
			int background = dataSource.background(this.current);
			// Falling back to 0 clears the background the reused view had from an earlier image.
			getNextView().setBackgroundResource(background > 0 ? background : 0);
			this.setImageResource(dataSource.image(this.current));
		}
	}

	@Override
	public View makeView() {
		ImageView iView = new ImageView(getContext());
		iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iView.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (dataSource != null) {
			int background = dataSource.background(this.current);
			if (background > 0) {
				iView.setBackgroundResource(background);
			}
		}
		return iView;
	}
}
