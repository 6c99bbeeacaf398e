/*
 * Regex checks for user names, passwords, phone numbers and ID numbers; an empty or null input
 * always fails.
 */
package cn.ks.sdk.util;

import android.text.TextUtils;

/**
 * 账号、密码、手机号、身份证号格式校验
 */
public class Utils {

    /** 登录：5-20 位字母、数字或下划线 */
    public static boolean usernameValidationForLogin(String userName) {
        return !TextUtils.isEmpty(userName) && userName.matches("^[A-Za-z0-9_]{5,20}$");
    }

    /** 注册：5-20 位字母或数字 */
    public static boolean usernameValidationForRegister(String userName) {
        return !TextUtils.isEmpty(userName) && userName.matches("^[A-Za-z0-9]{5,20}$");
    }

    /** 6-20 位字母或数字 */
    public static boolean passwordValidation(String password) {
        return !TextUtils.isEmpty(password) && password.matches("^[A-Za-z0-9]{6,20}$");
    }

    /** 11 位大陆手机号 */
    public static boolean phoneValidation(String phone) {
        // Example: 13800000000 passes, while 12800000000 fails on its second digit.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 15 位数字，或 18 位且末位校验码正确 */
    public static boolean idNumberValidation(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        }
        // A 15-digit number passes on its format alone, with no checksum.
        if (idNumber.matches("^\\d{15}$")) {
            return true;
        }
        if (!idNumber.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        // Weighted sum of the first 17 digits; the sum mod 11 indexes the check-code string, so a
        // remainder of 2 requires X.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lowercase x is accepted because the last character is upper-cased before the
        // comparison.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
