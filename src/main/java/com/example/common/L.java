/*
 * Logging helpers: d, i, w and e always write under one fixed tag because DEBUG is a constant
 * true, while ee writes only when isLog is set.
 */
package com.example.common;

import android.util.Log;

public class L {
    public static final boolean DEBUG = true;
    public static final String TAG = "Smartbutler";
    public static boolean isLog;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void ee(String msg) {
        if (isLog) {
            // Long messages go out in 2001-character pieces; 4500 characters become 2001, 2001 and
            // 498.
            while (msg.length() > 2001) {
                Log.i("Tag:----", msg.substring(0, 2001));
                msg = msg.substring(2001);
            }
            Log.i("Tag:----", msg);
        }
    }
}
