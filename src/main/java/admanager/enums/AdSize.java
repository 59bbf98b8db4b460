package admanager.enums;

/**
 * provides all possible Add Sizes.
 *
 */
public enum AdSize implements admanager.interfaces.AdSize {
    /**
     * size is 320x50
     */
    Banner("320x50"),
    /**
     * size is fullscreen
     */
    Interstitial("interstitial");

    private String size;

    /**
     * initializes this enum with given size parameter
     *
     * @param size
     */
    AdSize(String size) {
        this.size = size;
    }

    /**
     * Returns the string given at construction, e.g. "320x50" for Banner or "interstitial".
     */
    @Override
    public String size() {
        return size;
    }
}
