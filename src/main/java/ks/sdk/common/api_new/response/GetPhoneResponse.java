package ks.sdk.common.api_new.response;

/**
 * 获取手机号返回（只用到 code 与 msg）
 */
public class GetPhoneResponse extends BasePostResponse {
}
