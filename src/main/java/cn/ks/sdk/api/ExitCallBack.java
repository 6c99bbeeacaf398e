/*
 * Callback that reports whether the player confirmed exit, as a message and a code.
 */
package cn.ks.sdk.api;

public interface ExitCallBack {
    /**
     * code 0：确认退出；其他：取消
     */
    void onFinish(String msg, int code);
}
