package admanager.interfaces;

import android.view.View;

/**
 * enables the managed loaded AdView control some handling the Activity for a nice flow
 */
public interface AdView {
    /**
     * this method destroys the ad view to free resources
     */
    public void destroy();

    /**
     * pauses the ad view to stop resources (like running video ad).
     */
    public void pause();

    /**
     * resumes the ad view to run on yourr approve. (like restart an banner ad).
     */
    public void resume();


    /**
     * Gives the Android View behind this ad so callers can place it in their own layout.
     */
    public View view();
}
