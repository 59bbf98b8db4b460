package legacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * This class is widget to hide or show itself with an 
 * animated transition. In order to use this class get a
 * reference by: <code>findViewById()</code> and cast it 
 * to: <code>ViewAnimHideShow</code>. By calling <code>show()</code> 
 * and <code>hide()</code> the animation start automatically.
 */

public class ViewAnimHideShow extends RelativeLayout {
	
	private boolean animating;
	/**
	 * Holds only the listener from the latest hide or show call. Each call overwrites it, and null
	 * clears it.
	 */
	private AnimationListener animListener;
	private Animation hideAnim;
	private Animation showAnim;

	public ViewAnimHideShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImpl();
	}

	public ViewAnimHideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImpl();
	}

	public ViewAnimHideShow(Context context) {
		super(context);
		initImpl();
	}

	/**
	 * Fades are the defaults. setShowAnim and setHideAnim replace them, each attaching its own
	 * listener that keeps animating up to date.
	 */
	private final void initImpl() {
		setShowAnim(android.R.anim.fade_in);
		setHideAnim(android.R.anim.fade_out);
	}

	/**
	 * This method will set the hide animation from xml.
	 * 
	 * @param id
	 */
	public final void setHideAnim(int id) {
		hideAnim = AnimationUtils.loadAnimation(getContext(), id);
		hideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				if(animListener!=null) animListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if(animListener!=null) animListener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.INVISIBLE);
				// Focus is dropped on hide and restored on show, so a hidden view does not take
				// focus.
				setFocusable(false);
				setFocusableInTouchMode(false);
				animating = false;
				if(animListener!=null) animListener.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * This method will set the show animation from xml.
	 * 
	 * @param id
	 */
	public final void setShowAnim(int id) {
		showAnim = AnimationUtils.loadAnimation(getContext(), id);
		showAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible at the start so the fade-in can be seen. Hiding waits for the end
				// so the fade-out can be seen.
				setVisibility(View.VISIBLE);
				setFocusable(true);
				setFocusableInTouchMode(true);
				animating = true;
				if(animListener!=null) animListener.onAnimationStart(animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if(animListener!=null) animListener.onAnimationRepeat(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
				if(animListener!=null) animListener.onAnimationEnd(animation);
			}
		});
	}

	/**
	 * This method will start the hide animation without an AnimationListener
	 * and return true if the view currently isn't animating and it isn't
	 * already invisible. 
	 * 
	 * @return boolean
	 */
	public boolean hide(){
		return hide(null);
	}
	
	/**
	 * This method will start the show animation without an AnimationListener
	 * and return true if the view currently isn't animating and it isn't
	 * visible. 
	 * 
	 * @return boolean
	 */
	public boolean show(){
		return show(null);
	}

	/**
	 * This method will render it's set hide Animation. In case it 
	 * has been defined a AnimationListener, it's methods will be called.
	 * It is only available if the view currently isn't animating 
	 * and it isn't already invisible.
	 * 
	 * @return boolean
	 */
	public boolean hide(AnimationListener animListener) {

		boolean result = false;
		this.animListener = animListener;
		// Refused while either animation runs, so a show cannot cut into a hide. The listener is
		// replaced even when the call is refused.
		if(!animating && getVisibility() != View.INVISIBLE){
			startAnimation(hideAnim);
			result = true;
		}

		return result;
	}

	/**
	 * This method will render it's set show Animation. In case it 
	 * has been defined a AnimationListener, it's methods will be called.
	 * It is only available if the view currently isn't animating 
	 * and it isn't visible.
	 * 
	 * @return boolean
	 */
	public boolean show(AnimationListener animListener) {
		boolean result = false;
		this.animListener = animListener;
		if(!animating && getVisibility() != View.VISIBLE){
			startAnimation(showAnim);
			result = true;
		}

		return result;
	}


}
