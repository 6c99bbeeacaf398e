/*
 * Holds the account SDK's process-wide state in static fields: the init result, the session, the
 * login flag, the callbacks and the visitor timer. SdkCenterManger, ApiClient and LoginActivity
 * read and reset them directly.
 */
package cn.ks.sdk;

import java.util.Timer;

import cn.ks.sdk.api.LoginCallBack;
import cn.ks.sdk.entry.InitResult;
import cn.ks.sdk.entry.Session;

/**
 * 账号 SDK 的运行状态：初始化结果、当前会话与回调
 */
public class QianxiService {
    public static InitResult initResult;
    public static Session mSession;
    public static LoginCallBack loginCallBack;
    public static CommonCallBack commonCallBack;
    public static boolean isLogin;
    /** 游客停留计时，到时提示绑定账号 */
    public static Timer visitorLimitTimer;

    public interface CommonCallBack {
        void realNameOnFinish(int age);
    }
}
