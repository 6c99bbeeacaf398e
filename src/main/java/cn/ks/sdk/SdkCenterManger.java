/*
 * Singleton entry point to the account SDK. init posts through ApiClient and, on code 0, decrypts
 * the reply into QianxiService.initResult before calling back. showloginView stores the login
 * callback and starts LoginActivity. It remembers the last activity passed to init or
 * showloginView, draws a question button on an activity once the user is logged in, saves role and
 * community data to shared preferences, shows the exit dialog, and DoRelease drops the button, the
 * timer and the activity.
 */
package cn.ks.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.api.ExitCallBack;
import cn.ks.sdk.api.InitCallBack;
import cn.ks.sdk.api.LoginCallBack;
import cn.ks.sdk.entry.InitResult;
import cn.ks.sdk.entry.QianxiinitInfo;
import cn.ks.sdk.entry.RoleData;
import cn.ks.sdk.entry.RoleForQuestion;
import cn.ks.sdk.question.QuestionActivity;
import cn.ks.sdk.ui.TipsDialog;
import cn.ks.sdk.ui.stackview.BaseStackView;
import cn.ks.sdk.util.GsonUtil;
import cn.ks.sdk.util.Logger;
import cn.ks.sdk.util.ResIdManger;
import cn.ks.sdk.util.ResUtils;
import cn.ks.sdk.util.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号 SDK 入口：初始化、登录界面、悬浮按钮、退出框、用户数据
 */
public class SdkCenterManger {
    /**
     * Shared-preference keys. clearUserData blanks both of them.
     */
    private static final String SP_QUESTION = "userdata_params_for_question";
    private static final String SP_COMMUNITY = "userdata_params_for_community";

    private static SdkCenterManger instance;
    /**
     * The last activity from init or showloginView. DoRelease clears it only when that same
     * activity is passed.
     */
    private Activity mActivity;
    private QianxiinitInfo initInfo;
    private View floatView;

    private SdkCenterManger() {
    }

    /**
     * Created lazily under the class lock, and it lasts for the rest of the process.
     */
    public static synchronized SdkCenterManger getInstance() {
        if (instance == null) {
            instance = new SdkCenterManger();
        }
        return instance;
    }

    /**
     * 游戏的 Activity（初始化或打开登录界面时传入）
     */
    public Activity getContext() {
        return mActivity;
    }

    public void setDebuggable(boolean debuggable) {
        Logger.debug = debuggable;
    }

    /**
     * true：正式服务器；false：测试服务器
     */
    public void setRelease(boolean release) {
        ApiClient.setRelease(release);
    }

    public void initPluginInApplication(Application application) {
        ApiClient.getInstance(application);
    }

    /**
     * 向账号服务器初始化，结果存入 QianxiService.initResult；code 0 为成功
     */
    public void init(final Activity activity, QianxiinitInfo info, final InitCallBack callBack) {
        mActivity = activity;
        initInfo = info;
        ApiClient.getInstance(activity).init(info, new ApiClient.ResultCallBack() {
            @Override
            public void onResult(String result) {
                // ApiClient passes "" when the request failed, which is reported as -1 with a
                // localized network message.
                if (TextUtils.isEmpty(result)) {
                    callBack.callback(-1, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_NetworkAbnormal")));
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply without code counts as -1, so it reports as a failure carrying its
                    // msg.
                    int code = obj.optInt("code", -1);
                    if (code != 0) {
                        callBack.callback(code, obj.optString("msg"));
                        return;
                    }
                    // The payload is decrypted and mapped to InitResult only after code 0, and a
                    // null mapping is reported as -1.
                    InitResult initResult = GsonUtil.GsonToBean(BaseStackView.decryptResponseResult(result), InitResult.class);
                    if (initResult == null) {
                        callBack.callback(-1, "init data error");
                        return;
                    }
                    // Stored before the success callback, so that callback can already read it.
                    QianxiService.initResult = initResult;
                    callBack.callback(0, obj.optString("msg"));
                } catch (JSONException e) {
                    Logger.d(e.toString());
                    callBack.callback(-1, e.toString());
                }
            }
        });
    }

    public void showloginView(Activity activity, LoginCallBack callBack) {
        mActivity = activity;
        QianxiService.loginCallBack = callBack;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 登录后在游戏界面右侧显示悬浮按钮（加在 Activity 的内容视图上），点击打开问卷
     */
    public void controlFlowView(final Activity activity, boolean show) {
        if (activity == null) {
            return;
        }
        // The button is hidden when asked or when no login is flagged. removeFloatView also
        // handles a button that is already detached.
        if (!show || !QianxiService.isLogin) {
            removeFloatView();
            return;
        }
        // The button is already attached to this same activity, so repeated calls do not stack
        // buttons.
        if (floatView != null && floatView.getContext() == activity && floatView.getParent() != null) {
            return;
        }
        removeFloatView();
        TextView view = new TextView(activity);
        view.setText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("qianxi_float_question")));
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundResource(ResIdManger.getResId(activity, "drawable", "qianxi_org_gray_shape"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionActivity.lauch(activity);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        // The vertical offset comes from the init info's yLocation, or 0 if init never ran. The
        // button is pinned to the top end of android.R.id.content.
        params.topMargin = initInfo != null ? initInfo.getyLocation() : 0;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        floatView = view;
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Nulled even when the button was not attached, so the next show builds a new one.
        floatView = null;
    }

    /**
     * 清除当前会话和保存的用户数据（初始化、注销、切换账号时）
     */
    public void clearUserData(Activity activity) {
        // Clearing the session and the login flag makes controlFlowView remove the button on its
        // next call.
        QianxiService.mSession = null;
        QianxiService.isLogin = false;
        if (QianxiService.visitorLimitTimer != null) {
            QianxiService.visitorLimitTimer.cancel();
            QianxiService.visitorLimitTimer = null;
        }
        // Blank strings, not removals, mark that no data is saved.
        SpUtils.setStringValue(activity, SP_QUESTION, "");
        SpUtils.setStringValue(activity, SP_COMMUNITY, "");
    }

    public void saveUserdataForCommunity(Activity activity, String userName, String appId, String userId, String sign) {
        Map<String, String> data = new HashMap<>();
        data.put("userName", userName);
        data.put("appId", appId);
        data.put("userId", userId);
        data.put("sign", sign);
        // Saved as Gson JSON of the four fields, replacing any earlier value.
        SpUtils.setStringValue(activity, SP_COMMUNITY, GsonUtil.GsonToString(data));
    }

    /**
     * 保存角色信息，问卷页（QuestionModelImpl）据此拼接地址
     */
    public void saveUserdata(Activity activity, String userId, String appId, RoleData roleData) {
        RoleForQuestion role = new RoleForQuestion(appId, userId, roleData);
        SpUtils.setStringValue(activity, SP_QUESTION, GsonUtil.GsonToString(role));
    }

    /**
     * 退出确认框：确认回调 code 0，继续游戏回调 code 1
     */
    public void showExitView(Activity activity, final ExitCallBack callBack) {
        TipsDialog dialog = new TipsDialog(activity, false, true);
        dialog.setTitleText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")));
        dialog.setContentText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame_Confirm")));
        dialog.setActionText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")));
        dialog.setCancelText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ContinueGaming")));
        // Not cancellable, so back or an outside tap cannot close the dialog without going through
        // one of the two listeners.
        dialog.setCancelable(false);
        dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
            @Override
            public void onConfirm() {
                callBack.onFinish("exit", 0);
            }
        });
        dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
            @Override
            public void onCancel() {
                callBack.onFinish("cancel", 1);
            }
        });
        dialog.show();
    }

    public void DoRelease(Activity activity) {
        removeFloatView();
        if (QianxiService.visitorLimitTimer != null) {
            QianxiService.visitorLimitTimer.cancel();
            QianxiService.visitorLimitTimer = null;
        }
        // The activity is forgotten only when it is the one held, so releasing an older activity
        // keeps a newer reference.
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
