package cn.ks.sdk.util;

/**
 * 账号接口的 AES 加解密，沿用 ks.sdk 的实现
 */
public class Encryption extends ks.sdk.common.utils.encode.Encryption {
}
