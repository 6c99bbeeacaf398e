/*
 * Sends messages to FLogger under the tag qianxi_sdk, but only while debug is true.
 */
package cn.ks.sdk.util;

import ks.sdk.common.utils.misc.FLogger;

/**
 * 账号 SDK 日志，SdkCenterManger.setDebuggable 打开后才输出
 */
public class Logger {
    private static final String TAG = "qianxi_sdk";
    public static boolean debug = false;

    public static void d(String msg) {
        d(msg, TAG);
    }

    /**
     * The arguments are msg then tag, the reverse of the order FLogger.d takes.
     */
    public static void d(String msg, String tag) {
        if (debug) {
            FLogger.d(tag, msg);
        }
    }
}
