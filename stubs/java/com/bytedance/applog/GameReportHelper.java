package com.bytedance.applog;

/**
 * STAND-IN for the ByteDance AppLog game-event helper (not served by any registry): turns each
 * game event into an AppLog event.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.onEvent("register", "method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.onEvent("purchase", "type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + success + " amount=" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.onEvent("update_level", "level=" + level);
    }

    public static void onEventCreateGameRole(String roleName) {
        AppLog.onEvent("create_gamerole", "role=" + roleName);
    }
}
