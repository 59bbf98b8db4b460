/*
 * Requests an interstitial for the ad response's unit id and reports it to the load listener only
 * once the SDK signals that it has loaded. The method itself returns null at once; the ad arrives
 * later through the callback, so a caller has to wait for onLoaded before it can show anything.
 */
package de.torvivex.admobad;

import admanager.BaseInterstitialLoader;
import admanager.VolleyAdResponse;
import admanager.interfaces.AdListener;
import admanager.interfaces.LoadListener;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialLoader extends BaseInterstitialLoader {

    @Override
    public Void load(final Context ctx, final VolleyAdResponse adResponse, final AdListener listener, final LoadListener loadListener, final String... testDevices) {
        final String TAG = "AdMob";
        Log.i(TAG, "loading Interstitial...");

        String id = adResponse.id();

        final InterstitialAd admobInterstitial = new InterstitialAd(ctx);
        admobInterstitial.setAdUnitId(id);
        // Only onAdLoaded is overridden, so a failed load produces no call to either listener.
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoaded(new AdMobInterstitialAd(admobInterstitial));
                }
            }
        });

        AdRequest.Builder builder = new AdRequest.Builder();
        if(testDevices != null) {
            for(String device : testDevices) {
                builder.addTestDevice(device);
            }
        }
        admobInterstitial.loadAd(builder.build());

        return null;
    }
}
