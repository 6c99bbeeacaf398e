/*
 * Mutable bean wrapping one string map of channel values for the init request; the map is stored
 * as given, without a copy.
 */
package ks.sdk.common.api_new.request;

import java.util.Map;

/**
 * 初始化请求的渠道附加参数
 */
public class InitParams {
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
