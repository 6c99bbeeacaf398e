/*
 * A singleton relay that passes application and activity lifecycle events to the channel module
 * when that module implements the matching callback interface. Each method asks ModuleFactory for
 * the channel module again and checks it with instanceof. It skips the call without error when the
 * module is null or lacks the interface. The host Application and Activity must call these methods
 * from their own lifecycle overrides; nothing here registers with the system.
 */
package ks.sdk.shell.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import ks.sdk.shell.callback.IActivityCallback;
import ks.sdk.shell.callback.IAppication;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.module.ModuleFactory;

/**
 * 把生命周期转给渠道模块（模块实现了 IActivityCallback / IAppication 时）
 */
public class NafPlatformLifecycle {
    /**
     * Created eagerly and never replaced, so getInstance needs no locking.
     */
    private static final NafPlatformLifecycle instance = new NafPlatformLifecycle();

    private NafPlatformLifecycle() {
    }

    public static NafPlatformLifecycle getInstance() {
        return instance;
    }

    /**
     * instanceof is false for null, so a missing module and one without application hooks both
     * give null.
     */
    private IAppication app(Context context) {
        ICommonInterface module = ModuleFactory.getInstance().getChannelModule(context);
        return module instanceof IAppication ? (IAppication) module : null;
    }

    /**
     * Same lookup as app(), checked against the activity interface; a module may implement either
     * interface, both or neither.
     */
    private IActivityCallback act(Context context) {
        ICommonInterface module = ModuleFactory.getInstance().getChannelModule(context);
        return module instanceof IActivityCallback ? (IActivityCallback) module : null;
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        IAppication callback = app(application);
        // A null result means there is no module hook, so the event is dropped.
        if (callback != null) callback.onAttachBaseContext(application, base);
    }

    public void onApplicationCreate(Application application) {
        IAppication callback = app(application);
        if (callback != null) callback.onCreate(application);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration config) {
        IAppication callback = app(application);
        if (callback != null) callback.onConfigurationChanged(application, config);
    }

    /**
     * Application.onTerminate is only invoked on emulators, so on devices this may never run.
     */
    public void onTerminate(Application application) {
        IAppication callback = app(application);
        if (callback != null) callback.onTerminate(application);
    }

    /**
     * Request code, result code and data pass through unchanged, and the module sees every
     * activity result, not just its own.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only notifies the module; the activity's own back handling still depends on what its caller
     * does.
     */
    public void onBackPressed(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onBackPressed(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onConfigurationChanged(activity, newConfiguration);
    }

    public void onStart(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onStart(activity);
    }

    public void onPause(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onPause(activity);
    }

    public void onResume(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onResume(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onNewIntent(activity, intent);
    }

    /**
     * Forwards every permission result unfiltered, so the module must check requestCode itself.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStop(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        IActivityCallback callback = act(activity);
        if (callback != null) callback.onWindowFocusChanged(activity, hasFocus);
    }
}
