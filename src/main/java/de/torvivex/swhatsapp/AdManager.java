package de.torvivex.swhatsapp;

import android.content.Context;

import admanager.AdVendor;
import admanager.BaseAdManager;
import de.torvivex.admobad.AdmobInterstitialLoader;

/**
 * The app's ad manager: interstitials from AdMob, besides the WebView ones that BaseAdManager
 * registers itself.
 */
public class AdManager extends BaseAdManager
{
	public AdManager(Context ctx)
	{
		super(ctx);
		addInterstitialVendorLoader(AdVendor.AdMob, new AdmobInterstitialLoader());
	}
}
