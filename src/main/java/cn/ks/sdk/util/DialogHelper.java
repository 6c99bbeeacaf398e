/*
 * Builds TipsDialog variants that differ only in their close and cancel flags. The shared show
 * method then sets the texts, makes the dialog non-cancelable, shows it and returns it so the
 * caller can attach listeners.
 */
package cn.ks.sdk.util;

import android.content.Context;

import cn.ks.sdk.ui.TipsDialog;

/**
 * 常用提示框：创建、显示并返回，调用方再设置监听
 */
public class DialogHelper {

    /** 只有确认按钮和右上角关闭 */
    public static TipsDialog showTipsOnlyNoCancel(Context context, String title, String content, String actionText) {
        return show(new TipsDialog(context, true, false), title, content, actionText, null);
    }

    /** 只有确认按钮，不可关闭 */
    public static TipsDialog showTipsNoCloseAndNoCancel(Context context, String title, String content, String actionText) {
        return show(new TipsDialog(context, false, false), title, content, actionText, null);
    }

    /** 确认和取消按钮，无关闭 */
    public static TipsDialog showTipsOnlyNoClose(Context context, String title, String content, String actionText, String cancelText) {
        return show(new TipsDialog(context, false, true), title, content, actionText, cancelText);
    }

    private static TipsDialog show(TipsDialog dialog, String title, String content, String actionText, String cancelText) {
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setActionText(actionText);
        // Only the two-button variant passes a cancel text; the others pass null and leave the
        // cancel text unset.
        if (cancelText != null) {
            dialog.setCancelText(cancelText);
        }
        // The back key cannot dismiss the dialog; the user must use its buttons.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
