/*
 * Callback that receives the result code and message of initialization.
 */
package cn.ks.sdk.api;

public interface InitCallBack {
    /**
     * code 0：初始化成功；其他：失败
     */
    void callback(int code, String msg);
}
