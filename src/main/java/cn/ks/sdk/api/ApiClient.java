/*
 * Sends each account request as a form POST on a background thread and returns the raw reply
 * string on the UI thread. Every form starts from commonParams, which holds the game and source
 * ids from the last init plus the device id. Requests tied to a login add user id, timestamp and
 * sign from QianxiService.mSession. saveData turns a decrypted login or register reply into the
 * current Session. init has to run first for the game fields to be present.
 */
package cn.ks.sdk.api;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.entry.QianxiinitInfo;
import cn.ks.sdk.entry.Session;
import cn.ks.sdk.util.EncoderUtil;
import cn.ks.sdk.util.Logger;
import cn.ks.sdk.util.PhoneInfoUtil;
import cn.ks.sdk.util.SpUtils;
import ks.sdk.common.api.HttpRequest;
import ks.sdk.common.api_new.thread.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号服务器接口：表单 POST，返回 {code, msg, data:{d, ts}} 原文交给调用方解密
 */
public class ApiClient {
    private static final String URL_TEST = "http://account-staging.example/";
    private static final String URL_RELEASE = "https://account.example/";
    /**
     * Starts on the test server. setRelease changes every later request, because post reads this
     * field on each call.
     */
    private static String baseUrl = URL_TEST;

    /** 本机游客账号名，有则按游客登录(8)，无则游客注册(7) */
    public static final String SP_VISITOR_NAME = "visitor_name";

    private static ApiClient instance;
    private Context context;
    /**
     * Set by init and read by commonParams. Requests sent before init lack game_id and from_id.
     */
    private QianxiinitInfo initInfo;

    public interface ResultCallBack {
        /**
         * 主线程回调；网络失败时 result 为 ""
         */
        void onResult(String result);
    }

    private ApiClient(Context context) {
        // Only the application context is held, so the singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public static void setRelease(boolean release) {
        baseUrl = release ? URL_RELEASE : URL_TEST;
    }

    public void init(QianxiinitInfo info, ResultCallBack callBack) {
        initInfo = info;
        Map<String, String> form = commonParams();
        form.put("land", info.isLandS() ? "1" : "0");
        form.put("banhao_pack", info.isBanhaoPack() ? "1" : "0");
        post("sdk/init", form, callBack);
    }

    public void login(String userName, String password, ResultCallBack callBack) {
        Map<String, String> form = commonParams();
        form.put("user_name", userName);
        // Only the MD5 digest of the password is sent. register and bindAccount do the same.
        form.put("password", EncoderUtil.encodeByMD5(password));
        post("sdk/login", form, callBack);
    }

    public void register(String userName, String password, ResultCallBack callBack) {
        Map<String, String> form = commonParams();
        form.put("user_name", userName);
        form.put("password", EncoderUtil.encodeByMD5(password));
        post("sdk/register", form, callBack);
    }

    /**
     * visitorName 为空时由服务器按设备新建游客
     */
    public void visitorLogin(String visitorName, ResultCallBack callBack) {
        Map<String, String> form = commonParams();
        form.put("user_name", visitorName);
        post("sdk/visitor", form, callBack);
    }

    public void realName(String realName, String idNumber, ResultCallBack callBack) {
        Map<String, String> form = sessionParams();
        form.put("real_name", realName);
        form.put("id_number", idNumber);
        post("sdk/real_name", form, callBack);
    }

    /**
     * 游客绑定为正式账号
     */
    public void bindAccount(String userName, String password, ResultCallBack callBack) {
        Map<String, String> form = sessionParams();
        form.put("user_name", userName);
        form.put("password", EncoderUtil.encodeByMD5(password));
        post("sdk/bind", form, callBack);
    }

    public void sendNoticeLog(int type, int noticeId, long sessionId) {
        Map<String, String> form = sessionParams();
        form.put("type", String.valueOf(type));
        form.put("notice_id", String.valueOf(noticeId));
        form.put("session_id", String.valueOf(sessionId));
        // No callback is given, so the reply is only logged.
        post("sdk/notice_log", form, null);
    }

    /**
     * 保存登录/注册结果（已解密的 json）为当前会话
     */
    public void saveData(int logReg, String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Session session = new Session();
        // getString and getLong throw JSONException when these fields are missing, before mSession
        // is replaced. The opt fields default to 0.
        session.userName = obj.getString("user_name");
        session.oldId = obj.getLong("user_id");
        session.timestamp = obj.getString("timestamp");
        session.sign = obj.getString("sign");
        session.loginRealNameCfg = obj.optInt("login_real_name_cfg");
        session.realNameStatus = obj.optInt("real_name_status");
        session.age = obj.optInt("age");
        session.sessionId = obj.optLong("session_id");
        session.visitor = obj.optInt("visitor");
        QianxiService.mSession = session;
        // Only visitor register (7) and visitor login (8) save the name, so the next visitor login
        // can reuse it.
        if (logReg == 7 || logReg == 8) {
            SpUtils.setStringValue(context, SP_VISITOR_NAME, session.userName);
        }
        Logger.d("saveData " + logReg + " user " + session.userName + " id " + session.oldId);
    }

    private Map<String, String> commonParams() {
        Map<String, String> form = new HashMap<>();
        // Without init these keys are left out rather than sent empty.
        if (initInfo != null) {
            form.put("game_id", initInfo.getGameId());
            form.put("from_id", initInfo.getFromId());
        }
        form.put("device_id", PhoneInfoUtil.getMobile(context));
        return form;
    }

    private Map<String, String> sessionParams() {
        Map<String, String> form = commonParams();
        Session session = QianxiService.mSession;
        // With no session, only the common fields are sent.
        if (session != null) {
            form.put("user_id", String.valueOf(session.oldId));
            form.put("timestamp", session.timestamp);
            form.put("sign", session.sign);
        }
        return form;
    }

    private void post(final String path, final Map<String, String> form, final ResultCallBack callBack) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                JsonObject response = HttpRequest.post(baseUrl + path, form, JsonObject.class);
                // A null response becomes "", which callers such as SdkCenterManger.init treat as
                // a network failure.
                final String result = response == null ? "" : response.toString();
                Logger.d(path + " <= " + result);
                // A null callback, as from sendNoticeLog, skips the hop to the UI thread.
                if (callBack != null) {
                    ThreadUtils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResult(result);
                        }
                    });
                }
            }
        });
    }
}
