package googleadid;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the Google advertising id off the UI thread and hands it to onPostExecute, or null when
 * it can't be had.
 */
public class GoogleAdIdRetriever extends AsyncTask<Void, Void, String> {

    private Context ctx;

    public GoogleAdIdRetriever(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
        } catch (Exception e) {
            return null;
        }
    }
}
