/*
 * Builds a Volley GET request for news by filling a positional URL template with app and device
 * details. The response body goes to the caller's listeners as a string.
 */
package soltania;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

import market.Market;

import userhash.UserHash;

public class NewsRequest extends StringRequest {
    private static final boolean isAndroid = true;
    /**
     * Has nine positional placeholders, which UrlBuilder fills in this order: package name,
     * platform flag, library version, language, test flag, market short name, app version name,
     * user hash and advertising ID.
     */
    private static final String BASEURL = "https://news.example/tools/app/news.php?app=%1$s&android=%2$s&version=%3$s&lang=%4$s&testmode=%5$s&market=%6$s&appVersion=%7$s&hash=%8$s&googleAdId=%9$s";

    public static NewsRequest request(Context ctx, final Market.MarketNames marketName, final int version,
        String googleId, Response.Listener<String> listener,
        Response.ErrorListener errorListener, boolean testMode) {
        String uri = new UrlBuilder().build(BASEURL, ctx, marketName, version, testMode, googleId);
        Log.i("SoltaNia Uri", uri);
        return new NewsRequest(uri, listener, errorListener);
    }

    private NewsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
    }

    private static class UrlBuilder {

        public String build(final String baseurl, final Context ctx, final Market.MarketNames marketName, final int version, final boolean testMode, String googleId) {
            String versionName;
            try {
                versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package is missing from the package manager, the version name "0" is sent
                // and the request still goes ahead.
                versionName = "0";
            }
            // Booleans are sent as 1 or 0, and the language is the default locale's language code,
            // such as "de".
            return String.format(baseurl, ctx.getPackageName(),
                String.valueOf(isAndroid ? 1 : 0), String.valueOf(version), Locale.getDefault().getLanguage(), String.valueOf(testMode ? 1 : 0), marketName.getShortName(), versionName, new UserHash(ctx).get(), googleId);
        }
    }
}
