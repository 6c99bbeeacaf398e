/*
 * String helper whose one method keeps every other character, starting at index zero.
 */
package cn.ks.sdk.util;

public class StrUtil {

    /**
     * 取偶数下标（0, 2, 4 ...）上的字符，如 "abcdef" -> "ace"
     */
    public static String getEvenStr(String str) {
        // null gives an empty string instead of throwing.
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
