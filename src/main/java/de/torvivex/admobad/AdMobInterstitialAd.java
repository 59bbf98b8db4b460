/*
 * Wraps a mobile ads interstitial that the loader hands over once it has finished loading, and
 * shows it when show() is called.
 */
package de.torvivex.admobad;

import admanager.interfaces.AdInterstitial;

import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd implements AdInterstitial {

    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(final InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show() {
        this.interstitialAd.show();
    }
}
