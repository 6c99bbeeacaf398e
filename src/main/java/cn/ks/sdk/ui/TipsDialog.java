package cn.ks.sdk.ui;

import android.content.Context;

/**
 * 账号 SDK 的提示框，即 ks.sdk 的 TipsDialog
 */
public class TipsDialog extends ks.sdk.common.ui.TipsDialog {

    public TipsDialog(Context context, boolean showClose, boolean showCancel) {
        super(context, showClose, showCancel);
    }
}
