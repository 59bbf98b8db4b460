/*
 * Drives BaseAdManager against a local ad server that holds one answer per app, format and
 * placement, with AdMob loaders registered for banners and interstitials. The listener puts
 * banners into a fresh RelativeLayout and records each error code in the shared events list; its
 * allowed flag gates both kinds of ad. The tests cover where banners are placed and how they are
 * replaced, the lifecycle calls forwarded to banners, the error codes for refused, empty,
 * unknown-vendor and unreachable requests, the request retry, and interstitials from AdMob and
 * WebView vendors showing as dialogs.
 */
package admanager;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.TimeoutError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import admanager.enums.ErrorCode;
import admanager.interfaces.AdInterstitial;
import admanager.interfaces.AdListener;
import admanager.interfaces.BannerConfig;
import de.torvivex.admobad.AdMobBannerLoader;
import de.torvivex.admobad.AdMobSmartBannerLoader;
import de.torvivex.admobad.AdmobInterstitialLoader;
import market.Market;
import standin.Net;
import standin.StandInServer;

/** An app that shows banners and interstitials through the ad server. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdManagerTest {
    private static final String APP = "de.torvivex.nsafirewall";
    /**
     * Errors, loaded interstitials and lifecycle calls all land here in order, so the tests
     * compare whole lists.
     */
    private final List<Object> events = new ArrayList<>();
    private StandInServer server;
    private Activity activity;
    private RelativeLayout holder;
    private BaseAdManager manager;
    /**
     * The listener reads this on each request; bannerErrors turns it off to get NOT_ALLOWED.
     */
    private boolean allowed = true;

    private final AdListener listener = new AdListener() {
        @Override public BannerConfig config() { return new DefaultBannerConfig(holder.getId()); }
        @Override public boolean allowInterstitial() { return allowed; }
        @Override public boolean allowBanner() { return allowed; }
        @Override public void onError(ErrorCode code) { events.add(code); }
    };

    @Before
    public void setUp() throws Exception {
        server = Net.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new RelativeLayout(activity);
        // The listener's banner config names the container by this id, so the id must be set
        // before any banner is shown.
        holder.setId(View.generateViewId());
        activity.setContentView(holder);
        manager = new BaseAdManager(activity) { };
        manager.addBannerVendorLoader(AdVendor.AdMob, new AdMobBannerLoader());
        manager.addInterstitialVendorLoader(AdVendor.AdMob, new AdmobInterstitialLoader());
    }

    private String bannerText() throws Exception {
        // Banners arrive asynchronously, so this polls until one is in place; with the loaders
        // used here it is a TextView holding the ad unit id.
        assertTrue(Net.await(() -> holder.getChildCount() == 1));
        return ((TextView) holder.getChildAt(0)).getText().toString();
    }

    @Test
    public void bannerLandsInTheContainerAndFollowsTheManager() throws Exception {
        server.holdAd(APP, "320x50", "", "admob", "ca-banner/1");
        manager.showBanner(listener);
        assertEquals("ca-banner/1", bannerText());

        // Registering a second loader for the same vendor replaces the first. The next showBanner
        // swaps the old view for the new one rather than adding it, leaving one child and one
        // tracked view.
        manager.addBannerVendorLoader(AdVendor.AdMob, new AdMobSmartBannerLoader());
        View first = holder.getChildAt(0);
        manager.showBanner(listener);
        assertTrue(Net.await(() -> holder.getChildAt(0) != first));
        assertEquals(1, holder.getChildCount());
        assertEquals(1, manager.adViews().size());

        admanager.interfaces.AdView smart = manager.adViews().get(0);
        // Removing a banner takes its view out of the container and returns true; removing the
        // same one again returns false.
        assertTrue(manager.removeBanner(smart));
        assertEquals(0, holder.getChildCount());
        assertFalse(manager.removeBanner(smart));

        // An app's own vendor loader: its view reports what the manager hands on.
        manager.addBannerVendorLoader(AdVendor.MoPub, new BaseBannerLoader() {
            @Override public admanager.interfaces.AdView load(android.content.Context ctx, VolleyAdResponse r,
                    AdListener l, admanager.interfaces.LoadListener ll, String... devices) {
                final View view = new TextView(ctx);
                return new admanager.interfaces.AdView() {
                    @Override public void destroy() { events.add("destroy"); }
                    @Override public void pause() { events.add("pause"); }
                    @Override public void resume() { events.add("resume"); }
                    @Override public View view() { return view; }
                };
            }
        });
        // MoPub goes to the app's own loader registered above, so the lifecycle calls below reach
        // its recording view.
        server.holdAd(APP, "320x50", "", "mopub", "mopub-unit");
        manager.showBanner(listener);
        assertTrue(Net.await(() -> holder.getChildCount() == 1));
        manager.pause();
        manager.resume();
        // Destroy also drops the tracked views: adViews is then null, and right after a later
        // showBanner the list still holds only the three lifecycle events.
        manager.destroy();
        assertEquals(List.of("pause", "resume", "destroy"), events);
        assertNull(manager.adViews());
        manager.showBanner(listener);
        assertEquals(3, events.size());
    }

    @Test
    public void bannerErrors() throws Exception {
        // With ads refused, both requests fail at once with NOT_ALLOWED, reported synchronously,
        // so no await is needed.
        allowed = false;
        manager.showBanner(listener);
        manager.loadInterstitial(listener, "none", ad -> events.add(ad));
        assertEquals(List.of(ErrorCode.NOT_ALLOWED, ErrorCode.NOT_ALLOWED), events);
        allowed = true;

        events.clear();
        // A held answer without an ad unit and a placement with nothing held both give
        // INVALID_DATA.
        server.holdAd(APP, "interstitial", "no-channel", "admob", null);
        manager.loadInterstitial(listener, "no-channel", ad -> events.add(ad));
        manager.loadInterstitial(listener, "nothing-held", ad -> events.add(ad));
        assertTrue(Net.await(() -> events.size() == 2));
        assertEquals(List.of(ErrorCode.INVALID_DATA, ErrorCode.INVALID_DATA), events);

        events.clear();
        // A vendor name that has no registered loader gives VENDOR_UNKNOWN.
        server.holdAd(APP, "320x50", "", "nobody", "unit");
        manager.showBanner(listener);
        assertTrue(Net.await(() -> events.size() == 1));
        assertEquals(ErrorCode.VENDOR_UNKNOWN, events.get(0));

        events.clear();
        // Nothing answers on port 1 of the loopback, so this manager reports NETWORK and places
        // nothing.
        BaseAdManager down = new BaseAdManager(activity, "http://127.0.0.1:1/tools/app/adserver.php", Market.MarketNames.GOOGLE, 1) { };
        down.showBanner(listener);
        assertTrue(Net.await(() -> events.size() == 1));
        assertEquals(ErrorCode.NETWORK, events.get(0));
        assertEquals(0, holder.getChildCount());

        // A server that doesn't answer in time is asked once more, then the error is heard; the
        // next request starts with its own retry.
        PostRequest first = new PostRequest("http://127.0.0.1:1/", null, null, "{}");
        first.getRetryPolicy().retry(new TimeoutError());
        assertThrows(TimeoutError.class, () -> first.getRetryPolicy().retry(new TimeoutError()));
        assertEquals(0, new PostRequest("http://127.0.0.1:1/", null, null, "{}").getRetryPolicy().getCurrentRetryCount());
    }

    @Test
    public void interstitialsOfBothVendorsShow() throws Exception {
        server.holdAd(APP, "interstitial", "start", "admob", "ca-int/1");
        // The WebView answer points at a page on the local server itself, so the page loads
        // without outside access.
        server.holdAd(APP, "interstitial", "end", "webview", "http://127.0.0.1:" + server.port() + "/page");
        for (String placement : new String[] {"start", "end"}) {
            events.clear();
            manager.loadInterstitial(listener, placement, ad -> events.add(ad));
            assertTrue(Net.await(() -> events.size() == 1));
            ((AdInterstitial) events.get(0)).show();
            // show opens a dialog for either vendor. Dismissing it before the next round keeps the
            // latest-dialog lookup on the new one, and two shown dialogs in all means each
            // placement showed once.
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            shown.dismiss();
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
