/*
 * Wraps a prepared dialog so it can be handed out as an interstitial; each call to show() displays
 * that same dialog again.
 */
package admanager.webview;

import admanager.interfaces.AdInterstitial;

import android.app.AlertDialog;

/**
 * Interstitial Ad based on WebView
 */
public class WebViewInterstitialAd implements AdInterstitial {

    private AlertDialog dialog;

    public WebViewInterstitialAd(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void show() {
        this.dialog.show();
    }
}
