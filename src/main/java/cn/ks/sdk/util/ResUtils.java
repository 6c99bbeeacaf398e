package cn.ks.sdk.util;

/**
 * 字符串资源查找，沿用 ks.sdk 的 ResUtils
 */
public class ResUtils extends ks.sdk.common.utils.misc.ResUtils {
}
