/*
 * Callbacks the game implements to learn the SDK's init, login, logout, payment and exit outcomes.
 */
package ks.sdk.shell.callback;

/**
 * 游戏实现的 SDK 回调
 */
public interface INafsdkListener {

    void initSuc(String h5Url);

    void initFailed(String msg);

    void onLoginSuc(String result);

    void onLoginFailed(String msg);

    void onLogout(boolean relogin);

    void onPaySuc(String result);

    void onPayFail(String msg);

    void onExit();
}
