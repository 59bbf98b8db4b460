/*
 * Registers the exception handler library with a report URL whose query carries the default
 * locale's language and the platform SDK level.
 */
package bugreports;

import android.content.Context;
import android.os.Build;

import com.nullwire.trace.ExceptionHandler;

import java.util.Locale;

public class BugReport {

    public static void enableReports(final Context ctx) {
        String url = "http://bugs.example/bugtrack/android.php?lang="+ Locale.getDefault().getLanguage() +"&os="+ Build.VERSION.SDK_INT;
        ExceptionHandler.register(ctx, url);
    }

}
