/*
 * Builds and shows a non-cancelable AlertDialog whose layout depends on a type code. Its buttons
 * call the listener's confirm or cancel callback, and closing it calls the dismiss callback. A
 * button press also dismisses the dialog, so onDismiss comes after the click callback. A type with
 * no case yields a dialog with no title, text or buttons, which back or an outside tap cannot
 * close.
 */
package ks.sdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import ks.sdk.common.abs.innercallbacks.IDialogListener;
import ks.sdk.common.utils.misc.ResUtils;

/**
 * 公告 / 退出 / 更新对话框。show(type) 决定三个文字的用法：
 * 1 公告：标题 a，内容 b，一个确认按钮 c（空时用默认“确定”）；
 * 3 退出：标题 a，b 为取消，c 为确认；
 * 4 更新：内容 a，b 为确认，c 为取消。
 * 关闭时回调 onDismiss。listener 可为 null。
 */
public class NoticeDialog {
    private final Activity activity;
    private final String a, b, c;
    private final IDialogListener listener;

    public NoticeDialog(Activity activity, String a, String b, String c, IDialogListener listener) {
        this.activity = activity;
        this.a = a;
        this.b = b;
        this.c = c;
        this.listener = listener;
    }

    public void show(int type) {
        // Shared by every type so that the positive button always reports a confirm.
        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickConfirm();
                }
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickCancel();
                }
            }
        };
        // Non-cancelable, so back and outside taps do nothing and only a button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
        // Any type other than 1, 3 or 4, such as 2, matches no case.
        switch (type) {
            case 1:
                // A null or empty c falls back to the localized confirm string.
                String action = TextUtils.isEmpty(c) ? activity.getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")) : c;
                builder.setTitle(a).setMessage(b).setPositiveButton(action, confirm);
                break;
            case 3:
                builder.setTitle(a).setNegativeButton(b, cancel).setPositiveButton(c, confirm);
                break;
            case 4:
                builder.setMessage(a).setPositiveButton(b, confirm).setNegativeButton(c, cancel);
                break;
        }
        AlertDialog dialog = builder.create();
        // Set on the created dialog, so it fires on every close, after any button callback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Needs a live activity and the UI thread, as any AlertDialog does.
        dialog.show();
    }
}
