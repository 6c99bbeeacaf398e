/*
 * Thin wrappers over android.util.Log: the tagged variants pass straight through, the untagged
 * ones use the fixed tag, and Ex logs an exception with its stack trace.
 */
package ks.sdk.common.utils.misc;

import android.util.Log;

/**
 * SDK 日志（默认 tag naf_sdk）
 */
public class FLogger {
    private static final String TAG = "naf_sdk";

    public static void e(String tag, String msg) {
        // String.valueOf logs a null message as the text null instead of handing null to Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void Ex(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
