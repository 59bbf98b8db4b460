/*
 * Lists the supported ad networks, each with the vendor name that BaseAdManager matches against a
 * reply's network key to pick a loader.
 */
package admanager;

public enum AdVendor implements admanager.interfaces.AdVendor {
    AdMob("admob"), InMobi("inmobi"), WebView("webview"), InnerActive("inner-active"), AppLift("applift"), AppLovin("applovin"), SponsorPay("sponsorpay"), AATKit("addapptr"), Facebook("facebook"), MoPub("mopub");

    private String vendorName;

    private AdVendor(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String vendorName() {
        return vendorName;
    }
}
