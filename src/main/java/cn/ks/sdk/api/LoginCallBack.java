/*
 * Callback that delivers the login result with user name, id, timestamp and signature.
 */
package cn.ks.sdk.api;

public interface LoginCallBack {
    /**
     * code 0：登录成功；其他：失败或取消
     */
    void callback(int code, String userName, String userId, String timestamp, String sign, String message);
}
