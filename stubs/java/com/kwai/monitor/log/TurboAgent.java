package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

/**
 * STAND-IN for the Kuaishou ad-attribution SDK (not served by any registry). It sends nothing:
 * after init each event is logged with the app id and channel; before init events are dropped.
 */
public class TurboAgent {
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        event("init");
    }

    public static void onAppActive() {
        event("app_active");
    }

    public static void onPageResume(Activity activity) {
        event("page_resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        event("page_pause " + activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        event("register");
    }

    public static void onPay(double amount) {
        event("pay " + amount);
    }

    private static void event(String name) {
        if (config != null) {
            Log.i("TurboAgent", name + " app=" + config.appId + "/" + config.appName + " channel=" + config.appChannel);
        }
    }
}
