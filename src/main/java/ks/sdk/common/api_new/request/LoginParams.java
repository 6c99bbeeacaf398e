/*
 * Mutable bean holding the login verification map; the map reference is kept exactly as passed,
 * with no copy.
 */
package ks.sdk.common.api_new.request;

import java.util.Map;

/**
 * 登录验证请求参数（渠道登录数据放在 "data" 中）
 */
public class LoginParams {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
