package com.bun.miitmdid.core;

import android.content.Context;

/**
 * STAND-IN for the MSA device-identifier SDK (not served by any registry). The real InitEntry
 * loads the SDK's native part; this one records the context that MdidSdkHelper needs.
 */
public class JLibrary {
    static Context context;

    public static void InitEntry(Context context) {
        JLibrary.context = context.getApplicationContext();
    }
}
