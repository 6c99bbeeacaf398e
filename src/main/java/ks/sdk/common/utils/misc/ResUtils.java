/*
 * Resolves string resource ids by name in the package of the context held by NafCommonSdk, so that
 * context must be set first; a missing name gives 0.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;

import ks.sdk.shell.proxy.NafCommonSdk;

/**
 * 按名字查应用包内的资源 id（SDK 以源码/资源合入游戏，不能直接用 R）
 */
public class ResUtils {
    private static final ResUtils instance = new ResUtils();

    protected ResUtils() {
    }

    public static ResUtils getInstance() {
        return instance;
    }

    public int getStringResByName(String name) {
        Context context = NafCommonSdk.getInstance().getContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
