/*
 * Reads and writes int and string values in one private SharedPreferences file; missing keys read
 * as 0 or as an empty string.
 */
package cn.ks.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号 SDK 的本地存储（应用内共用一个文件）
 */
public class SpUtils {
    private static final String SP_NAME = "qianxi_sdk";

    private static SharedPreferences getSp(Context context) {
        // Using the application context keeps no Activity alive and gives every caller the same
        // file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValue(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        // apply writes in the background, so a new value can be read at once but may not be on
        // disk yet.
        getSp(context).edit().putInt(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
