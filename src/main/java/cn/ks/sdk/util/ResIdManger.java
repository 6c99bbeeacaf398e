/*
 * Resolves resource ids by type and name with getIdentifier against the context's own package
 * name; the layout and string methods are shortcuts with a fixed type.
 */
package cn.ks.sdk.util;

import android.content.Context;

/**
 * 按名称取应用包内的资源 id，找不到为 0
 */
public class ResIdManger {

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResByName(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getStringResByName(Context context, String name) {
        return getResId(context, "string", name);
    }
}
