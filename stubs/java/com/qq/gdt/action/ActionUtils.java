package com.qq.gdt.action;

/**
 * STAND-IN for the Tencent GDT ad-attribution SDK's action helper (not served by any registry):
 * turns each game event into a GDTAction action.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        GDTAction.logAction("REGISTER method=" + method + " success=" + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean success) {
        GDTAction.logAction("PURCHASE type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel="
                + channel + " currency=" + currency + " value=" + value + " success=" + success);
    }
}
