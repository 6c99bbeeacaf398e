/*
 * Application-level hooks a channel module can implement, reached through NafPlatformLifecycle's
 * onApplication methods and onTerminate.
 */
package ks.sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道模块接收的 Application 生命周期
 */
public interface IAppication {

    void onCreate(Application application);

    void onAttachBaseContext(Application application, Context base);

    void onConfigurationChanged(Application application, Configuration config);

    void onTerminate(Application application);
}
