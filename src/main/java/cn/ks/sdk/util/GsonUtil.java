package cn.ks.sdk.util;

/**
 * Gson 工具，沿用 ks.sdk 的实现
 */
public class GsonUtil extends ks.sdk.common.utils.misc.GsonUtil {
}
