/*
 * Builds a list dialog from GuideInfo json saved in shared preferences. Each non-empty contact
 * adds a label and a Runnable at the same index, so a tap at position which runs
 * actions.get(which). Rows always appear in a fixed order: WeChat account, QQ group, then QQ
 * customer service. If nothing is saved or parsing returns null, the list is empty and only the
 * confirm button shows. showAllowingStateLoss lets the dialog be added even after the activity
 * state is saved.
 */
package ks.sdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.GuideHelper;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.common.utils.misc.SharePreferencesUtil;

/**
 * 引导弹窗：列出保存的 GuideInfo（偏好 "guideInfo"）中的微信公众号、QQ 群、QQ 客服，点一项用 GuideHelper 打开
 */
public class GuideDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // A null parse result is handled by the info != null checks below.
        GuideInfo info = GsonUtil.GsonToBean(SharePreferencesUtil.getString(activity.getApplicationContext(), "guideInfo"), GuideInfo.class);
        // items and actions are parallel lists; they must always be appended together to keep
        // their indices aligned.
        final List<String> items = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        if (info != null && !TextUtils.isEmpty(info.getWechat_official_account())) {
            items.add("微信公众号：" + info.getWechat_official_account());
            actions.add(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.guide2Wechat(activity);
                }
            });
        }
        // The row depends on the join key; the group account is shown as it is.
        if (info != null && !TextUtils.isEmpty(info.getQq_group_key())) {
            // Copied into final locals so the Runnable can capture them.
            final String group = info.getQq_group_account(), key = info.getQq_group_key();
            items.add("QQ群：" + group);
            actions.add(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.guide2QqSearchGroup(activity, group, key);
                }
            });
        }
        if (info != null && !TextUtils.isEmpty(info.getQq_customer_account())) {
            final String qq = info.getQq_customer_account();
            items.add("QQ客服：" + qq);
            actions.add(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.guide2Qq(activity, qq);
                }
            });
        }
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")))
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, matching the Runnable added together with
                        // that label.
                        actions.get(which).run();
                    }
                })
                .setNegativeButton(activity.getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")), null)
                .create();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Unlike a plain show, this commit does not throw after onSaveInstanceState, though the
        // added dialog may then not be restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
