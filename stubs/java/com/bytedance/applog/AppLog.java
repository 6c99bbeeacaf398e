package com.bytedance.applog;

import android.content.Context;

/**
 * STAND-IN for the ByteDance AppLog ad-attribution SDK (not served by any registry). It sends
 * nothing: after init, each event is written to the configured logger with the app id, channel
 * and user; before init events are dropped.
 */
public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        onEvent("init", "");
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    static void onEvent(String name, String params) {
        if (config != null && config.logger != null) {
            config.logger.log("event " + name + " {" + params + "} app=" + config.appId + " channel=" + config.channel
                    + " user=" + userUniqueId, null);
        }
    }
}
