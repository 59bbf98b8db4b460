/*
 * Stand-in for Google Play Services' ad listener: only the callback that the project overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
