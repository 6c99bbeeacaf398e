/*
 * Bean of three strings set in the constructor; its public field names become the request keys.
 */
package ks.sdk.common.api_new.request;

/**
 * 问卷状态查询参数；ApiManager.bean2List 按字段名发送公共 String 字段
 */
public class SupportQuestionPararms {
    public String appid;
    public String role_level;
    public String role_id;

    public SupportQuestionPararms(String appid, String role_level, String role_id) {
        this.appid = appid;
        this.role_level = role_level;
        this.role_id = role_id;
    }

    @Override
    public String toString() {
        // Each value is quoted, so a null prints as 'null' inside the quotes in logs.
        return "SupportQuestionPararms{appid='" + appid + "', role_level='" + role_level + "', role_id='" + role_id + "'}";
    }
}
