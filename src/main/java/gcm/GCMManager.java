/*
 * Obtains a Google Cloud Messaging registration ID for a sender and reports it through a listener,
 * caching it in the Activity's private preferences. The constructor validates its arguments and
 * checks Google Play Services, then either reuses a cached ID or starts a background registration.
 * A cached ID is reused only while its stored expiry lies in the future and its stored app version
 * equals the current one. Results arrive through onRegister or onError, either inside the
 * constructor or later on the UI thread.
 */
package gcm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.torvivex.android.lochmannprojects.R;

import java.io.IOException;

public class GCMManager {
	/**
	 * Each constant carries a string resource ID that getMessage resolves in the caller's Context.
	 */
	public enum ErrorCode {
		ERROR_REGISTRATION(R.string.gcm_registration_error),
		ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE(R.string.play_service_not_available);
		
		private int resId;
		ErrorCode(int resId) {
			this.resId = resId;
		}
		
		public String getMessage(Context ctx) {
			return ctx.getResources().getString(this.resId);
		}
	}
	
	public interface GCMListener {
		public abstract void onError(ErrorCode code, Dialog errorDialog);
		public abstract void onRegister(String regId);
	}
	
	private static final int RC_GOOGLE_PLAY_SERVICE_ERROR = 10;
	
	private GoogleCloudMessaging googleCloudMessaging;
	
	private GCMListener listener;
	
	private String senderID;
	private String regID;
	
	private static final String REG_ID = "gcm_registration_id";
    private static final String APP_VERSION = "gcm_app_version";
    private static final String SERVER_EXPIRATION_TIME = "gcm_server_expiration_time";
    /**
     * 86,400,000 ms; changing it affects only IDs saved afterwards, because an absolute expiry
     * time is stored.
     */
    private static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24; // default Value == 1 Day
	
	public GCMManager(Context ctx, String senderID, GCMListener listener, boolean forceNewRegId) throws Exception {
		if (ctx == null) {
			throw new IllegalArgumentException("Context may not be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Listener may not be null");
		}
		if (senderID == null || senderID.length() == 0) {
			throw new IllegalArgumentException("Key may not be null or length 0");
		}
		
		// Stored before the Play Services check so that check can report its error dialog through
		// onError before the constructor throws.
		this.listener = listener;
		
		if (!this.isGooglePlayServiceAvailable(ctx)) {
			throw new IllegalArgumentException("Google Play Service not available");
		}
		
		this.senderID = senderID;
		
		if (forceNewRegId) {
			this.registerBackground(ctx, this.senderID);
		} else {
			// With a valid cached ID, onRegister fires before the constructor returns, so the
			// listener must be ready during construction.
			this.regID = this.getRegistrationId(ctx);
			if (this.regID == null) {
				this.registerBackground(ctx, this.senderID);
			} else {
				this.googleCloudMessaging = GoogleCloudMessaging.getInstance(ctx);
				if (this.listener != null) {
					this.listener.onRegister(this.regID);
				}
			}
		}
		
	}
	
	public static void setRegistryExpiryTime(long i_expiryTimeMs) {
		REGISTRATION_EXPIRY_TIME_MS = i_expiryTimeMs;
	}
	
	private boolean isGooglePlayServiceAvailable(Context ctx) {
		boolean available = true;
		
		// Check if Google Play Services installed
		int statusGooglePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		// Only these three statuses count as unavailable; any other status leaves the result true.
		// The error dialog needs the Context to be an Activity.
		switch(statusGooglePlayService) {
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			case ConnectionResult.SERVICE_MISSING:
			case ConnectionResult.SERVICE_DISABLED:
				if (this.listener != null) {
					this.listener.onError(ErrorCode.ERROR_GOOGLE_PLAY_SERVICE_NOT_AVAILABLE, GooglePlayServicesUtil.getErrorDialog(statusGooglePlayService, (Activity) ctx, RC_GOOGLE_PLAY_SERVICE_ERROR, null));
				}
				
				available = false;
		}
		
		return available;
	}
	
	private String getRegistrationId(Context ctx) {
		SharedPreferences prefs = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
		
		String registrationId = prefs.getString(REG_ID, null);
		
		if (registrationId == null) {
			return registrationId;
		}
		
		// Example: an ID saved at time T with the default expiry is dropped after T + 86,400,000
		// ms, or once versionCode differs from the stored one.
		if (this.isRegistrationExpired(ctx) || this.isNewAppVersion(ctx)) {
			registrationId = null;
		}
		
		return registrationId;
	}
	
	private void setRegistrationId(Context ctx, String regID) {
		SharedPreferences prefs = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
		
		prefs.edit()
				.putLong(APP_VERSION, this.getAppVersion(ctx))
				.putString(REG_ID, regID)
				.putLong(SERVER_EXPIRATION_TIME, (System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS))
				.commit();
	}
	
	private boolean isRegistrationExpired(Context ctx) {
		SharedPreferences prefs = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
		
		// checks if the information is outdated
		long expirationTime = prefs.getLong(SERVER_EXPIRATION_TIME, -1);
		// With no stored expiry the default -1 makes any current time count as expired.
		return System.currentTimeMillis() > expirationTime;
	}
	
	private boolean isNewAppVersion(Context ctx) {
		SharedPreferences prefs = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
		
		long registeredVersion = prefs.getLong(APP_VERSION, -1);
		
		// A missing stored version reads as -1, which a real versionCode does not equal.
		return (this.getAppVersion(ctx) != registeredVersion);
	}
	
	private long getAppVersion(Context context) {
		try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private void registerBackground(final Context ctx, final String senderID) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if (GCMManager.this.googleCloudMessaging == null) {
						GCMManager.this.googleCloudMessaging = GoogleCloudMessaging.getInstance(ctx);
					}
					
					// register blocks on the network, hence doInBackground; the ID is committed to
					// preferences before onPostExecute reads regID on the UI thread.
					GCMManager.this.regID = googleCloudMessaging.register(senderID);
					GCMManager.this.setRegistrationId(ctx, GCMManager.this.regID);
				} catch (IOException ex) {
					return false;
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (GCMManager.this.listener != null) {
					if (result.booleanValue()) {
						GCMManager.this.listener.onRegister(GCMManager.this.regID);
					} else {
						// A registration failure comes with no dialog, so onError receives null.
						GCMManager.this.listener.onError(ErrorCode.ERROR_REGISTRATION, null);
					}
				}
			}
		}.execute();
	}
}
