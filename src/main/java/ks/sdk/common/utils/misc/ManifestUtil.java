/*
 * Reads the app's own manifest meta-data and version name through PackageManager. Each call
 * queries the package info again. A lookup failure is logged and gives an empty Bundle or an empty
 * string instead of an exception.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单中 application 的 meta-data 与版本名
 */
public class ManifestUtil {

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data has a null bundle, replaced by an empty one so callers can
            // read keys without a null check.
            return bundle != null ? bundle : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("naf_sdk", e);
            return new Bundle();
        }
    }

    /** 数字值也按文字返回；没有时为 null */
    public static String getMetaString(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** 没有或不是整数时为 0 */
    public static int getMetaInt(Context context, String key) {
        // A value such as android:value="abc" is stored as a string, so it reads as 0 here while
        // getMetaString returns abc.
        return metaData(context).getInt(key);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FLogger.Ex("naf_sdk", e);
            return "";
        }
    }
}
