package ks.sdk.common.api_new.response;

/**
 * 角色数据上报返回（只用到 code 与 msg）
 */
public class SubmitDataResponse extends BasePostResponse {
}
