/*
 * Creates a mobile ads banner view for the unit id in the ad response, sized by screen class, and
 * starts loading it. The view is returned at once, wrapped in an AdMobBannerView, while the
 * request completes in the background.
 */
package de.torvivex.admobad;

import admanager.BaseBannerLoader;
import admanager.VolleyAdResponse;
import admanager.interfaces.AdListener;
import admanager.interfaces.AdView;
import admanager.interfaces.LoadListener;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class AdMobBannerLoader extends BaseBannerLoader {
    @Override
    public AdView load(final Context ctx, final VolleyAdResponse adResponse, final AdListener adListener, final LoadListener loadListener, final String... testDevices) {
        final String TAG = "AdMob";
        Log.i(TAG, "loading Banner...");

        // Only the extra-large size class counts as a tablet: masked value 4 is above LARGE (3)
        // and picks LEADERBOARD, while a large screen, 3, gets the standard BANNER.
        boolean isTablet = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE;
        final AdSize adSize = isTablet ? AdSize.LEADERBOARD : AdSize.BANNER;

        String id = adResponse.id();

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(ctx);
        adView.setAdUnitId(id);
        adView.setAdSize(adSize);
        AdRequest.Builder builder = new AdRequest.Builder();
        // The varargs array is null only when a caller passes null explicitly; each listed id is
        // set to receive test ads.
        if (testDevices != null) {
            for (final String device : testDevices) {
                builder.addTestDevice(device);
            }
        }
        adView.loadAd(builder.build());

        return new AdMobBannerView(adView);
    }

}
