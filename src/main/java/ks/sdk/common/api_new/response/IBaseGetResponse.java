package ks.sdk.common.api_new.response;

/**
 * GET 接口返回的标记接口（直接由 json 解析）
 */
public interface IBaseGetResponse {
}
