/*
 * Standalone json result that does not extend BaseResultInfo, so code defaults to 0 rather than -1
 * when missing.
 */
package ks.sdk.common.api_new.response;

/**
 * 问卷状态接口返回（明文 json）：code 10000 且 show 1 时支持问卷
 */
public class IsSupportQuestionnaireResponse {
    private int code;
    private int show;
    private String msg;

    public int getCode() {
        return code;
    }

    public int getShow() {
        return show;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "IsSupportQuestionnaireResponse{code=" + code + ", show=" + show + ", msg='" + msg + "'}";
    }
}
