/*
 * Listener for a dialog's confirm and cancel buttons and for its dismissal.
 */
package ks.sdk.common.abs.innercallbacks;

/**
 * 对话框按钮与关闭回调
 */
public interface IDialogListener {

    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
