package admanager.interfaces;

import admanager.VolleyAdResponse;

import android.content.Context;

/**
 * loads an view (banner or interstitial ad or something else)
 */
public interface Loader<T> {

    /**
     * the load method for the specific ad type
     *
     * @param ctx         The context to load something
     * @param response    the specific ad configuration
     * @param listener    called on error
     * @param loadListener called on load (only for custom ad banners
     * @param testDevices set this TestDevices to load test ads
     * @return the loaded view or null if the vendor returns no view to handle
     */
    T load(final Context ctx, final VolleyAdResponse response, final AdListener listener, final LoadListener loadListener, final String... testDevices);
}
