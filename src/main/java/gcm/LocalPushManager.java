/*
 * Schedules and cancels wake-up alarms that broadcast to a receiver class chosen by the subclass,
 * one alarm per integer id.
 */
package gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public abstract class LocalPushManager {
	protected abstract Class<?> receiverClass();
	
	private AlarmManager alarmManager(Context ctx) {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}
	
    private PendingIntent alarmIntent(Context ctx, int id) {
    	Intent alarmIntent = new Intent(ctx, this.receiverClass());
    	// The id in data and action makes intents for different ids unequal under
    	// Intent.filterEquals, so each id gets its own PendingIntent despite the shared request
    	// code 0.
    	alarmIntent.setData(Uri.parse("custom://" + id));
    	alarmIntent.setAction(String.valueOf(id));
    	return PendingIntent.getBroadcast(ctx, 0, alarmIntent, 0);
    }

    public void clearPush(Context ctx, int id) {
    	Log.i("Clearing Push", ""+id);
    	this.alarmManager(ctx).cancel(this.alarmIntent(ctx, id));
    }
    
    private void addPush(Context ctx, int id, long timeInMillis) {
        this.alarmManager(ctx).set(AlarmManager.RTC_WAKEUP, timeInMillis , this.alarmIntent(ctx, id));
    }
    
    public void addPush(Context ctx, int id, long time, TimeUnit timeUnit) {
        Log.i("Adding Push", ""+id + " in "+time+" "+timeUnit.name());
        // Example: time 5 in MINUTES adds 300,000 ms to the current wall-clock time; adding the
        // same id again replaces its earlier alarm.
        this.addPush(ctx, id, System.currentTimeMillis()+TimeUnit.MILLISECONDS.convert(time, timeUnit));
    }
}
