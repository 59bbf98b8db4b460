package admanager.interfaces;

import admanager.enums.ErrorCode;

/**
 * used to give the init library some informations and handle callbacks.
 */
public interface AdListener {

    /**
     * can be used to define a dynamic banner layout.
     *
     * @return the config for the ads view
     */
    public BannerConfig config();

    /**
     * called if the server has an interstital ad available. BUT this method must return true, than the interstitial ad is loaded and shown. You can handle advanced logic over this method,
     * like call this method on every second showtime.
     *
     * @return true to load the interstitial. else false
     */
    public boolean allowInterstitial();

    /**
     * called before a banner is loaded
     *
     * @return true, if an banner should be loaded.
     * false, if no banner should be loaded.
     */
    public boolean allowBanner();

    /**
     * called if an error occurred.
     *
     * @param code the error code (see {@link ErrorCode}
     */
    public void onError(ErrorCode code);

}
