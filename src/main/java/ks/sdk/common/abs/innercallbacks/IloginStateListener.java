/*
 * Channel login callbacks: success passes the response map plus an IverifyListener, failure passes
 * a message, and logout passes a relogin flag.
 */
package ks.sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道登录状态：登录结果交给服务端验证，登出交给游戏
 */
public interface IloginStateListener {

    void onLoginSuc(Map<String, String> response, IverifyListener verifyListener);

    void onLoginFailed(String msg);

    void onLogout(boolean isRelogin);
}
