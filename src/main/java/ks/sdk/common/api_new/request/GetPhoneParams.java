/*
 * Request bean holding only the login token sent when fetching a phone number.
 */
package ks.sdk.common.api_new.request;

/**
 * 获取手机号参数
 */
public class GetPhoneParams {
    private String loginToken;

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
