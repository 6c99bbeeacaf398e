/*
 * Single-method callback that receives the parsed LoginResponse and returns string key-value pairs
 * built from it.
 */
package ks.sdk.common.abs.innercallbacks;

import java.util.Map;

import ks.sdk.common.api_new.response.LoginResponse;

/**
 * 登录验证成功后由渠道补充返回给游戏的参数
 */
public interface IverifyListener {

    Map<String, String> onVerifySuccess(LoginResponse loginResponse);
}
