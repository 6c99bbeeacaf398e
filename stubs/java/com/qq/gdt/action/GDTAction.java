package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

/**
 * STAND-IN for the Tencent GDT ad-attribution SDK (not served by any registry). It sends nothing:
 * after init each action is logged with the action-set id and user; before init actions are
 * dropped.
 */
public class GDTAction {
    private static String userActionSetId;
    private static String userUniqueId;

    public static void init(Context context, String actionSetId, String appSecretKey, String channel) {
        userActionSetId = actionSetId;
        logAction("INIT");
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static void logAction(String action) {
        if (userActionSetId != null) {
            Log.i("GDTAction", action + " set=" + userActionSetId + " user=" + userUniqueId);
        }
    }
}
