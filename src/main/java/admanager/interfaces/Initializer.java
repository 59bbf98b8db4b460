package admanager.interfaces;

import admanager.VolleyAdResponse;

import android.content.Context;

/**
 * initializes a vendor to use (like validate fabric, settings for antother sdk or something like that)
 */
public interface Initializer {

    /**
     * if the vendor needs to be initialized for defined action this method returns true. else false.
     *
     * @return true: if an initialization for this vendor is done. else false (if the vendor does not need an initialization).
     */
    public boolean isInitialized();

    /**
     * initializes the Vendor for this library use.
     *
     * @param ctx      The context to load something
     * @param response the add infos
     */
    public void initialize(Context ctx, VolleyAdResponse response);
}
