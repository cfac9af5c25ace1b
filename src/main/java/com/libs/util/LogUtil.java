/*
 * Error logging under one fixed tag; a null message logs as "null".
 */
package com.libs.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DV4036";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
