package admanager.interfaces;

/**
 * returns params for the ad layout
 */
public interface BannerConfig {
    /**
     * the gravity of the ad inside its view. eq: RelativeLayout.ALIGN_PARENT_BOTTOM
     */
    public int gravity();

    /**
     * the parent view to hold the ad. eq: R.id.adHolder
     */
    public int viewRes();
}
