package admanager.interfaces;

/**
 * A listener for the loader of this library
 */
public interface LoadListener {

    /**
     * Called if an interstitial is loaded
     *
     * @param ad the loaded ad {@link AdInterstitial}
     */
    void onLoaded(AdInterstitial ad);
}
