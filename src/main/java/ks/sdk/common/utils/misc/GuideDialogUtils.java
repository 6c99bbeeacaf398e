/*
 * Decides whether the guide dialog should show: true only when a non-null activity's "guideInfo"
 * preference converts into a non-null GuideInfo, false on any exception.
 */
package ks.sdk.common.utils.misc;

import android.app.Activity;

import ks.sdk.common.bean.GuideInfo;

public class GuideDialogUtils {
    public static boolean toGuideDialog(Activity activity) {
        boolean isShow = false;
        try {
            if (activity != null) {
                String prefStr = SharePreferencesUtil.getString(activity.getApplicationContext(), "guideInfo");
                GuideInfo guideInfo = GsonUtil.GsonToBean(prefStr, GuideInfo.class);
                if (guideInfo != null) {
                    isShow = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShow;
    }


}
