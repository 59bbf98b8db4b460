package admanager.enums;

/**
 * provides all possible AdVendors.
 */
public enum AdVendor implements admanager.interfaces.AdVendor {
    AdMob("admob"),
    InMobi("inmobi"),
    /**
     * simple Webview integration
     */
    WebView("webview"),
    InnerActive("inner-active"),
    AppLift("applift"),
    AppLovin("applovin"),
    SponsorPay("sponsorpay"),
    AATKit("addapptr");

    private String vendorName;

    /**
     * initializes this enum with the given vendorName string
     *
     * @param vendorName
     */
    AdVendor(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Returns the name given at construction, which can differ from the constant, e.g. "addapptr"
     * for AATKit.
     */
    @Override
    public String vendorName() {
        return this.vendorName;
    }
}
