/*
 * Shows a short toast and does nothing when the context is null or the message is null or empty.
 */
package cn.ks.sdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUitl {

    /**
     * 短提示，在主线程调用
     */
    public static void ToastMessage(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
