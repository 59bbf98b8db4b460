/*
 * Adapts an AdMob banner to the manager's AdView interface: destroy, pause and resume go straight
 * to the banner, and the banner itself is the view to place in a layout.
 */
package de.torvivex.admobad;

import admanager.interfaces.AdView;

import android.view.View;

/**
 * The AdView that the manager tracks, around an AdMob banner.
 */
public class AdMobBannerView implements AdView {

    private com.google.android.gms.ads.AdView adView;

    public AdMobBannerView(final com.google.android.gms.ads.AdView adView) {
        this.adView = adView;
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    @Override
    public void pause() {
        adView.pause();
    }

    @Override
    public void resume() {
        adView.resume();
    }

    @Override
    public View view() {
        return adView;
    }
}
