package admanager.interfaces;

/**
 * returns the size which is used by an Ad System
 */
public interface AdSize {
    /**
     * the size of the ad view which is requested
     *
     * @return the size
     */
    public String size();
}
