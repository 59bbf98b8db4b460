/*
 * Builds an interstitial from a web page: the ad response's id is loaded as a URL into a WebView,
 * which is centered in a layout and placed in a dialog with an OK button. The dialog is handed to
 * the load listener right away rather than shown, and the method itself returns null.
 */
package admanager.webview;

import admanager.BaseInterstitialLoader;
import admanager.VolleyAdResponse;
import admanager.interfaces.AdListener;
import admanager.interfaces.LoadListener;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * loads an interstitial ad based on a webview
 */
public class WebViewInterstitialLoader extends BaseInterstitialLoader {

    @Override
    public Void load(final Context ctx, final VolleyAdResponse adResponse, final AdListener listener, final LoadListener loadListener, final String... testDevices) {
        String id = adResponse.id();

        WebView view = new WebView(ctx);
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // loadUrl only starts loading, so the page may still be loading when the listener receives
        // the ad.
        view.loadUrl(id);

        RelativeLayout rl = new RelativeLayout(ctx);
        rl.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(view, rlParams);

        // A null button listener still closes the dialog on OK, since AlertDialog buttons dismiss
        // it by default.
        final AlertDialog webViewDialog = new AlertDialog.Builder(ctx)
                .setView(rl)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        if (loadListener != null) {
            loadListener.onLoaded(new WebViewInterstitialAd(webViewDialog));
        }

        return null;
    }
}
