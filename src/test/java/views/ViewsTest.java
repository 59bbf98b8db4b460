/*
 * Robolectric tests that place the library's views in a fresh activity and check them only through
 * what they expose: a font that is loaded once and shared, fade, scale and move animators, an
 * image switcher that walks a source, a zoom view that maps taps to content points within its zoom
 * limits, and a view pager that can block paging and set its scroll speed. setUp gives each test a
 * new activity whose content is one FrameLayout, and add puts views in it and lets layout run
 * before the test goes on.
 */
package views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.StateViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import de.torvivex.android.lochmannprojects.R;

/** The library's views inside an app's layout. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Callbacks and source lookups are kept here in the order they come; JUnit makes a new
     * instance for each test, so every test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private <T extends View> T add(T view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        // Idling the main looper runs the pending layout pass, so the view has its size before the
        // test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    public static class Toggle extends FontToggleButton {
        /**
         * Static, so it counts fontInAssets calls across every Toggle in the JVM.
         */
        static int loads;
        public Toggle(Context context) { super(context); }
        @Override public String fontInAssets() { loads++; return "fonts/DejaVuSansMono.ttf"; }
    }

    @Test
    public void fontToggleButtonLoadsItsFontOnce() {
        Toggle first = new Toggle(activity), second = new Toggle(activity);
        // Two toggles but one call: the font is read once, and the assertSame below shows both
        // toggles share that typeface.
        assertEquals(1, Toggle.loads);
        assertNotNull(first.getTypeface());
        assertSame(first.getTypeface(), second.getTypeface());
    }

    /**
     * Starting and then ending an animator sets its final values and fires its listeners at once,
     * so the tests need not wait for frames.
     */
    private static void run(ObjectAnimator animator) {
        animator.start();
        animator.end();
    }

    @Test
    public void layoutAnimatorFadesScalesAndMoves() {
        View view = add(new View(activity), 10, 10);
        LayoutAnimator animator = new LayoutAnimator(view);
        run(animator.fade(100, 0, new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator a) { events.add(view.getVisibility()); }
            @Override public void onAnimationEnd(Animator a) { events.add(view.getAlpha()); }
        }, null, 1f, 0f));
        // At the start of the fade from 1 to 0 the view is still visible, and at the end its alpha
        // is 0; after that it is made INVISIBLE, while a fade that ends at 0.5 makes it VISIBLE
        // again.
        assertEquals(List.of(View.VISIBLE, 0f), events);
        assertEquals(View.INVISIBLE, view.getVisibility());
        run(animator.fade(100, 0, null, null, 0f, 0.5f));
        assertEquals(View.VISIBLE, view.getVisibility());

        run(animator.scale(100, 0, null, null, 1f, 2f));
        assertEquals(2f, view.getScaleX(), 0);
        assertEquals(2f, view.getScaleY(), 0);
        run(animator.move(100, 0, null, null, new int[] {0, 0}, new int[] {100, 50}));
        assertEquals(100f, view.getTranslationX(), 0);
        assertEquals(50f, view.getTranslationY(), 0);
    }

    @Test
    public void imageSwitcherWalksItsSource() {
        ViewImageSwitcher switcher = add(new ViewImageSwitcher(activity), 50, 50);
        ViewImageSwitcher.ViewImageSwitcherSource source = new ViewImageSwitcher.ViewImageSwitcherSource() {
            @Override public int image(int index) { events.add(index); return R.drawable.background_warning; }
            @Override public int background(int index) { events.add("background " + index); return 0; }
            @Override public int imageCount() { return 3; }
            @Override public int animIn() { return android.R.anim.fade_in; }
            @Override public int animOut() { return android.R.anim.fade_out; }
        };
        switcher.setSource(source);
        // Setting the source asks for background 0 twice and then image 0.
        assertEquals(List.of("background 0", "background 0", 0), events);
        events.clear();
        // With imageCount 3 the three switches go to 1, 2 and then wrap to 0; the first
        // switchToImage(2) goes to 2, and the repeated one asks the source nothing.
        for (int i = 0; i < 3; i++) switcher.switchImage();
        switcher.switchToImage(2);
        switcher.switchToImage(2);
        assertEquals(List.of("background 1", 1, "background 2", 2, "background 0", 0, "background 2", 2), events);
        assertNotNull(((ImageView) switcher.getCurrentView()).getDrawable());
        switcher.setSource(source);
        // Setting the source a second time leaves two children rather than adding more.
        assertEquals(2, switcher.getChildCount());
    }

    public static class Zoom extends ZoomView {
        final List<PointF> touches = new ArrayList<>();
        public Zoom(Context context) { super(context); }
        @Override protected void doDraw(Canvas canvas) { }
        @Override protected void onTouch(PointF point) { touches.add(point); }
        @Override protected void onLongTouch(PointF point) { }
    }

    /**
     * A 200 x 100 screen whose clip bounds are in content units, as on a device. Robolectric's
     * canvas keeps the last scale (about the origin here) but gives the bitmap's bounds as clip.
     */
    static class Screen extends Canvas {
        /**
         * Offsets are summed here instead of being applied to the bitmap, so the clip below can be
         * worked out from them. For example, at scale 2 with no offset the clip is 0, 0, 100, 50.
         */
        private float dx, dy;
        Screen() { super(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)); }
        @Override public void translate(float x, float y) { dx += x; dy += y; }
        @Override public boolean getClipBounds(Rect bounds) {
            float scale = ReflectionHelpers.getField(Shadow.extract(this), "scaleX");
            bounds.set(Math.round(-dx), Math.round(-dy), Math.round(200 / scale - dx), Math.round(100 / scale - dy));
            return true;
        }
    }

    /** Draws the view, then taps it, and gives the point in content that it touched. */
    private static PointF tap(Zoom zoom, float x, float y) {
        // Drawing on a new Screen before each tap starts the offsets from zero. The down and up
        // events come 10 ms apart at the same point, and removing the point keeps the list empty
        // for the next tap.
        zoom.onDraw(new Screen());
        long now = android.os.SystemClock.uptimeMillis();
        zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        zoom.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        return zoom.touches.remove(0);
    }

    @Test
    public void zoomViewKeepsItsLimitsAndMapsTouches() {
        Zoom zoom = add(new Zoom(activity), 200, 100);
        // At zoom 1 the tap at (100, 50) lands on the same content point. With limits 2 to 4 the
        // zoom becomes 2, so 100 / 2 and 50 / 2 give (50, 25); with limits 0.25 to 0.5 it becomes
        // 0.5, which gives (200, 100).
        assertEquals(new PointF(100, 50), tap(zoom, 100, 50));
        zoom.setZoomLimits(2f, 4f);
        assertEquals(new PointF(50, 25), tap(zoom, 100, 50));
        zoom.setZoomLimits(0.25f, 0.5f);
        assertEquals(new PointF(200, 100), tap(zoom, 100, 50));
        zoom.setZoomLimits(0.25f, 4f);
        zoom.zoomToFit();
        assertEquals(new PointF(100, 50), tap(zoom, 100, 50));
        zoom.setContentDimensions(100, 50);
        zoom.center();
        // The zoom stays at 1 here: content of 100 x 50 centred in 200 x 100 leaves margins of 50
        // and 25, so screen (0, 0) maps to (-50, -25).
        assertEquals(new PointF(-50, -25), tap(zoom, 0, 0));
    }

    @Test
    public void stateViewPagerBlocksPagingAndScrollsWithItsVelocity() {
        StateViewPager pager = new StateViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        add(pager, 300, 300);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        pager.setPagingEnabled(false);
        // With paging off, both calls return false, so the down event is left to other views; with
        // paging on, onTouchEvent takes it.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        pager.setPagingEnabled(true);
        assertTrue(pager.onTouchEvent(down));

        // The pager's own scroller is read by reflection, to see the duration that setCurrentItem
        // chose for the smooth scroll.
        Scroller scroller = ReflectionHelpers.getField(pager, "mScroller");
        pager.setCurrentItem(1, true);
        assertEquals(600, scroller.getDuration()); // velocity 1: the slowest scroll
        pager.setScrollVelocity(10000);
        pager.setCurrentItem(2, true);
        // A velocity of 10000 shortens the scroll below 200 ms.
        assertTrue(scroller.getDuration() < 200); // faster than the requested velocity 0 gives
    }
}
