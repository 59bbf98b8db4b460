package admanager.interfaces;

/**
 * An Interstitial Ad that can be shown
 */
public interface AdInterstitial {
    /**
     * shows the Interstital view over the current view.
     */
    public void show();
}
