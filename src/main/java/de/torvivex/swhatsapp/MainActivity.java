/*
 * Hosts the app's screens in one container and moves between them: first the start screen, then a
 * crypt screen for encrypting or decrypting, then a done screen with the result. The screens after
 * the start screen go on the back stack. It owns an AdManager created in onCreate and forwards
 * resume, pause and destroy to it. It loads interstitials on request through a listener that
 * allows interstitials and refuses banners.
 */
package de.torvivex.swhatsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

import admanager.enums.ErrorCode;
import admanager.interfaces.AdInterstitial;
import admanager.interfaces.AdListener;
import admanager.interfaces.BannerConfig;
import admanager.interfaces.LoadListener;
import de.torvivex.nsafirewall.R;
import legacy.FragmentHelper;

/**
 * Hosts the start, crypt and done fragments in one container.
 */
public class MainActivity extends FragmentActivity
{
	private AdManager 			_adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		_adManager = new AdManager(this);

		// Only on a fresh start: after a rotation the fragment manager restores the shown
		// fragment, and adding the start screen again would put a second one over it. The start
		// screen stays off the back stack.
		if(savedInstanceState == null)
			FragmentHelper.replaceSupportFragment(this, new FragStart(), R.id.main_fl_container, false, "start");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_adManager.resume();
	}

	@Override
	protected void onPause()
	{
		_adManager.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		_adManager.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up button that FragCrypt turns on goes back to the screen before.
		if(item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showDecryptFrag()
	{
		// The saved password is handed over so the crypt screen can prefill it; Settings gives an
		// empty string when none is saved.
		showFrag(FragCrypt.newInstance("decrypt", Settings.getSavedPw(this)), "decrypt");
	}

	public void showEncryptFrag()
	{
		showFrag(FragCrypt.newInstance("encrypt", Settings.getSavedPw(this)), "encrypt");
	}

	public void startEncrypting(String pw, String original, String encrypted)
	{
		showFrag(FragDone.newInstance(original, encrypted, pw, "encrypt"), "done");
	}

	/**
	 * Both done screens take the input text first and the result second, so for decryption the
	 * encrypted text comes first.
	 */
	public void startDecrypting(String pw, String encrypted, String decrypted)
	{
		showFrag(FragDone.newInstance(encrypted, decrypted, pw, "decrypt"), "done");
	}

	/**
	 * Loads an interstitial through the app's ad manager and shows it when it arrives.
	 */
	public void showInterstitial()
	{
		_adManager.loadInterstitial(adListener, "", new LoadListener()
		{
			@Override
			public void onLoaded(AdInterstitial ad)
			{
				// The ad can arrive after the user has left, so it is not shown on an activity
				// that is finishing.
				if(!isFinishing())
					ad.show();
			}
		});
	}

	private void showFrag(Fragment fragment, String tag)
	{
		// true puts each screen on the back stack, so the back and up buttons return to the screen
		// before.
		FragmentHelper.replaceSupportFragment(this, fragment, R.id.main_fl_container, true, tag);
	}

	/**
	 * Banners are refused, so no banner config is needed; a failed interstitial is only logged.
	 */
	private final AdListener adListener = new AdListener()
	{
		@Override
		public BannerConfig config()
		{
			return null;
		}

		@Override
		public boolean allowInterstitial()
		{
			return true;
		}

		@Override
		public boolean allowBanner()
		{
			return false;
		}

		@Override
		public void onError(ErrorCode code)
		{
			Log.w("MainActivity", "No interstitial: " + code);
		}
	};
}
