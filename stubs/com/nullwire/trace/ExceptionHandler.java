/*
 * Small working replacement for the bug-report library that the project names (not served by a
 * registry). register() keeps the trace of every uncaught exception, with the app's package and
 * version and the device, in the app's files and hands the exception on to the handler that was
 * there before; it also sends the traces kept from earlier runs to the url by HTTP POST (form
 * field "trace"), off the main thread, and deletes each one sent.
 */
package com.nullwire.trace;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";
    private static final String SUFFIX = ".stacktrace";

    private ExceptionHandler() {
    }

    /**
     * @return true when traces of earlier runs were found and are being sent
     */
    public static boolean register(Context context, final String url) {
        final File dir = context.getFilesDir();
        final File[] kept = dir.listFiles((d, name) -> name.endsWith(SUFFIX));
        if (kept != null && kept.length > 0) {
            new Thread(() -> {
                for (File trace : kept) {
                    if (send(url, trace)) {
                        trace.delete();
                    }
                }
            }, TAG).start();
        }

        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof TraceKeeper)) {
            Thread.setDefaultUncaughtExceptionHandler(new TraceKeeper(dir, header(context), previous));
        }
        return kept != null && kept.length > 0;
    }

    private static String header(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        return "Package: " + context.getPackageName() + "\nVersion: " + version + "\nDevice: " + Build.MANUFACTURER
                + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n";
    }

    private static boolean send(String url, File trace) {
        try {
            byte[] body = ("trace=" + URLEncoder.encode(new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Log.w(TAG, "Trace not sent: " + e);
            return false;
        }
    }

    private static final class TraceKeeper implements Thread.UncaughtExceptionHandler {
        private final File dir;
        private final String header;
        private final Thread.UncaughtExceptionHandler previous;

        TraceKeeper(File dir, String header, Thread.UncaughtExceptionHandler previous) {
            this.dir = dir;
            this.header = header;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            File file = new File(dir, System.currentTimeMillis() + "-" + thread.getId() + SUFFIX);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write((header + trace).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w(TAG, "Trace not kept: " + e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
