/*
 * Fetches a news item over the network and shows it as a dialog, showing each news ID at most once
 * per activity's preferences. getNews first obtains the advertising ID, then checks that no news
 * dialog is showing and that the listener allows news before it queues a NewsRequest. The response
 * is split into lines, parsed, checked against the stored IDs and shown. Failures reach the
 * listener as ErrorCode values, and the showing flag blocks a second dialog until the first is
 * dismissed.
 */
package soltania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import googleadid.GoogleAdIdRetriever;

import java.util.Set;

import market.Market;

public class SoltaNia {

    /**
     * Sent as the version parameter of each news request.
     */
    private static final int VERSION_NUMBER = 2;
    private static SoltaNia instance = null;
    /**
     * Used as the log tag and also as the prefix of the preference keys for used news IDs, so
     * changing it makes every stored ID count as unused.
     */
    private static final String DEBUGTAG = "huargh";
    private RequestQueue queue;
    /**
     * True from just before a news dialog is shown until it is dismissed. It is checked before a
     * request is sent and again when a response arrives.
     */
    private boolean showing;
    private boolean testMode;
    /**
     * The advertising ID, cached after the first retrieval. While it is null, each getNews call
     * starts a new retrieval.
     */
    private String googleAdId;

    
    public static SoltaNia getInstance() {
        if (instance == null) {
            instance = new SoltaNia();
        }
        return instance;
    }

    private SoltaNia() {
    }

    public SoltaNia testMode(boolean enabled) {
        this.testMode = enabled;
        return this;
    }

    public boolean testMode() {
        return this.testMode;
    }

    /**
     * @return current version of SoltaNia
     */
    public int getVersion() {
        return VERSION_NUMBER;
    }

    private void performGetNewsWithGoogleAdId(final Context ctx, final NewsListener listener, String id) {

        final long startMillis = SystemClock.uptimeMillis();

        if (ctx == null) {
            throw new IllegalArgumentException("Context is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null");
        }
        final Market.MarketNames marketName = listener.marketName();
        if (marketName == null) {
            throw new IllegalArgumentException("MarketName is null");
        }

        if (showing) {
            sendError(listener, ErrorCode.DIALOG_VISIBLE);
            return;
        }

        if (!listener.allowNews()) {
            sendError(listener, ErrorCode.NOT_ALLOWED);
            return;
        }

        // The queue is created once and reused. It is started for each request and runs on for any
        // other request still queued.
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx);
        }
        queue.start();
        queue.add(NewsRequest.request(ctx, marketName, getVersion(), id, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Checked a second time because a dialog may have appeared while this request was
                // in flight.
                if (showing) {
                    sendError(listener, ErrorCode.DIALOG_VISIBLE);
                    return;
                }

                final long endMillis = SystemClock.uptimeMillis();

                Log.i(DEBUGTAG, "returned after " + (endMillis - startMillis) + " millis");

                BaseNewsData data;
                try {
                    // Each response line becomes one field, so "id\ntitle\nmsg\nYes\nNo\nlink"
                    // yields six fields. String.split drops trailing empty strings, so an empty
                    // last line counts as a missing field and gives INVALID_DATA.
                    data = BaseNewsData.from(response.split("\n"));
                } catch (IllegalArgumentException e) {
                    sendError(listener, ErrorCode.INVALID_DATA);
                    return;
                }
                handleData(ctx, listener, data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                final long endMillis = SystemClock.uptimeMillis();
                Log.i(DEBUGTAG, "Error - returned after " + (endMillis - startMillis) + " millis");

                sendError(listener, ErrorCode.NETWORK);
            }
        }, testMode));
    }

    public void getNews(final Context ctx, final NewsListener listener) {

        // The request starts from the retriever's onPostExecute callback, so it waits for the ID.
        // A null result leaves the cache empty, and the next call retrieves the ID again.
        if (googleAdId == null) {
            new GoogleAdIdRetriever(ctx) {
                @Override
                public void onPostExecute(String result) {
                    googleAdId = result;
                    performGetNewsWithGoogleAdId(ctx, listener, googleAdId);
                }
            }.execute();
        } else {
            performGetNewsWithGoogleAdId(ctx, listener, this.googleAdId);
        }
    }

    private void sendError(NewsListener listener, ErrorCode errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    /**
     * Each app ID is shown at most once. showDialog stores the ID when it goes on to show the dialog.
     */
    private void handleData(final Context ctx, final NewsListener listener, final NewsData newsData) {
        final String appID = newsData.id();
        if (appID == null) {
            sendError(listener, ErrorCode.INVALID_DATA);
            return;
        }

        if (isIdUsed(ctx, appID)) {
            sendError(listener, ErrorCode.ID_USED);
            return;
        }
        showDialog(ctx, newsData, listener);
    }

    private void showDialog(final Context ctx, final NewsData data, final NewsListener listener) {
        // A finishing activity gets no dialog and no callback. The ID stays unsaved, so a later
        // request can still show this news.
        if (((Activity) ctx).isFinishing()) {
            return;
        }

        if (showing) {
            return;
        }
        // The ID is stored before the dialog appears, so the news counts as shown even if the user
        // dismisses it without choosing a button.
        saveID(ctx, data.id());

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // A link that matches an internal ID is handed to the listener instead of
                    // being opened as a URL.
                    if (!handleInternals(ctx, data, listener)) {
                        openUrl(ctx, data.link());
                    }
                }
                dialog.dismiss();
            }
        };

        builder.setTitle(data.title()).setMessage(data.message()).setCancelable(true)
            .setPositiveButton(data.positive(), clickListener).setNegativeButton(data.negative(), clickListener);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
        // Set just before show() and cleared only by the dismiss listener, which also runs when
        // the cancelable dialog is cancelled with the back button.
        showing = true;
        dialog.show();
    }

    private boolean handleInternals(Context ctx, NewsData data, NewsListener listener) {
        boolean handled = false;
        Set<InternalID> internalIDs = null;
        if (listener != null && (internalIDs = listener.internalIDs()) != null) {
            for (InternalID id : internalIDs) {
                // Matching is case-insensitive against the ID, a dot and the package name. For
                // example, ID "settings" in package "com.app" matches the link "SETTINGS.com.app",
                // and only the first match is used.
                if (data.link().equalsIgnoreCase(id.id() + "." + ctx.getPackageName())) {
                    listener.onInternalID(id);
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    private void openUrl(Context ctx, String url) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean isIdUsed(Context ctx, String id) {
        // The key is DEBUGTAG followed by the news ID, kept in this activity's private
        // preferences, so another activity keeps its own record.
        return ((Activity) ctx).getPreferences(Activity.MODE_PRIVATE).getBoolean(DEBUGTAG + id, false);
    }

    private void saveID(Context ctx, String id) {
        ((Activity) ctx).getPreferences(Activity.MODE_PRIVATE).edit().putBoolean(DEBUGTAG + id, true).commit();
    }
}
