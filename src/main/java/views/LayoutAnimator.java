/*
 * Builds property animators for one view: fade drives alpha, scale drives both scale axes, and
 * move drives both translation axes. Each call applies the given duration, start delay, listener
 * and interpolator. The animator is returned unstarted, so callers can start it themselves or
 * combine it with others.
 */
package views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

public class LayoutAnimator {

	private View view;

	public LayoutAnimator(View view) {
		this.view = view;
	}

	// Fade in or out
	public ObjectAnimator fade(int duration, int delay, final AnimatorListenerAdapter listener, Interpolator interpolator, float ... inOut) {
		// inOut holds the alpha keyframes: 0f, 1f fades in and 1f, 0f fades out; a single value
		// animates from the current alpha.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", inOut);
		alpha.setDuration(duration);
		alpha.setStartDelay(delay);
		// The caller's listener is wrapped instead of added directly, so visibility is handled
		// around its callbacks.
		alpha.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(listener != null) { listener.onAnimationEnd(animation); }
				// The view turns INVISIBLE only when the animation ended at alpha exactly 0; it
				// keeps its layout space.
				view.setVisibility(view.getAlpha() == 0 ? View.INVISIBLE : View.VISIBLE);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				if(listener != null) { listener.onAnimationStart(animation); }
				// Makes the view visible before the first frame, so a fade-in can show on a hidden
				// view.
				view.setVisibility(View.VISIBLE);
			}
		});
		// A null interpolator gives linear timing.
		alpha.setInterpolator(interpolator);
		return alpha;
	}

	public ObjectAnimator scale(int duration, int delay, AnimatorListenerAdapter listener, Interpolator interpolator, float ... inOut) {
		// Scale
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", inOut);
		// Both axes take the same keyframes, so the scaling stays uniform.
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", inOut);

		ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
		scale.setDuration(duration);
		scale.setStartDelay(delay);
		if(listener != null) { scale.addListener(listener); }
		scale.setInterpolator(interpolator);
		return scale;
	}

	public ObjectAnimator move(int duration, int delay, AnimatorListenerAdapter listener, Interpolator interpolator, int[] ... inOut) {
		//Translate
		float[] x = new float[inOut.length];
		float[] y = new float[inOut.length];
		for(int i = 0; i < inOut.length; i++) {
			x[i] = inOut[i][0];
			y[i] = inOut[i][1];
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", x);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", y);

		ObjectAnimator trans = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
		trans.setDuration(duration);
		trans.setStartDelay(delay);
		if(listener != null) { trans.addListener(listener); }
		trans.setInterpolator(interpolator);

		return trans;	
	}
}
