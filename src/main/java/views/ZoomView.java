/*
 * Abstract view that draws subclass content under a pan and pinch-zoom transform and maps taps
 * back into content coordinates. Touches go first to a GestureDetector for scrolls, taps and long
 * presses; a pinch sets the focus and multiplies the zoom. Each draw scales around the focus,
 * translates, reads the clip bounds that result and nudges the translation when their centre
 * leaves the content. After the first layout, the content size becomes the view size and the zoom
 * limits become the fit factor and 2.
 */
package views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class ZoomView extends View {
  
  private ScaleGestureDetector scaleDetector; 
  private GestureDetector gestureDetector;
  
  /**
   * Starts at 0; the first layout raises it to the minimum, because zoomTo clamps the product 0 ×
   * minZoom up to minZoom.
   */
  private float currentZoom; 
  private float minZoom;
  private float maxZoom;
  
  /**
   * Visible area in content coordinates, refreshed on each draw and read by adjustedPoint.
   */
  private Rect clipBounds = new Rect(); 
  /**
   * Content size in pixels, truncated to whole numbers by setContentDimensions.
   */
  private PointF content = new PointF(); 
  /**
   * Pan offset in content units, applied after the scale.
   */
  private PointF translate = new PointF(); 
  /**
   * Pivot of the canvas scale, in screen pixels, set where a pinch begins.
   */
  private PointF focus = new PointF(); 

  private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
    
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      setFocus(detector.getFocusX(), detector.getFocusY());
      return true;
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // The scale factor is relative to the previous event, so zoomTo multiplies it into the
      // current zoom.
      zoomTo(detector.getScaleFactor());
      return true;
    }
    
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) { }
  };
  
  private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
    
    @Override
    public boolean onDown(MotionEvent event) {
      // NOTE must return true otherwise move and up are not triggered
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
      onLongTouch(adjustedPoint(new PointF(event.getX(0), event.getY(0))));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Dividing screen distances by the zoom turns them into content units, and the sign makes
      // the content follow the finger. Returning false lets onTouchEvent pass the same event to
      // the scale detector.
      translateBy(-distanceX / currentZoom, -distanceY / currentZoom);
      return false;
    }

    @Override
    public void onShowPress(MotionEvent event) { }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      // Taps reach the subclass in content coordinates.
      onTouch(adjustedPoint(new PointF(event.getX(0), event.getY(0))));
      return true;
    }
  };

  public ZoomView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImpl();
  }
  
  /**
   * Holds the clip centre from the previous clipToBorder pass, so a pass with no change is
   * skipped.
   */
  private final Rect lastClipBounds = new Rect();
  
  public ZoomView(Context context) {
    super(context);
    initImpl();
  }
  
  public ZoomView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initImpl();
  }
  
  // maps a touch on the screen into the currently visible content area
  private PointF adjustedPoint(PointF touch) {
    Log.i("Touch ClipBounds", clipBounds.toShortString());
    Log.i("Touch Touch", touch.x + "/" + touch.y);
    Log.i("Screen Width/Height", getWidth() + "/" + getHeight());
    Log.i("Content", content.x + "/" + content.y);
    // Linear map: in a view 1000 wide with clip bounds from 200 to 700, a tap at x=500 maps to 200
    // + 500 × (500/1000) = 450.
    return new PointF(
        clipBounds.left + clipBounds.width() * (touch.x / getWidth()),
        clipBounds.top + clipBounds.height() * (touch.y / getHeight())
    );
  }
  
  private final void initImpl() {
    scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
    gestureDetector = new GestureDetector(getContext(), gestureListener);
    translateTo(0, 0);
    setFocus(0, 0);
    
    // Runs after the first layout, when getWidth and getHeight are known, then removes itself so
    // later layouts leave the zoom alone.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
	setContentDimensions(getWidth(), getHeight());
	// Content equals the view size here, so the fit factor is 1 and the zoom runs from 1 to 2.
	setZoomLimits(getZoomToFitFactor(), 2.f);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	  getViewTreeObserver().removeOnGlobalLayoutListener(this);
	else
	  getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
  }
  
  public final void setContentDimensions(float width, float height) {
    content.set((int) width, (int) height);
    invalidate();
  }
  
  public final void setZoomLimits(float minZoom, float maxZoom) {
    // A negative minimum means fit to the view.
    this.minZoom = minZoom < 0 ? getZoomToFitFactor() : minZoom;
    this.maxZoom = maxZoom;
    // zoomTo multiplies and then clamps, so the zoom always ends inside the limits: at 0.5 with a
    // minimum of 1, the product 0.5 is clamped to 1.
    if (currentZoom < this.minZoom)
      zoomTo(this.minZoom);
    if (currentZoom > this.maxZoom)
      zoomTo(this.maxZoom);
  }
  
  private final void zoomTo(float zoom) { // used geometric progression up to the max zoom level
    currentZoom = currentZoom * zoom;
    currentZoom = Math.max(minZoom, Math.min(currentZoom, maxZoom));
    invalidate();
  }
  
  private final float getZoomToFitFactor() {
    // Content of 2000x1000 in a 1000x1000 view gives min(0.5, 1.0) = 0.5.
    return Math.min(getWidth() / (float) content.x, getHeight() / (float) content.y);
  }
  
  public final void zoomToFit() {
    translateTo(0, 0);
    // zoomTo multiplies, so it starts from 1 to land on the fit factor, whatever the zoom was.
    currentZoom = 1;
    zoomTo(getZoomToFitFactor());
  }
  
  private final void translateTo(float absX, float absY) {
    translate.set(absX, absY);
    invalidate();
  }
  
  private final void translateBy(float dx, float dy) {
    translateTo(translate.x + dx, translate.y + dy);
  }
  
  private final void setFocus(float focusX, float focusY) {
    focus.set(focusX, focusY);
  }
  
  private final void clipToBorder(Rect clipBounds) {
    if (clipBounds != null) {
      // All four values are midpoints: left and right both hold the horizontal centre of the clip,
      // top and bottom the vertical one, with integer halving.
      int left = (clipBounds.left + clipBounds.right) / 2, right = (clipBounds.right + clipBounds.left) / 2, top = (clipBounds.top + clipBounds.bottom) / 2, bottom = (clipBounds.top + clipBounds.bottom) / 2; 
      // The values are ints, so this holds only when the centre has not moved since the last pass.
      if (Math.abs(lastClipBounds.left - left) <= 0.5 && Math.abs(lastClipBounds.right - right) <= 0.5 && Math.abs(lastClipBounds.top - top) <= 0.5 && Math.abs(lastClipBounds.bottom - bottom) <= 0.5) {
        // unchanged since last pass, nothing to do
      } else {
        lastClipBounds.set(left, top, right, bottom);
        // Fix X and Y
        if (left < 0)
          translateBy(Math.abs(left) > 10 ? left / 5 : -1, 0);
        if (top < 0)
          translateBy(0, Math.abs(top) > 10 ? top / 5 : -1);
        if (right > content.x)
          translateBy(Math.abs(right) - content.x > 10 ? (right - content.x) / 5 : 1, 0);
        if (bottom > content.y)
          translateBy(0, Math.abs(bottom) - content.y > 10 ? (bottom - content.y) / 5 : 1);
      }
    }
  }

  private final void transformCanvas(Canvas canvas) {
    // The scale comes before the translate, so translate is applied in content units while focus
    // stays in screen pixels.
    canvas.scale(currentZoom, currentZoom, focus.x, focus.y);
    canvas.translate(translate.x, translate.y);
    // The clip after both transforms is the visible region in content coordinates.
    canvas.getClipBounds(clipBounds);
    Log.i("ClipBounds transform", clipBounds.toShortString());
    clipToBorder(clipBounds);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // save and restore keep the zoom transform from affecting later drawing on this canvas.
    canvas.save();
    super.onDraw(canvas);
    transformCanvas(canvas);
    doDraw(canvas);
    canvas.restore();
  };
  
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    //NOTE we do move the translate before determining the Rect to blit
    // that we want to show =)
    boolean result = gestureDetector.onTouchEvent(ev);

    if (!result) {
      // Only events the gesture detector did not consume, such as scroll moves, reach the scale
      // detector; down and tap events return true and stop there. The view always reports the
      // event as handled.
      scaleDetector.onTouchEvent(ev); 
      result = true;
    }
    
    return result; 
  }
  
  public final void center() {
    // Dividing by the zoom gives content units: a view 1000 wide with content 500 at zoom 1 gets
    // (1000 − 500) / 1 / 2 = 250.
    translateTo((getWidth() - content.x * currentZoom) / currentZoom / 2.f, (getHeight() - content.y * currentZoom) / currentZoom / 2.f);
  }
  
  /**
   * zoomToFit must come before center, because center reads the new zoom.
   */
  public final void reset() {
    setFocus(0, 0);
    zoomToFit();
    center();
  }
  
  /**
   * Receives the canvas already scaled and translated, so it draws in content coordinates.
   */
  protected abstract void doDraw(Canvas canvas);
  /**
   * The point is in content coordinates, mapped by adjustedPoint.
   */
  protected abstract void onTouch(PointF point);
  protected abstract void onLongTouch(PointF point);
    
}
