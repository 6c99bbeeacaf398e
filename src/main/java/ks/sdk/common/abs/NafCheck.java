/*
 * Records which integration entry points have run, with every flag starting false. check walks
 * every public field by reflection and logs an error that names each flag still false.
 */
package ks.sdk.common.abs;

import java.lang.reflect.Field;

import ks.sdk.common.utils.misc.FLogger;

/**
 * 接入检查：NafCommonSdk 在每个接口被调用时置位，check() 列出游戏没有调用过的接口
 */
public class NafCheck {
    public static boolean NAF_APPLICATION_ATTACH_CHECK, NAF_APPLICATION_CREATE_CHECK,
            NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK, NAF_APPLICATION_TERMINATE_CHECK;
    public static boolean NAF_INIT_CHECK, NAF_LOGIN_CHECK, NAF_LOGOUT_CHECK, NAF_SUBMIT_DATA_CHECK,
            NAF_PAY_CHECK, NAF_EXIT_CHECK;
    public static boolean NAF_ON_ACTIVITY_RESULT_CHECK, NAF_ON_BACK_PRESSED_CHECK,
            NAF_ON_CONFIGURATION_CHANGED_CHECK, NAF_ON_START_CHECK, NAF_ON_PAUSE_CHECK, NAF_ON_RESUME_CHECK,
            NAF_ON_NEWINTENT_CHECK, NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK, NAF_ON_STOP_CHECK,
            NAF_ON_DESTROY_CHECK, NAF_ON_RESTART_CHECK, NAF_ON_WINDOW_FOCUS_CHANGED_CHECK;

    public static void check() {
        // getFields also picks up public flags added later, so a new flag is checked without
        // changing this method; every public field must stay a static boolean, because
        // getBoolean(null) is called on each one.
        for (Field field : NafCheck.class.getFields()) {
            try {
                if (!field.getBoolean(null)) {
                    FLogger.e("naf_sdk", "接入检查：未调用 " + field.getName());
                }
            } catch (IllegalAccessException e) {
                FLogger.Ex("naf_sdk", e);
            }
        }
    }
}
