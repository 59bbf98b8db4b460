package de.alrera.andihelperclasses.logger;

import android.util.Log;

/**
 * Writes the helper classes' messages to Android's log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
