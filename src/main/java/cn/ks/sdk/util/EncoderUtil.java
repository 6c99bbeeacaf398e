/*
 * Thin wrapper that hashes text to MD5 through the shared MD5Provider.
 */
package cn.ks.sdk.util;

import ks.sdk.common.utils.encode.MD5Provider;

public class EncoderUtil {

    /**
     * 32 位小写 md5
     */
    public static String encodeByMD5(String text) {
        return MD5Provider.md5string(text);
    }
}
