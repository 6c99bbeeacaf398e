/*
 * Shows toasts from any thread by posting them to the activity's UI thread, and reports screen
 * width and height through PhoneInfoUtil.
 */
package ks.sdk.common.utils.misc;

import android.app.Activity;
import android.widget.Toast;

import cn.ks.sdk.util.PhoneInfoUtil;

/**
 * 主线程提示与屏幕尺寸
 */
public class UIUtil {

    public static void toastShortOnMain(Activity activity, String msg) {
        toast(activity, msg, Toast.LENGTH_SHORT);
    }

    public static void toastOnMain(Activity activity, String msg) {
        toast(activity, msg, Toast.LENGTH_LONG);
    }

    /**
     * The parameters are final so the posted Runnable can capture them.
     */
    private static void toast(final Activity activity, final String msg, final int duration) {
        runUI(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    public static void runUI(Activity activity, Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, and otherwise queues
        // it.
        activity.runOnUiThread(runnable);
    }

    public static int getScreenWidth(Activity activity) {
        return PhoneInfoUtil.getDisplayWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return PhoneInfoUtil.getDisplayHeigth(activity);
    }
}
