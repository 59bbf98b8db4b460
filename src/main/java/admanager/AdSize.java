/*
 * Maps each ad format to the size string sent to the ad server.
 */
package admanager;

public enum AdSize implements admanager.interfaces.AdSize {
    Banner("320x50"),
    Interstitial("interstitial");

    private String size;

    private AdSize(String size) {
        this.size = size;
    }

    @Override
    public String size() {
        return size;
    }
}
