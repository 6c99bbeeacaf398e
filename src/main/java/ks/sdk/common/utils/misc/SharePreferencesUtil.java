/*
 * Stores and reads strings in one private preferences file shared by all SDK callers.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;

/**
 * SDK 自己的 SharedPreferences（文件 naf_sdk）
 */
public class SharePreferencesUtil {
    private static final String NAME = "naf_sdk";

    public static void setString(Context context, String key, String value) {
        // apply writes to disk in the background, so the value can be read back from memory at
        // once, before the write finishes.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** 没有时为 "" */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
