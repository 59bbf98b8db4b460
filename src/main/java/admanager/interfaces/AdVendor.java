package admanager.interfaces;

/**
 * returns the vendor for a ad view which is returned by the server.
 */
public interface AdVendor {
    /**
     * the name of the ad network
     *
     * @return the vendorName
     */
    public String vendorName();
}
