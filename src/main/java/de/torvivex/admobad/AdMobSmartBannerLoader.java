/*
 * Follows the same flow as the fixed-size banner loader, but always requests a smart banner, whose
 * size the SDK fits to the screen width, so no size class check is needed. The loading view is
 * returned at once, wrapped in AdMobBannerView.
 */
package de.torvivex.admobad;

import admanager.BaseBannerLoader;
import admanager.VolleyAdResponse;
import admanager.interfaces.AdListener;
import admanager.interfaces.AdView;
import admanager.interfaces.LoadListener;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdMobSmartBannerLoader extends BaseBannerLoader {
    @Override
    public AdView load(final Context ctx, final VolleyAdResponse adResponse, final AdListener adListener, final LoadListener loadListener, final String... testDevices) {
        final String TAG = "AdMob";
        Log.i(TAG, "loading Smart Banner...");

        final AdSize adSize = AdSize.SMART_BANNER;

        String id = adResponse.id();

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ctx);
        adView.setAdUnitId(id);
        adView.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();
        // Each test device id is registered on the request; a null array, possible when null is
        // passed explicitly, adds none.
        if (testDevices != null) {
            for (final String device : testDevices) {
                builder.addTestDevice(device);
            }
        }
        adView.loadAd(builder.build());

        return new AdMobBannerView(adView);
    }
}
