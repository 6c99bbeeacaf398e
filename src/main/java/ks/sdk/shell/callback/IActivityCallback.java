/*
 * Activity lifecycle and event callbacks a channel module can implement; NafPlatformLifecycle
 * forwards each host activity event to the matching method when the channel module implements this
 * interface.
 */
package ks.sdk.shell.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道模块接收的 Activity 生命周期
 */
public interface IActivityCallback {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfiguration);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Activity activity, Intent newIntent);

    /**
     * Receives every permission result the host forwards, not only the module's own requests, so
     * an implementation tells its own results apart by requestCode.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
