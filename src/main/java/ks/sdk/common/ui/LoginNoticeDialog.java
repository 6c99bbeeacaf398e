/*
 * DialogFragment that reads an InitNoticeInfo from its arguments and shows its title and content
 * with a single confirm button. Callers must set arguments holding the "LoginNoticeInfo" key
 * before showing it. onDismiss calls the optional listener after the base dismissal work, whether
 * the user tapped confirm or the dialog closed another way.
 */
package ks.sdk.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import ks.sdk.common.bean.InitNoticeInfo;
import ks.sdk.common.utils.misc.ResUtils;

/**
 * 登录公告：显示参数 "LoginNoticeInfo" 的标题和内容；关闭后回调 onCancelListener
 */
public class LoginNoticeDialog extends DialogFragment {
    /**
     * Held only in memory, so a fragment recreated by the system has no listener.
     */
    private onCancelListener cancelListener;

    public interface onCancelListener {
        void onCancel();
    }

    public void setOnCancelListener(onCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing key lead to a null dereference while building the dialog.
        InitNoticeInfo info = (InitNoticeInfo) getArguments().getSerializable("LoginNoticeInfo");
        return new AlertDialog.Builder(getActivity())
                .setTitle(info.getTitle())
                .setMessage(info.getContent())
                .setPositiveButton(getActivity().getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")), null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base call comes first so the fragment finishes its own dismissal before the listener
        // runs.
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Same state-loss-tolerant commit as GuideDialog, so the dialog can be shown after
        // onSaveInstanceState.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
