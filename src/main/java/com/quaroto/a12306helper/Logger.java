/*
 * Writes messages to Log.e only when isOpenLog is true; as set, calls do nothing.
 */
package com.quaroto.a12306helper;

import android.util.Log;

public class Logger {

    private static final boolean isOpenLog = false;

    public static void log(String TAG, String message) {

        if (isOpenLog) {
            Log.e(TAG, message);
        }

    }
}
