/*
 * Fetches an ad configuration from a server and passes it to a per-vendor loader that yields a
 * banner view or loads an interstitial. Each loader registration also records its vendor under
 * vendorName, so the network key in a reply can be mapped back to an AdVendor. showBanner and
 * loadInterstitial check the AdListener, post a JSON request through a Volley queue, parse the
 * reply and report failures as an ErrorCode. Placed banners are kept in adViews so pause, resume,
 * removal and destroy reach them; after destroy, ctx is null and both entry points return at once.
 */
package admanager;

import admanager.enums.ErrorCode;
import admanager.interfaces.AdListener;
import admanager.interfaces.AdView;
import admanager.interfaces.BannerConfig;
import admanager.interfaces.LoadListener;
import admanager.webview.WebViewInterstitialLoader;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import market.Market;

@SuppressWarnings("UnusedDeclaration")
public abstract class BaseAdManager {

    private static final String DEBUGTAG = BaseAdManager.class.getName();

    private static final String DEFAULT_URL = "https://adserver.example/tools/app/adserver.php";
    private static final int DEFAULT_VERSION = 1;

    private int version = DEFAULT_VERSION;
    private String requestUrl = DEFAULT_URL;
    private Gson gson = new Gson();

    /**
     * Handed unchanged to every loader call; stays null until setTestDevices is called.
     */
    private String[] testDevices = null;

    /**
     * Set as the tag of every posted request so destroy can cancel all of them with one call.
     */
    private Object cancelTag = new Object();

    private Context ctx;
    private RequestQueue queue;

    private Market.MarketNames market;

    /**
     * Maps vendorName to AdVendor and is filled only by loader registration; a reply key missing
     * here counts as an unknown vendor.
     */
    private Map<String, AdVendor> vendors;
    /**
     * At most one loader per vendor; registering again for the same vendor replaces the earlier
     * loader.
     */
    private Map<AdVendor, BaseBannerLoader> bannerHandler;
    /**
     * Kept apart from the banner map, so a vendor can have a loader of one kind and not the other.
     */
    private Map<AdVendor, BaseInterstitialLoader> interstitialHandler;

    private List<AdView> adViews;

    public BaseAdManager(Context ctx) {
        this(ctx, DEFAULT_VERSION);
    }

    public BaseAdManager(Context ctx, int version) {
        this(ctx, DEFAULT_URL, Market.MarketNames.GOOGLE, version);
    }

    /**
     * Creates the Volley queue and registers the WebView interstitial loader, so the webview key
     * is always known. Banner placement casts ctx to Activity, so showBanner needs an Activity
     * context.
     */
    @SuppressWarnings("unchecked")
    public BaseAdManager(Context ctx, String requestUrl, Market.MarketNames market, int version) {
        this.ctx = ctx;
        queue = Volley.newRequestQueue(ctx);
        this.requestUrl = requestUrl;
        this.version = version;
        this.market = market;
        vendors = new HashMap<>();
        bannerHandler = new HashMap<>();
        interstitialHandler = new HashMap<>();
        adViews = new ArrayList<>();
        /** Load WebView */
        addInterstitialVendorLoader(AdVendor.WebView, new WebViewInterstitialLoader());
    }

    public Context context() {
        return ctx;
    }

    public void pause() {
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.pause();
            }
        }
    }

    public void resume() {
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.resume();
            }
        }
    }

    /**
     * cancelAll still needs cancelTag, so the tag is nulled last; tracked banners are destroyed,
     * then the queue, every map and ctx are set to null.
     */
    @SuppressWarnings("unchecked")
    public void destroy() {
        if (queue != null) {
            queue.stop();
            queue.cancelAll(cancelTag);
            queue = null;
        }
        if (adViews != null) {
            for (AdView adView : adViews) {
                adView.destroy();
            }
            adViews.clear();
            adViews = null;
        }
        if (vendors != null) {
            vendors.clear();
            vendors = null;
        }
        if (bannerHandler != null) {
            bannerHandler.clear();
            bannerHandler = null;
        }
        if (interstitialHandler != null) {
            interstitialHandler.clear();
            interstitialHandler = null;
        }
        if (gson != null) {
            gson = null;
        }
        ctx = null;
        cancelTag = null;
    }

    /**
     * Returns the live tracking list, not a copy; it is null after destroy.
     */
    public List<AdView> adViews() {
        return adViews;
    }

    /**
     * A banner with no view or no parent stays in adViews and the result is false.
     */
    public final boolean removeBanner(AdView adView) {
        boolean success = false;
        View view = adView.view();
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
                adViews.remove(adView);
                success = true;
            }
        }
        return success;
    }

    /**
     * Records the vendor under its vendorName once and binds the loader, replacing any earlier
     * one; destroy nulls these maps, so register before it.
     */
    public final void addBannerVendorLoader(AdVendor vendor, BaseBannerLoader loader) {
        if (!vendors.containsKey(vendor.vendorName())) {
            vendors.put(vendor.vendorName(), vendor);
        }
        bannerHandler.put(vendor, loader);
    }

    public final void addInterstitialVendorLoader(AdVendor vendor, BaseInterstitialLoader loader) {
        if (!vendors.containsKey(vendor.vendorName())) {
            vendors.put(vendor.vendorName(), vendor);
        }
        interstitialHandler.put(vendor, loader);
    }

    public final void setTestDevices(String... testDevices) {
        this.testDevices = testDevices;
    }

    private void sendError(AdListener listener, ErrorCode errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * Pauses, destroys and detaches every tracked banner whose direct parent is this group, so a
     * new banner replaces the old one instead of stacking.
     */
    private void removeAdViewFromView(ViewGroup view) {

        Log.i("Remove From ViewGroup", "children : " + view.getChildCount() + "    /" + view.toString());

        // Removals are collected and applied after the loop, since removing from adViews while
        // iterating it would throw ConcurrentModificationException.
        List<AdView> delete = new ArrayList<>();

        for (AdView adView : adViews) {
            Log.i("AdView", adView.toString());
            View av = adView.view();
            if (av != null) {
                View parent = (View) av.getParent();
                if (parent != null) {
                    if (parent == view) {
                        Log.i("AdViewViewParent", parent.toString());
                        adView.pause();
                        adView.destroy();
                        view.removeView(av);
                        delete.add(adView);
                        Log.i("Remove", "Delete : " + delete.size());
                    }
                }
            }
        }

        for (AdView adView : delete) {
            adViews.remove(adView);
        }

    }

    @SuppressLint("NewApi")
    private void addViewToViewGroup(AdView view, BannerConfig config) {

        int viewRes = android.R.id.content;

        int gravity = 0;
        if (config != null) {
            viewRes = config.viewRes();
            gravity = config.gravity();
        }

        // If no view has this id, the banner is neither added nor tracked.
        ViewGroup viewGroup = (ViewGroup) ((Activity) ctx).findViewById(viewRes);
        if (viewGroup != null) {

            int heightAd = 50;
            // Only the extra-large size bucket exceeds LARGE, so only such screens get 90 dp; all
            // others get 50 dp.
            boolean isTablet = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE);
            if (isTablet) {
                heightAd = 90;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            // Converts dp to pixels, truncating: 50 dp at density 1.5 gives 75 px, 90 dp at
            // density 2.0 gives 180 px.
            heightAd = (int) (heightAd*density);

            // LayoutTransition exists from API 11 and CHANGING can be enabled from API 16, hence
            // the nested checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                LayoutTransition transition = new LayoutTransition();
                viewGroup.setLayoutTransition(transition);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    transition.enableTransitionType(LayoutTransition.CHANGING);
                }
            }
            removeAdViewFromView(viewGroup);
            // Full width and the computed height; the gravity rule is added only when the parent
            // is a RelativeLayout, where such rules apply.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightAd);
            if (viewGroup instanceof RelativeLayout) {
                //noinspection ResourceType
                params.addRule(gravity);
            }
            viewGroup.addView(view.view(), params);
            adViews.add(view);
            Log.i("Final verdict", "AdViews : " + adViews.size() + "   /in ViewGroup : " + viewGroup.getChildCount());
        }
    }

    private void sendRequest(final VolleyAdRequest adRequest, Response.Listener<String> response, Response.ErrorListener error) {

        if (adRequest != null) {

            final String json = gson.toJson(adRequest);
            Log.i(DEBUGTAG, json);

            PostRequest postRequest = new PostRequest(requestUrl, response, error, json);
            postRequest.setTag(cancelTag);

            queue.add(postRequest);
        }

    }

    /**
     * adResponseListener is reached only for a parsed reply with non-null id and key whose key is
     * a registered vendor name.
     */
    private void downloadAdConfig(final String placement, final AdSize adSize, final AdListener listener, final Response.Listener<VolleyAdResponse> adResponseListener) {

        // The queue is started for each download; it runs on for any other download still queued
        // and stops at destroy.
        queue.start();

        final VolleyAdRequest adRequest = new VolleyAdRequest(ctx, placement, market, adSize, version);
        final Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Response Interstitial", response);
                VolleyAdResponse adResponse = null;
                try {
                    // Malformed JSON leaves adResponse null, which is reported below as
                    // INVALID_DATA.
                    adResponse = gson.fromJson(response, VolleyAdResponse.class);
                } catch (JsonSyntaxException ignored) { }
                // The dispatch below uses vendors and ctx, which destroy sets to null.
                if ((vendors == null) || (ctx == null)) {
                    return;
                }
                if ((adResponse != null) && (adResponse.id() != null) && (adResponse.key() != null)) {
                    // For example, a key of admob is unknown unless a loader was registered for
                    // AdVendor.AdMob.
                    if (!vendors.containsKey(adResponse.key())) {
                        sendError(listener, ErrorCode.VENDOR_UNKNOWN);
                    }
                    else {
                        if (adResponseListener != null) {
                            adResponseListener.onResponse(adResponse);
                        }
                    }
                }
                else {
                    sendError(listener, ErrorCode.INVALID_DATA);
                }

            }
        };
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendError(listener, ErrorCode.NETWORK);
            }
        };

        sendRequest(adRequest, stringListener, errorListener);

    }

    /**
     * Without a context or listener it returns silently; a refused banner is reported as
     * NOT_ALLOWED. Banners are requested with an empty placement.
     */
    @SuppressWarnings("UnusedParameters")
    public void showBanner(final AdListener listener) {

        if (ctx == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (!listener.allowBanner()) {
            sendError(listener, ErrorCode.NOT_ALLOWED);
            return;
        }

        downloadAdConfig("", AdSize.Banner, listener, new Response.Listener<VolleyAdResponse>() {
            @Override
            public void onResponse(VolleyAdResponse response) {
                // A vendor with only an interstitial loader, such as webview, yields null here and
                // nothing further happens.
                BaseBannerLoader loader =  bannerHandler.get(vendors.get(response.key()));
                if (loader != null) {
                    // Banner loads get no LoadListener; a null AdView leaves the layout unchanged.
                    AdView adView = loader.load(ctx, response, listener, null, testDevices);
                    if (adView != null) {
                        addViewToViewGroup(adView, listener.config());
                    }
                }
            }
        });

    }

    /**
     * Same checks as showBanner; the placement goes to the server and the loader receives
     * loadListener.
     */
    @SuppressWarnings("UnusedParameters")
    public void loadInterstitial(final AdListener listener, String placement, final LoadListener loadListener) {

        if (ctx == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        if (!listener.allowInterstitial()) {
            sendError(listener, ErrorCode.NOT_ALLOWED);
            return;
        }

        downloadAdConfig(placement, AdSize.Interstitial, listener, new Response.Listener<VolleyAdResponse>() {
            @Override
            public void onResponse(VolleyAdResponse response) {
                // A vendor with only a banner loader yields null here and the request ends without
                // a callback.
                BaseInterstitialLoader loader = interstitialHandler.get(vendors.get(response.key()));
                if (loader != null) {
                    loader.load(ctx, response, listener, loadListener, testDevices);
                }
            }
        });

    }

}
