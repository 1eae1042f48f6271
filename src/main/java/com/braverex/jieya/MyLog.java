/*
 * Sends info-level messages under one fixed tag, so all of the app's logs can be filtered
 * together.
 */
package com.braverex.jieya;

import android.util.Log;

public class MyLog {
    public static final String TAG = "jieya";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
