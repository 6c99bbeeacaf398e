/*
 * Bridges a game's SDK calls to one channel integration, gating each request on server init and
 * login state and relaying outcomes to the game's INafsdkListener on the UI thread. initModule
 * must run first, because it creates the presenter and stores the activity and listener that
 * nearly every other method uses. Requests go to the presenter, which is handed this object as its
 * view. The view callbacks implemented here carry results back and forward to the abstract channel
 * hooks that a subclass implements, for login, logout, data submission, pay and exit. Per-instance
 * fields hold the init and login flags, the current user id, the shared retry counter and the
 * force-logout timer, while the visitor flag is static and so shared by every instance.
 */
package ks.sdk.common.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ks.sdk.common.abs.innercallbacks.IDialogListener;
import ks.sdk.common.abs.innercallbacks.IinitListener;
import ks.sdk.common.abs.innercallbacks.IloginStateListener;
import ks.sdk.common.abs.innercallbacks.IpayListener;
import ks.sdk.common.abs.innercallbacks.IverifyListener;
import ks.sdk.common.api.CommonApiUtil;
import ks.sdk.common.api.CommonApis;
import ks.sdk.common.api_new.request.OrderParams;
import ks.sdk.common.api_new.response.DowntimeResponse;
import ks.sdk.common.api_new.response.InitResponse;
import ks.sdk.common.api_new.response.LoginResponse;
import ks.sdk.common.api_new.response.SubmitDataResponse;
import ks.sdk.common.api_new.thread.ThreadUtils;
import ks.sdk.common.bean.BaseOrderId;
import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.bean.IPayStatusListener;
import ks.sdk.common.bean.InitNoticeInfo;
import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.common.bean.QuestionnaireBean;
import ks.sdk.common.components.AppDownloadManager;
import ks.sdk.common.components.KsGuideDialogService;
import ks.sdk.common.components.KsPollingService;
import ks.sdk.common.components.NafChaActivity;
import ks.sdk.common.ui.GuideDialog;
import ks.sdk.common.ui.LoginNoticeDialog;
import ks.sdk.common.ui.NoticeDialog;
import ks.sdk.common.ui.TipsDialog;
import ks.sdk.common.utils.encode.UrlEncoder;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.common.utils.misc.UIUtil;
import ks.sdk.shell.callback.IActivityCallback;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

/**
 * 描述：渠道接入基类
 * <p>
 * Base for channel integrations. Subclasses supply channel login, logout, pay, data submission
 * and exit, while this class gates them on init and login state and reports to the game's
 * listener on the UI thread.
 */
public abstract class AbsChannelSdk implements ICommonInterface, IActivityCallback, AbsChannelContract.AbsChannelView {

    public static final String TAG = "naf_sdk";
    /**
     * Becomes true only in initNafSuccess. It gates login, pay and submitData, and decides whether
     * exit consults the channel's own exit flow.
     */
    private boolean hasInit = false;  //判断渠道是否初始化完成
    /**
     * Set true only when a login verifies for a user id different from the current one. It is
     * cleared by a channel login failure, logout success and a confirmed exit; pay requires it,
     * and login refuses while it is set.
     */
    private boolean hasLogin = false; //判断是否登陆
    /**
     * Null until the first verified login and "" after a logout or a channel login failure. It is
     * compared with each newly verified id to suppress duplicate success callbacks, and it is sent
     * with orders, submitted data and the polling service.
     */
    private String user_id;      //用户唯一标识
    /**
     * Retry counter shared by connectServerFail and initNafFail. It is reset only in
     * connectServerSuccess, so initNaf retries start with a fresh budget after each successful
     * server check.
     */
    private int count = 0;
    /**
     * Stored by initModule and used by every dialog and presenter call that has no activity
     * parameter of its own.
     */
    private Activity activity;
    private AbsChannelContract.AbsChannelPersenter persenter;
    private AppDownloadManager downloadManager;
    private INafsdkListener globalListener;
    private TipsDialog tipsDialog;
    /**
     * Set by initSuccess. login treats null as still initializing, and the questionnaire methods
     * need its app id.
     */
    private InitResponse initResponse;
    /**
     * The force-logout countdown. At most one is kept; it is cancelled on restart, logout success
     * and onDestroy.
     */
    private CountDownTimer timer;
    /**
     * String form of the age from the last verified login, copied into every order.
     */
    private String age;

    @Override
    public void showToast(Activity activity, String msg) {
        UIUtil.toastShortOnMain(activity, msg);
    }

    /**
     * Created once on first use and then reused with fresh arguments on each showLoginDialog call.
     */
    private LoginNoticeDialog loginNoticeDialog;
    /**
     * Notice from the most recent new login. While it is null, showLoginDialog goes straight to
     * the guide dialog.
     */
    private InitNoticeInfo initNoticeInfo;

    @Override
    public void initModule(Activity activity, INafsdkListener iNafsdkListener) {
        // The presenter, activity and listener set here are read by almost every other method, so
        // initModule has to be called before any of them.
        this.persenter = new AbsChannelPersenterImpl(this);
        this.activity = activity;
        this.globalListener = iNafsdkListener;
        persenter.initModule(activity, iNafsdkListener);
    }

    @Override
    public abstract void initChannel(Activity activity, IinitListener iinitListener);

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void initFailed(final String msg) {
        // Posted to the UI thread so the game's listener runs on the main thread whichever thread
        // the presenter reports from.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.initFailed(msg);
            }
        });
    }

    @Override
    public void initSuccess(final InitResponse initResponse) {
        // Stored before posting the callback, because login and the questionnaire methods read
        // this field.
        this.initResponse = initResponse;
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty H5 url is reported to the game as "".
                globalListener.initSuc(TextUtils.isEmpty(initResponse.getH5_url()) ? "" : initResponse.getH5_url());
            }
        });
    }

    //连接服务器并初始化
    @Override
    public void connectServer() {
        persenter.connectServer(activity);
    }

    @Override
    public void connectServerSuccess(DowntimeResponse data) {
        // Resetting here gives the following initNaf attempts their own budget of three retries.
        count = 0;
        // The deprecated channel init hook is passed along; by default it contributes null.
        persenter.initNaf(activity, this, this.getChannelInitSpecialParam());
    }

    @Override
    public void connectServerFail(String error) {
        // Worked trace: failures seen with count 0, 1 and 2 each retry and increment, so after
        // four failed attempts count is 3. Only then does the code give up with a toast and
        // initFailed. count is not reset on give-up.
        if (count < 3) {
            FLogger.i(TAG, "第:" + (count + 1) + " 次查询宕机情况失败");
            persenter.connectServer(activity);
            count++;
        } else {
            UIUtil.toastOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ServerFail")));
            initFailed("发行渠道宕机中...");
        }
    }

    @Override
    public void showDowntimeDialog(String downtimeWarn) {
        // The downtime notice has no listener, so closing it triggers nothing here.
        NoticeDialog noticeDialog = new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Announcements")), downtimeWarn, "", null);
        noticeDialog.show(1);
    }

    @Override
    public void initNafSuccess(InitResponse initResponse) {
        FLogger.i(TAG, "Naf初始化成功" + initResponse.toString());
        // The only place hasInit becomes true.
        hasInit = true;
    }

    @Override
    public void changeLanguage(String lang) {
        // On API levels below 24 this does nothing. Any tag other than the three exact strings,
        // including a different letter case, falls back to the default locale, and the new
        // configuration is applied to this activity's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = activity.getResources();//获得res资源对象
            Configuration config = resources.getConfiguration();//获得设置对象
            DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
            switch (lang) {
                case "zh-Hans":
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case "zh-Hant":
                    config.locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case "en":
                    config.locale = Locale.ENGLISH;
                    break;
                default:
                    config.locale = Locale.getDefault();
                    break;
            }
            FLogger.e(TAG, config.locale.toString());
            resources.updateConfiguration(config, dm);
        }
    }

    @Override
    public void needUpdate(final InitResponse result) {
        // Index 0 is the download url, 1 is the version and 2 is the update text. Only the url is
        // checked; when it is null no dialog appears.
        final String[] updateInfo = new String[]{result.getInit_game_update(), result.getInit_game_update_version(), result.getInit_game_update_content()};
        if (updateInfo[0] != null) {
            showUpdateDialog(updateInfo);
        }
    }

    private void showUpdateDialog(final String[] updateInfo) {
        AlertDialog.Builder builder;
        // Picks the Material alert theme from API 21 on and the Holo light theme before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // This dialog is shown only after the download completes. It cannot be cancelled, and its
        // only button ends the process.
        builder.setMessage(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_UpdateContent1")));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
                activity.finish();
            }
        });

        // Update notice: confirm starts the download with a progress dialog, and cancel exits the
        // process.
        NoticeDialog noticeDialog = new NoticeDialog(activity, updateInfo[2], activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Confirm")), activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")), new IDialogListener() {
            @Override
            public void clickConfirm() {
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdating")));
                progressDialog.setMessage(updateInfo[2]);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The two numbers shown are the megabyte values set through setProgress and setMax
                // below.
                progressDialog.setProgressNumberFormat("%1d MB/%2d MB");

                downloadManager = new AppDownloadManager(activity);
                // Fallback name. When the label lookup succeeds the name becomes
                // label_channel_version.apk, for example "Game_abc_1.2.apk"; on any exception the
                // fallback is kept.
                String appName = "KSUpdate.apk";
                try {
                    PackageManager pm = activity.getPackageManager();
                    ApplicationInfo ai;
                    ai = pm.getApplicationInfo(activity.getPackageName(), 0);
                    appName = ai.loadLabel(pm).toString() + "_" + getChannelName() + "_" + updateInfo[1] + ".apk";
                } catch (Exception e) {
                    FLogger.e(TAG, "获取更新包名称失败：" + e.toString());
                }
                downloadManager.setUpdateListener(new AppDownloadManager.OnUpdateListener() {
                    @Override
                    public void update(int progress, int total) {
                        FLogger.e(TAG, "=====" + progress + "|||||" + total);
                        // The progress dialog is shown lazily on the first progress report.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // Byte counts are converted to whole megabytes by integer division, for
                        // example 52,428,800 bytes becomes 50 and 10,000,000 bytes becomes 9.
                        progressDialog.setMax(total / 1024 / 1024);
                        progressDialog.setProgress(progress / 1024 / 1024);
                        // Completion is detected only when the byte counts are exactly equal. The
                        // UI work then runs on the main thread: dismiss the progress, show the
                        // exit dialog, and toast.
                        if (progress == total) {
                            UIUtil.runUI(activity, new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    builder.create().show();
                                    UIUtil.toastShortOnMain(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_UpdateContent1")));
                                }
                            });
                        }
                    }
                });
                downloadManager.downloadApk(
                        activity,
                        updateInfo[0],
                        activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdate")),
                        activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameUpdate")),
                        appName
                );
                // Resumed right after the download is queued; onResume also calls resume and
                // onPause pauses it.
                downloadManager.resume();
            }

            @Override
            public void clickCancel() {
                // Declining the update ends the process.
                System.exit(0);
                activity.finish();
            }

            @Override
            public void onDismiss() {

            }
        });

        noticeDialog.show(4);
    }


    @Override
    public void setCustomerServiceChannelId(String customerServiceChannelId) {
        // Forwards to an overridable hook that does nothing in this class.
        getCustomerServiceChannelId(customerServiceChannelId);
    }

    /**
     * Default of null; payByH5 hands this value to NafChaActivity.
     */
    protected IPayStatusListener getPayStatusListener() {
        return null;
    }

    /**
     * Hook for subclasses that need the customer service channel id; empty here.
     */
    public void getCustomerServiceChannelId(String customerServiceChannelId) {
    }

    private GuideInfo guideInfo;

    @Override
    public void setGuideInfo(GuideInfo guideInfo) {
        // Kept in memory for startDialogService and persisted through the presenter. A null value
        // clears the stored copy instead.
        this.guideInfo = guideInfo;
        if (guideInfo != null) {
            persenter.saveGuideInfo(activity, guideInfo);
        } else {
            persenter.cleanGuideInfo(activity);
        }
    }

    @Override
    public void initNafFail(String error) {
        // Retries while count is below 3, unless the error string equals the invalid package code,
        // which stops at once. Giving up only logs here; the game's initFailed is not called from
        // this path.
        if (count < 3 && !error.equals(String.valueOf(CommonApiUtil.INVALID_PACKAGE_CODE))) {
            FLogger.i(TAG, "第:" + (count + 1) + " 次初始化失败");
            persenter.initNaf(activity, this, this.getChannelInitSpecialParam());
            count++;
        } else {
            FLogger.i(TAG, "Naf初始化失败 ：" + error);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // Pauses any running update download and dismisses a visible guide dialog.
        if (downloadManager != null) {
            downloadManager.onPause();
        }
        if (guideDialog != null && guideDialog.isVisible()) {
            guideDialog.dismiss();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (downloadManager != null) {
            downloadManager.resume();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Stops the polling service and unbinds the guide dialog service if it is bound.
        stopAllService(activity);
        // A force-logout countdown must not show its dialog on the destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 201 is the request code that showRealNameDialog uses. Non-null data counts as success;
        // null data reopens the real-name dialog, so the user is prompted again. Other request
        // codes, including 200 from H5 pay, are ignored here.
        if (requestCode == 201 && data != null) {
            FLogger.e("实名验证成功");
            showToast(activity, "实名认证成功");
        } else if (requestCode == 201) {
            FLogger.e("实名验证失败");
            showToast(activity, "实名认证失败");
            // 弹出实名认证对话框
            showRealNameDialog(activity);
        }
    }

    @Override
    public void login(Activity activity) {
        // The order of checks matters: null is tested first so isBan can be called safely. A ban
        // triggers a new server check instead of a login, and a login already in place is refused
        // with a toast.
        if (initResponse == null) {
            //需要重新初始化
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Initing_Wait")));
        } else if (initResponse.isBan()) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            persenter.connectServer(activity);
        } else if (!hasInit) {
            FLogger.e(TAG, "未初始化成功");
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_InitFail_Check_NetWork")));
        }else if (hasLogin) {
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_HaveLogin")));
        }
        else {
            persenter.loginChannel(activity);
        }
    }


    /**
     * Subclass hook that runs the channel's own login and reports through the listener.
     */
    protected abstract void loginChannel(Activity activity, IloginStateListener loginListener);


    @Override
    public void onLoginChannel(Activity activity, IloginStateListener iloginStateListener) {
        // Entry point the presenter uses to reach the subclass login hook.
        loginChannel(activity, iloginStateListener);
    }


    @Override
    public void onChannelLoginSuccess(Map<String, String> retMap, IverifyListener verifyListener) {
        // Sends the channel's login result map for server verification. The verify listener is
        // passed on so onLoginVerifySuccess can ask the channel for extra fields.
        persenter.loginVerify(activity, this, retMap, verifyListener);
    }

    @Override
    public void onChannelLoginFail(final String msg) {
        // Clearing user_id means the next successful verification is never mistaken for a
        // duplicate.
        hasLogin = false;
        user_id = "";
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginFailed("渠道登录失败： " + msg);
            }
        });
    }

    @Override
    public void onLoginVerifyFail(final String error) {
        // Verification failure leaves hasLogin and user_id unchanged.
        FLogger.e(TAG, "登录验证失败 ：" + error);

        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginFailed(error);
            }
        });
    }


    @Override
    public void onLoginVerifySuccess(LoginResponse loginResponse, IverifyListener verifyListener) {
        String userIdTmp = loginResponse.getUser_id();
        //获取用户年龄
        age = String.valueOf(loginResponse.getAge());
        // For the same user id nothing is reported to the game and the state stays as it is. On
        // the first login user_id is null, so equals is false and the login proceeds.
        if (userIdTmp.equals(this.user_id)) {
            FLogger.i(TAG, "cur_userid is equals userid");
        } else {
            this.user_id = userIdTmp;
            // Stored into the static visitor flag that pay checks.
            visitorState = loginResponse.getVisitor();
            hasLogin = true;
            // Base fields of the JSON the game receives on login success.
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("userId", this.user_id);
            resultMap.put("new_sign", loginResponse.getNew_sign());
            resultMap.put("channelId", "" + getChannelId());
            resultMap.put("channelName", getChannelName());
            resultMap.put("channelVersion", getChannelVersion());
            resultMap.put("packageId", CommonParams.getInstance().getNafPackageId());
            resultMap.put("timestamp", loginResponse.getTimestamp());
            resultMap.put("guid", loginResponse.getGuid());
            resultMap.put("cp_ext", loginResponse.getCp_ext());
            resultMap.put("age", String.valueOf(loginResponse.getAge()));

            // Extra channel fields are merged last, so any key they share with the base fields
            // replaces it. For example, a channel returning "age" overrides the server age.
            Map<String, String> channelLoginSpecialParam = null;
            if (verifyListener != null) {
                channelLoginSpecialParam = verifyListener.onVerifySuccess(loginResponse);
            }
            if (verifyListener != null && channelLoginSpecialParam!=null) {
                resultMap.putAll(channelLoginSpecialParam);
            }
            // Serialised once on this thread; only the callback is posted to the UI thread.
            final String resultJson = GsonUtil.GsonToString(resultMap);
            FLogger.i(TAG, "登录验证成功 : " + resultJson);
            ThreadUtils.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginSuc(resultJson);
                }
            });
            // The login notice and the channel check follow the success callback, and only for a
            // new user.
            initNoticeInfo = loginResponse.getInit_notice();
            persenter.checkChannel(activity);
        }
    }

    @Override
    public void logout(Activity activity, boolean isRelogin) {
        // Logout when not logged in only logs, so no logout callback reaches the game.
        if(!hasLogin){
            FLogger.e(TAG, "还未登录!");
        }else {
            persenter.logoutChannel(activity, isRelogin);
        }
    }

    @Override
    public void OnLogoutChannel(Activity activity, boolean isRelogin) {
        // Entry point the presenter uses to reach the subclass logout hook.
        logoutChannel(activity, isRelogin);
    }

    protected abstract void logoutChannel(Activity activity, boolean isRelogin);

    @Override
    public void onChannelLogoutSuccess(final boolean shouldRelogin) {
        // Login state and the visitor flag are cleared before the game is told. Services and any
        // force-logout countdown stop as well.
        hasLogin = false;
        user_id = "";
        visitorState = 0;
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onLogout(shouldRelogin);
            }
        });
        stopAllService(activity);
        if (timer != null) {
            timer.cancel();
        }
    }


    @Override
    public void submitData(Activity activity, NafUserExtraData params) {
        // Requires init but not login, so user_id may still be null or "" here.
        if(!hasInit){
            FLogger.e(TAG, "未初始化!");
        }else {
            FLogger.e(TAG, "submitData ===> " + params.getDataType());
            persenter.submitChannelData(activity, params, user_id, this);
        }
    }

    @Override
    public void onSubmitDataSuccess(Activity activity, SubmitDataResponse submitDataResponse, NafUserExtraData params) {
        //上报数据成功，开启开始轮询服务
        startLoopServer(activity, params);
    }

    @Override
    public void onSubmitDataFail(String error) {

    }

    @Override
    public void OnSubmitChannelData(Activity activity, NafUserExtraData params) {
        submitChannelData(activity, params);
    }

    protected abstract void submitChannelData(Activity activity, NafUserExtraData params);

    @Override
    public void pay(final Activity activity, NafPayParams params) {
        // Checks run in order (init, login, visitor) before an order is created. Each refusal only
        // logs and shows UI, and none of them calls the game's onPayFail.
        if (!hasInit) {
            FLogger.e(TAG, "未初始化成功,停止支付!");
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail_InitFail")));
        } else if (!hasLogin) {
            FLogger.e(TAG, "未登录成功,停止支付!");
            showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_PayFail_LoginFail")));
        } else if(visitorState==1){

            FLogger.e(TAG, "游客账号支付限制!");
            // Visitor accounts get a prompt whose confirm loads the bind-account dialog class by
            // name through reflection, builds it with the activity and calls show(). Any failure,
            // such as the class being absent, is only logged.
            TipsDialog dialog = new TipsDialog(activity, false, true);
            dialog.setTitleText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")));
            dialog.setContentText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_visitor_tips")));
            dialog.setActionText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_bind_account")));
            dialog.setCancelText(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Return")));
            dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    try {
                        //显示绑定对话框
                        Class<?> bindAccountDialogClass = Class.forName("cn.ks.sdk.ui.BindAccountDialog");
                        Constructor<?> constructor = bindAccountDialogClass.getConstructor(Context.class);
                        Method method = bindAccountDialogClass.getMethod("show");
                        method.invoke(constructor.newInstance(activity));
                    } catch (Exception e) {
                        FLogger.e(TAG, e.toString());
                    }
                }
            });
            dialog.show();
        }

      else {
            // Numeric pay fields become strings by concatenation. productId fills both the product
            // id and the cp product id, and ext holds the JSON of the channel order hook, which
            // returns null by default.
            OrderParams orderParams = new OrderParams();
            orderParams.setExt(GsonUtil.GsonToString(getChannelOrderSpecialParam(params)));
            orderParams.setUser_id(user_id);
            orderParams.setServer_id("" + params.getServerId());
            orderParams.setServer_name(params.getServerName());
            orderParams.setRole_id(params.getRoleId());
            orderParams.setRole_name(params.getRoleName());
            orderParams.setRole_level("" + params.getRoleLevel());
            orderParams.setAmount("" + params.getTotalPrice());
            orderParams.setNotify_url(params.getCallBackUrl());
            orderParams.setCallback_info(params.getExtension());
            orderParams.setProductId(params.getProductId());
            orderParams.setProductName(params.getProductName());
            orderParams.setProductDesc(params.getProductDesc());
            orderParams.setCp_product_id("" + params.getProductId());
            orderParams.setAge(this.age);

            // getOrderClass tells the presenter which IOrder type to build from the order
            // response.
            persenter.order(activity, params, orderParams, this, getOrderClass());
        }
    }

    /**
     * Subclasses override this when their order response needs another IOrder type.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    @Override
    public void orderSuccess(Activity activity, IOrder order, NafPayParams nafPayParams) {
        // The order is attached to the pay params before the presenter chooses a pay path, so
        // later steps can read it from there.
        nafPayParams.setNafOrder(order);
        persenter.selectPayChannel(activity, this, nafPayParams, user_id);
    }

    @Override
    public void orderFail(Activity activity, final String error) {
        // The failure is both toasted and reported to the game on the UI thread.
        showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GetOrderFail")) + error);
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                FLogger.e(TAG, "下单失败!");
                globalListener.onPayFail(error);
            }
        });
    }


    @Override
    public void payByH5(Activity activity, String[] payInfo) {
        // NafChaActivity reads these through static setters, so they must be set before the
        // activity starts. They stay in place for later launches.
        NafChaActivity.setINafsdkListener(globalListener);
        NafChaActivity.setICommonInterface(this);
        NafChaActivity.setIPayStatusListener(getPayStatusListener());
        Intent intent = new Intent(activity, NafChaActivity.class);
        intent.putExtra("url", payInfo[0]);
        intent.putExtra("naf_orderId", payInfo[1]);
        intent.putExtra("cp_orderId", payInfo[2]);
        intent.putExtra("p1", payInfo[3]);
        intent.putExtra("p2", payInfo[4]);
        intent.putExtra("p3", payInfo[5]);
        intent.putExtra("price", payInfo[6]);
        // The result comes back with request code 200. payInfo needs at least seven entries in this
        // order: url, both order ids, p1 to p3, then price.
        activity.startActivityForResult(intent, TYPE_CHA_PAY);
    }

    @Override
    public void payByChannel(Activity activity, NafPayParams params, AbsChannelPersenterImpl.PayListener payListener) {
        // Entry point the presenter uses to reach the subclass pay hook.
        payChannel(activity, params, payListener);
    }

    /**
     * Request code for the H5 pay activity; onActivityResult here does not handle it.
     */
    private static final int TYPE_CHA_PAY = 200;

    /**
     * Subclass hook that runs the channel's own payment and reports through iPayListener.
     */
    protected abstract void payChannel(Activity activity, NafPayParams payParams, IpayListener iPayListener);

    @Override
    public void onPaySuccess(final String rmsg) {
        // Posted so the game's pay listener always runs on the UI thread.
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onPaySuc(rmsg);
            }
        });
    }

    @Override
    public void onPayFail(final String rmsg) {
        ThreadUtils.runInUiThread(new Runnable() {
            @Override
            public void run() {
                globalListener.onPayFail(rmsg);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        // Confirming exit clears the login flag, stops services, clears the stored guide info and
        // then calls the game's onExit on the UI thread. user_id is left as it was.
        IDialogListener exitListener = new IDialogListener() {
            @Override
            public void clickConfirm() {
                FLogger.i(TAG, "回调cp 点击了确认退出");
                hasLogin =false;
                stopAllService(activity);
                persenter.cleanGuideInfo(activity);
                //游戏退出，可能不能在线程执行
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onExit();
                    }
                });
            }

            @Override
            public void clickCancel() {
                FLogger.i(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.i(TAG, "退出对话框消失");
            }
        };
        // Short-circuit: the channel hook is consulted only after init. If it returns false, or
        // init has not finished, the default confirm dialog is shown with the same listener.
        // Returning true means the channel runs the exit flow itself and should drive
        // exitListener.
        if (!hasInit || !exitChannel(activity, exitListener)) {
            FLogger.i(TAG, "正常退出");
            NoticeDialog dialog = new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame_Confirm")), activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ContinueGaming")), activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_ExitGame")), exitListener);
            dialog.show(3);
        }
    }

    /**
     * Returns true when the channel shows its own exit UI and calls exitListener itself.
     */
    protected abstract boolean exitChannel(Activity activity, IDialogListener exitListener);

    @Override
    public void isSupportQuestionnaire(Context context, String roleLevel, String roleId, final IsSupportQuestionnaireListener isSupportQuestionnaireListener) {
        // With a null initResponse or a null listener this only logs, and the listener is never
        // called. An empty app id is reported through noSupport.
        if (initResponse == null) { //没有初始化完成则不调用查询问卷
            FLogger.e(TAG, "initResponse == null");
        } else if (isSupportQuestionnaireListener == null) {
            FLogger.e(TAG, "isSupportQuestionnaireListener == null");
        } else if (TextUtils.isEmpty(initResponse.getKs_app_id())) {
            FLogger.e(TAG, "isSupportQuestionnaire customerServiceChannelId == null");
            isSupportQuestionnaireListener.noSupport("ChannelId 获取失败");
        } else {

            persenter.isSupportQuestionnaire(initResponse.getKs_app_id(), roleLevel, roleId, isSupportQuestionnaireListener);
        }
    }

    @Override
    public void notSupportQuestionnaire(String msg, IsSupportQuestionnaireListener isSupportQuestionnaireListener) {
        // Called back by the presenter with the reason, which is passed straight to the caller's
        // listener.
        FLogger.e(TAG, "不支持调查问卷 ：" + msg);
        isSupportQuestionnaireListener.noSupport(msg);
    }

    @Override
    public void supportQuestionnaire(final IsSupportQuestionnaireListener isSupportQuestionnaireListener) {
        FLogger.e(TAG, "支持调查问卷");
        // Called back by the presenter when the questionnaire is available.
        isSupportQuestionnaireListener.support();
    }

    @Override
    public String getQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        // Returns "" until init has supplied a non-empty app id.
        if (initResponse == null) {
            FLogger.e(TAG, "initResponse is null");
            return "";
        } else if (TextUtils.isEmpty(initResponse.getKs_app_id())) {
            FLogger.e(TAG, "getQuestionnaireUrl customerServiceChannelId == null");
            return "";
        } else {
            return constructQuestionnaireUrl(questionnaireBean);
        }
    }

    @Override
    public void startDialogService() {
        // Does nothing without guide info; startGuideDialogServer also skips info whose contact
        // fields are all empty.
        if (guideInfo != null) {
            startGuideDialogServer(activity, guideInfo);
        }
    }

    @Override
    public void showLoginDialog() {
        // Chain: the login notice comes first and the guide dialog opens on its cancel. Without a
        // notice the guide dialog opens directly.
        if (null == initNoticeInfo) {
            showGuideDialog();
            return;
        }
        // Cached from the stored activity on first use and shared with showGuideDialog.
        if (fragmentManager == null) {
            fragmentManager = activity.getFragmentManager();
        }
        if (loginNoticeDialog == null) {
            loginNoticeDialog = new LoginNoticeDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("LoginNoticeInfo", initNoticeInfo);
        loginNoticeDialog.setArguments(bundle);
        // The cancel listener is set again on each call because the dialog instance is reused.
        loginNoticeDialog.setOnCancelListener(new LoginNoticeDialog.onCancelListener() {
            @Override
            public void onCancel() {
                showGuideDialog();
            }
        });
        // showAllowingStateLoss lets the fragment be committed even after the activity has saved
        // its state.
        loginNoticeDialog.showAllowingStateLoss(fragmentManager, "loginDialog");
    }


    @Override
    public void showRealNameDialog(final Activity activity) {
        // A null activity only logs; nothing is shown.
        if (activity == null) {
            FLogger.e("提示实名认证异常：activity is null");
            return;
        }
        try {
            String titleText = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillUserProfilePlease"));
            String contentText = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_Need"));
            String content1Text = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_ValidID"));
            String content2Text = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillOutUserProfile"));
            String actionText = activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_FillRealNameInformation"));
            tipsDialog = new TipsDialog(activity, false, false);
            tipsDialog.setTitleText(titleText);
            tipsDialog.setContentText(contentText);
            tipsDialog.setContent1Text(content1Text);
            tipsDialog.setContent2Text(content2Text);
            tipsDialog.setActionText(actionText);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    tipsDialog.dismiss();

                    // Opens the account activity by class name with request code 201, whose result
                    // onActivityResult handles.
                    ComponentName componentName = new ComponentName(activity, "cn.ks.sdk.AccountActivity");
                    Intent intent = new Intent();
                    intent.putExtra("page_index", 3);
                    intent.putExtra("open_view", 1);
                    intent.putExtra("extend", "2");
                    intent.setComponent(componentName);
                    activity.startActivityForResult(intent, 201);
                }
            });
            tipsDialog.show();
        } catch (Exception e) {
            // Failures such as a missing string resource are logged and no dialog is shown.
            FLogger.e("提示实名认证异常：" + Log.getStackTraceString(e));
        }

    }

    @Override
    public void showLimitDialog(Activity activity, String msg) {
        if (activity == null) {
            FLogger.e("充值限制弹窗异常：activity is null");
            return;
        }

        // Plain notice with no listener, so closing it has no further effect.
        NoticeDialog limitDialog = new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")), msg, "", null);
        limitDialog.show(1);
    }

    /**
     * Only reached after the app id has been checked as non-empty. Role and server names are URL
     * encoded, the other bean values are appended as they are, and the url ends with the "#/"
     * fragment.
     */
    private String constructQuestionnaireUrl(QuestionnaireBean questionnaireBean) {
        // Example shape:
        // BASIC_URL_QUESTIONNAIRE?appid=A&user_id=U&role_id=R&role_name=<encoded>&role_level=L&server_id=S&server_name=<encoded>#/
        StringBuilder builder = new StringBuilder();
        builder.append(CommonApis.BASIC_URL_QUESTIONNAIRE)
                .append("?appid=")
                .append(initResponse.getKs_app_id())
                .append("&user_id=")
                .append(questionnaireBean.getUserId())
                .append("&role_id=")
                .append(questionnaireBean.getRoleId())
                .append("&role_name=")
                .append(UrlEncoder.getInstance().encode(questionnaireBean.getRoleName()))
                .append("&role_level=")
                .append(questionnaireBean.getRoleLevel())
                .append("&server_id=")
                .append(questionnaireBean.getServerId())
                .append("&server_name=")
                .append(UrlEncoder.getInstance().encode(questionnaireBean.getServerName()))
                .append("#/");

        FLogger.i(TAG, "调查问卷地址：" + builder.toString());
        return builder.toString();
    }

    //获取包名称
    @Override
    public String getGamePackageId() {
        // Read from the CommonParams singleton; the same value goes into the login result map.
        return CommonParams.getInstance().getNafPackageId();
    }

    //获取权限
    @Override
    public List<String> setNeedRequestPermission() {
        // Delegates to an overridable hook, which returns null by default.
        return extNeedRequestPermissions();
    }

    //获取权限
    public List<String> extNeedRequestPermissions() {
        return null;
    }

    /**
     * Plain value held for getModuleName; nothing else in this class reads it.
     */
    private String moduleName;

    @Override
    public String getModuleName() {
        return this.moduleName;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Passed to every initNaf call, including retries; null by default.
     */
    @Deprecated
    protected Map<String, String> getChannelInitSpecialParam() {
        return null;
    }

    /**
     * Serialised into the order's ext field; null by default.
     */
    protected Map<String, String> getChannelOrderSpecialParam(NafPayParams payParams) {
        return null;
    }


    private void startLoopServer(Activity activity, NafUserExtraData params) {
        // Only data type 3 starts polling; every other type is ignored. The service receives the
        // params as JSON along with the channel identity and the user id.
        if (params.getDataType() == 3) {
            Intent loopIntent = new Intent(activity, KsPollingService.class);
            String paramsStr = GsonUtil.GsonToString(params);
            loopIntent.putExtra("NafUserExtraData", paramsStr);
            loopIntent.putExtra("channelName", getChannelName());
            loopIntent.putExtra("channelId", getChannelId());
            loopIntent.putExtra("channelVersion", getChannelVersion());
            loopIntent.putExtra("userId", user_id);
            activity.startService(loopIntent);
        }
    }

    private void stopLoopServer(Activity activity) {
        // Issued whether or not the service is running.
        Intent loopIntent = new Intent(activity, KsPollingService.class);
        activity.stopService(loopIntent);
    }

    private void startGuideDialogServer(Activity activity, GuideInfo guideInfo) {
        // Skipped when every contact field is empty; for example, info with only a WeChat account
        // set still binds.
        if (guideInfo == null || (TextUtils.isEmpty(guideInfo.getWechat_official_account()) && TextUtils.isEmpty(guideInfo.getQq_group_account()) && TextUtils.isEmpty(guideInfo.getQq_group_key()) && TextUtils.isEmpty(guideInfo.getQq_customer_account()))) {
            return;
        }
        //绑定服务
        Intent intent = new Intent(activity, KsGuideDialogService.class);
        activity.bindService(intent, mDialogServerConnection, Context.BIND_AUTO_CREATE);
        // The flag lets stopGuideDialogServer unbind only when a bind was made.
        isBindDialogServer = true;
    }

    private void stopGuideDialogServer(Activity activity) {
        // When not bound this does nothing; the flag is cleared after unbinding, so repeated calls
        // are harmless no-ops.
        if (isBindDialogServer) {
            //解绑服务
            activity.unbindService(mDialogServerConnection);
            isBindDialogServer = false;
        }
    }

    private FragmentManager fragmentManager;
    private KsGuideDialogService ksGuideDialogService;
    private boolean isBindDialogServer = false;
    private GuideDialog guideDialog;
    /**
     * On connect, the show listener is registered before the binder's timer starts, so a timed
     * trigger cannot fire without a listener. Each trigger posts showGuideDialog to the UI thread.
     */
    private ServiceConnection mDialogServerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ksGuideDialogService = ((KsGuideDialogService.KsGuideDialogBinder) iBinder).getService();
            ksGuideDialogService.setOnShowDialogListener(new KsGuideDialogService.onShowDialogListener() {
                @Override
                public void show() {
                    ThreadUtils.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showGuideDialog();
                        }
                    });
                }
            });
            //开启计时
            ((KsGuideDialogService.KsGuideDialogBinder) iBinder).startTime();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped; the bound flag stays set until stopGuideDialogServer
            // runs.
            ksGuideDialogService = null;
        }
    };

    private void showGuideDialog() {
        // Returns quietly without guide info, without an activity or fragment manager, or when the
        // activity is finishing; the destroyed check is only possible from API 17.
        if (guideInfo == null || activity == null || activity.getFragmentManager() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) || activity.isFinishing()) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = activity.getFragmentManager();
        }
        if (guideDialog == null) {
            guideDialog = new GuideDialog();
        }
        // One GuideDialog instance is reused and not shown again while it is visible or added, so
        // repeated triggers do not stack copies.
        if (!guideDialog.isVisible() && !guideDialog.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("dialogType", 0);
            guideDialog.setArguments(bundle);
            guideDialog.showAllowingStateLoss(fragmentManager, "dialog");
        }
    }

    /**
     * Called from onDestroy, logout success and exit confirmation.
     */
    private void stopAllService(Activity activity) {
        stopLoopServer(activity);
        stopGuideDialogServer(activity);
    }

    /**
     * Static, so every instance and the static accessors share it. It is set from the login
     * response, reset to 0 on logout, and pay blocks while it is 1.
     */
    private static int visitorState = 0;//默认值非游客，0：非游客，1：游客

    public void showChannelForceLogoutDialog(final Activity activity, String msg) {
        // msg fills the %s as the next time the user may log in.
        String tips = String.format("【防沉迷系统】尊敬的用户，您的身份认证信息显示您为未成年人，根据国家新闻出版署实行的《关于防止未成年人沉迷网络游戏的通知》的相关规定，未成年用户每日22时至次日8时无法进入游戏，每日累计在线不超过规定时间，您今日的在线时长已耗尽，现将对您进行登录限制。您下次可登录的时间为%s，请合理安排时间。", msg);
        // Both confirm and dismiss call logout with relogin true; logout only proceeds while
        // hasLogin is set.
        NoticeDialog noticeDialog = new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")), tips, "", new IDialogListener() {
            @Override
            public void clickConfirm() {
                logout(activity, true);
            }

            @Override
            public void clickCancel() {

            }

            @Override
            public void onDismiss() {
                logout(activity, true);
            }
        });
        noticeDialog.show(1);
    }

    /**
     * Current user id: null before the first login and "" after logout.
     */
    public String getUser_id() {
        return user_id;
    }


    @Override
    public void startCountDownTime(long time, final String nextAllowTime) {
        // Any running countdown is cancelled first, so only the newest one can fire.
        if (this.timer != null) {
            this.timer.cancel();
        }
        // time is in seconds; for example 90 gives 90,000 ms. Ticks every second do nothing, and
        // on finish the presenter is asked to show the force-logout dialog with nextAllowTime.
        this.timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                persenter.showForceLogoutDialog(activity, nextAllowTime);
            }
        };
        this.timer.start();
    }

    @Override
    public void showForceLogoutDialog(Activity activity, String msg) {
        // A null activity only logs; otherwise the channel force-logout dialog is shown.
        if (activity == null) {
            FLogger.e("充值限制弹窗异常：activity is null");
            return;
        }

        showChannelForceLogoutDialog(activity, msg);
    }

    @Override
    public void showRemainingTimeDialog(String msg) {
        // Informational notice whose listener callbacks are all empty.
        NoticeDialog limitDialog = new NoticeDialog(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_GameNotice")), msg, "", new IDialogListener() {
            @Override
            public void clickConfirm() {
            }

            @Override
            public void clickCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        limitDialog.show(1);
    }

    /**
     * Static, so the change applies to every instance and is read by pay.
     */
    public static void setVisitorState(int visitorState) {
        AbsChannelSdk.visitorState = visitorState;
    }

    public static int getVisitorState() {
        return visitorState;
    }
}
