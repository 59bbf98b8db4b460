package ratingbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import de.torvivex.android.lochmannprojects.R;

import java.util.HashMap;
import java.util.List;

import legacy.DialogHelper;

import market.Market;

import replacer.StringReplacer;

/**
 * Holds the last dialog so that repeated calls do not stack a second rating dialog.
 */
public class RatingBox {

    private static RatingBox instance;
    /**
     * The preference key for the rated flag; it is the class name, so renaming or moving the class
     * resets that state for every user.
     */
    private final static String ratedKey = RatingBox.class.getName();
    private AlertDialog dialog;
    private final static String version = "1.0";

    /**
     * Get the RatingBox-Instance.
     * 
     * @return Instance of the RatingsBox.
     */
    public static RatingBox getInstance() {
        if (instance == null) {
            instance = new RatingBox();
        }
        return instance;
    }

    
    /**
     * Get version of the RatingBox
     * @return The version
     */
    public static String getVersion(){
        return version;
    }
    
    /**
     * Show the Rating-Dialog.
     * 
     * @param ctx
     *            The {@link Context}
     * @param market
     *            The Market where the App comes from.
     */
    public void showRatingBox(final Context ctx, final Market.MarketNames market) {
        // A new dialog appears only when none is showing and the app is not marked rated. Once
        // marked, it is never shown again.
        if (dialog == null || !dialog.isShowing()) {
            if (!isRated(ctx)) {
                // Show the rating dialog
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The app is marked rated only if some activity can handle the market URL.
                        // Otherwise an error is shown and the flag stays unset, so the box can
                        // appear again.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Open the app's page:

                            String urlString = StringReplacer.replace(
                                market.getMarketUrl(),
                                new HashMap<String, String>() {
                                    {
                                        put("%PACKAGE_NAME%", ctx.getPackageName());
                                    }
                                }
                                );

                            Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                            i.setData(Uri.parse(urlString));
                            Log.i("URLSTRING", urlString);
                            List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(
                                i, PackageManager.MATCH_DEFAULT_ONLY);
                            if (list.size() > 0) {
                                openUrl(ctx, urlString);
                                rate(ctx);
                            }
                            else {
                                DialogHelper.makeDialog(ctx, "Error",  market.getFullName() + " not found.", ctx.getString(android.R.string.ok), null, false, null).show();
                            }

                        }
                        else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            // Declining also sets the rated flag, so the user is not asked again.
                            // The neutral "later" button stores nothing.
                            rate(ctx);
                        }
                    }
                };
                dialog = DialogHelper.makeDialog(
                    ctx,
                    ctx.getResources().getString(R.string.rate_title),
                    ctx.getResources().getString(R.string.rate_message),
                    ctx.getResources().getString(R.string.rate_yes),
                    ctx.getResources().getString(R.string.rate_no),
                    true,
                    listener);

                // "Rate later" button is added after the dialog has been created.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, ctx.getResources().getString(R.string.rate_later), listener);

                dialog.show();
            }
        }
    }

    private void openUrl(Context ctx, String url) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private boolean isRated(Context ctx) {
        // ctx must be an Activity. The flag lives in that activity's own preferences.
        return ((Activity) ctx).getPreferences(Activity.MODE_PRIVATE).getBoolean(ratedKey, false);
    }

    
    private void rate(Context ctx) {
        // Store a value in the activity's preferences to signal that the app has been rated:
        ((Activity) ctx).getPreferences(Activity.MODE_PRIVATE)
                .edit().putBoolean(ratedKey, true).commit();
    }

}
