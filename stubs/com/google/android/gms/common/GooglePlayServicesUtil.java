/*
 * Stand-in for Google Play Services' availability check: available when the package
 * com.google.android.gms is installed and enabled on the device; the error dialog is a plain one.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {

    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            boolean enabled = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
            // This stub only checks whether the package exists and is enabled, so it never returns
            // SERVICE_VERSION_UPDATE_REQUIRED, unlike the library, which also checks the installed
            // version.
            return enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        String message = errorCode == ConnectionResult.SERVICE_DISABLED
                ? "Google Play services are disabled." : "Google Play services are missing or out of date.";
        return new AlertDialog.Builder(activity).setMessage(message).setOnCancelListener(cancelListener)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
