/*
 * A ViewPager whose swiping can be switched off and whose smooth scrolls all use one stored
 * velocity. It sits in the support package so that it can override the package-private
 * smoothScrollTo.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StateViewPager extends ViewPager {

    private int velocity = 1;
    private boolean isPagingEnabled = true;


    public StateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, the short-circuit returns false without passing the event to
        // ViewPager, so no swipe can start.
        return isPagingEnabled && super.onTouchEvent(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    /**
     * Sets the velocity used for every smooth scroll, replacing the requested one.
     *
     * @param velocity the velocity to use
     */
    public void setScrollVelocity(int velocity) {
        this.velocity = velocity;
    }

    @Override
    void smoothScrollTo(int x, int y, int velocity) {
        // The velocity requested by ViewPager is ignored, and the stored one, 1 unless set, is
        // used instead.
        super.smoothScrollTo(x, y, this.velocity);
    }

}
