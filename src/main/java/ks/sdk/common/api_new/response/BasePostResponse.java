package ks.sdk.common.api_new.response;

import ks.sdk.common.bean.BaseResultInfo;

/**
 * 加密 POST 接口的返回，结构同 BaseResultInfo
 */
public class BasePostResponse extends BaseResultInfo {
}
