/*
 * Passes the Application's base-context attach, creation and configuration changes to the
 * NafCommonSdk singleton, each one after the framework's own handling.
 */
package example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import ks.sdk.shell.proxy.NafCommonSdk;

/**
 * The game's Application: hands its start to the SDK, as a game does.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate and is the earliest hook, and the SDK receives both the
        // Application and the raw base context.
        NafCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NafCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NafCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }
}
