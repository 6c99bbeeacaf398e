/*
 * Singleton front door through which the game reaches whichever channel SDK ModuleFactory loads,
 * plus the app-wide crash, ad-attribution and MSA setup.
 * onApplicationAttachBaseContextInApplication loads the channel module. onApplicationCreate starts
 * the optional SDKs and MSA. Channel initialisation needs two things: nafInit saving the activity
 * and listener, and one MSA callback. Whichever of the two comes second calls init, which requests
 * permissions and then calls initModule. Each game-facing API logs and does nothing when no module
 * is loaded; otherwise it raises its NafCheck flag and forwards the call. Lifecycle events are
 * passed on to NafPlatformLifecycle.
 */
package ks.sdk.shell.proxy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ks.sdk.common.abs.CommonParams;
import ks.sdk.common.abs.NafCheck;
import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.common.bean.QuestionnaireBean;
import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.MsaUtils;
import ks.sdk.common.utils.misc.PermissionUtils;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.module.ModuleFactory;

/**
 * sdk common接口
 */
public class NafCommonSdk {
    private static volatile NafCommonSdk instance = null;

    /**
     * Assigned only in onApplicationCreateCommon, which the attach-base-context hook calls, so it
     * stays null if that hook never runs.
     */
    private ICommonInterface channelModule;
    private Context context;
    /**
     * mActivity and mINafsdkListener hold what nafInit received, so an MSA callback that arrives
     * later can run init with them.
     */
    private Activity mActivity;
    private INafsdkListener mINafsdkListener;
    /**
     * Set only once init has found a loaded module. It is the listener handed to initModule, and
     * getINafsdkListener returns it.
     */
    private INafsdkListener iNafsdkListener;
    /**
     * Becomes true once any of the three MSA callbacks has fired. After that, nafInit runs init
     * straight away instead of waiting.
     */
    private boolean msaCallback = false;

    private NafCommonSdk() {

    }


    public static NafCommonSdk getInstance() {
        if (instance == null) {
            synchronized (NafCommonSdk.class) {
                if (instance == null) {
                    instance = new NafCommonSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 保存activity和listener，MSA回调已完成时立即初始化，
     * 否则在MSA回调中进行初始化
     */
    public void nafInit(Activity activity, INafsdkListener listener) {
        // When MSA has not reported yet, these two fields are all that is stored. The MSA listener
        // registered in onApplicationCreate later reads them and runs init.
        mActivity = activity;
        mINafsdkListener = listener;
        Log.e("naf_sdk","NafCommonsdk -> msaCallback: "+ msaCallback);
        if(msaCallback) {
            init(mActivity, mINafsdkListener);
        }
    }

    /**
     * 初始化SDK
     */
    private void init(final Activity activity, final INafsdkListener listener) {
        Log.e("naf_sdk","nafInit");
        if (activity == null) {
            Log.e("naf_sdk","NafCommonsdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e("naf_sdk","NafCommonsdk -> init listener 参数为空!");
            return;
        }
        // From here on, getContext returns the application context rather than whatever the attach
        // hook stored.
        context = activity.getApplicationContext();
        // With no module loaded, the game's listener gets initFailed, and NAF_INIT_CHECK and
        // iNafsdkListener are left unset.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
        } else {
            iNafsdkListener = listener;
            NafCheck.NAF_INIT_CHECK = true;
            /*检测基础权限*/
            checkPermissions(activity);
        }
    }

    private void checkPermissions(final Activity activity) {
        Log.e("naf_sdk","checkPermissions");
        // The channel may return null or its own list. The two base permissions are appended only
        // when absent, so a list that already names both is unchanged.
        List<String> permissions = channelModule.setNeedRequestPermission();
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The permissions are copied into a fresh ArrayList, which is what
        // PermissionUtils.addPermissions receives.
        String[] permissionArray = permissions.toArray(new String[permissions.size()]);
        //添加权限
        ArrayList<String> permissionList = new ArrayList<>();
        Collections.addAll(permissionList, permissionArray);
        // Below API 23 (M), permissions are granted at install time, so the channel is initialised
        // directly without a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback must be registered before checkPermissions, because the grant or deny
            // result is what triggers initModule on this path.
            setPermissionCallbak(activity);
            //添加权限
            PermissionUtils.getInstance().addPermissions(permissionList);
            PermissionUtils.getInstance().checkPermissions(activity, false);
        } else {
            FLogger.e("naf_sdk","checkPermissions ---> initModule");
            channelModule.initModule(activity, iNafsdkListener);
        }
    }

    /**
     * Both outcomes call initModule, so a refused permission never blocks channel initialisation.
     * onActivityResult registers this callback again with its own activity before passing the
     * result to PermissionUtils.
     */
    private void setPermissionCallbak(final Activity activity) {
        PermissionUtils.getInstance().setPermissionCallback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                Log.e("naf_sdk","onGranted");
                channelModule.initModule(activity, iNafsdkListener);
            }

            @Override
            public void onDeny() {
                Log.e("naf_sdk","onDeny");
                //权限拒绝也去初始化
                channelModule.initModule(activity, iNafsdkListener);
            }
        });
    }

    /**
     * 退出接口
     *
     * @param activity
     */
    public void nafExit(final Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> exit,channelModule == null");
        } else {
            // The exit flag is set before the channel's exit runs, and NafCheck.check is called
            // only after exit returns.
            NafCheck.NAF_EXIT_CHECK = true;
            channelModule.exit(activity);
            NafCheck.check();
        }
    }


    /**
     * 登陆接口
     *
     * @param activity
     */
    public void nafLogin(final Activity activity) {
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> login,channelModule == null");
        } else {
            // The login result is reported by the channel module through its own listener, not
            // returned here.
            NafCheck.NAF_LOGIN_CHECK = true;
            channelModule.login(activity);
        }
    }

    /**
     * 登出接口
     *
     * @param activity
     */
    public void nafLogout(final Activity activity, final boolean isRelogin) {
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> logout,channelModule == null");
        } else {
            NafCheck.NAF_LOGOUT_CHECK = true;
            // isRelogin is passed through as the channel's sdkLogout argument.
            channelModule.logout(activity, isRelogin);
        }
    }

    /**
     * 上传用户数据接口
     *
     * @param activity
     * @param nafUserExtraData
     */
    public void nafSubmitData(final Activity activity, final NafUserExtraData nafUserExtraData) {
        // Null data is rejected before the module check, so a null argument logs the parameter
        // error even when no module is loaded.
        if (nafUserExtraData == null) {
            Log.e("naf_sdk","NafCommonsdk -> submitData,参数为空!");
        } else if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> submitExtraData,channelModule == null");
        } else {
            NafCheck.NAF_SUBMIT_DATA_CHECK = true;
            channelModule.submitData(activity, nafUserExtraData);
        }
    }

    /**
     * 支付接口
     *
     * @param activity
     * @param nafPayParams
     */
    public void nafPay(final Activity activity, final NafPayParams nafPayParams) {
        // The null-parameter check comes first, as in nafSubmitData. NAF_PAY_CHECK is raised only
        // when the call actually reaches the channel.
        if (nafPayParams == null) {
            Log.e("naf_sdk","NafCommonsdk -> pay,参数为空!");
        } else if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> pay,channelModule == null");
        } else {
            NafCheck.NAF_PAY_CHECK = true;
            channelModule.pay(activity, nafPayParams);
        }
    }


    /**
     * 获取渠道调用回调接口
     * @return
     */
    public INafsdkListener getINafsdkListener() {
        return iNafsdkListener;
    }

    /**
     * getChannelId
     *
     * @return
     */
    public int getChannelId() {
        // Returns 0 when no module is loaded. The string getters below fall back to "", "0" and
        // "0" in the same way.
        int id = 0;
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> getChannelId,channelModule == null");
        } else {
            id = channelModule.getChannelId();
        }
        return id;
    }

    /**
     * getChannelName
     *
     * @return
     */
    public String getChannelName() {
        String name = "";
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> getChannelName,channelModule == null");
        } else {
            name = channelModule.getChannelName();
        }
        return name;
    }

    /**
     * getChannelVersion
     *
     * @return
     */
    public String getChannelVersion() {
        String version = "0";
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> getChannelVersion,channelModule == null");
        } else {
            version = channelModule.getChannelVersion();
        }
        return version;
    }

    /**
     * getPackageId
     *
     * @return
     */
    public String getPackageId() {
        String packageId = "0";
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> getChannelVersion,channelModule == null");
        } else {
            packageId = channelModule.getGamePackageId();
        }
        return packageId;
    }


    /**
     * 以下声明周期事件全部抛给sdk模块去执行
     *
     * @param application
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        // This is the only path that loads channelModule, so it must run before any MSA callback
        // leads to init. Otherwise init reports initFailed.
        this.context = context;
        FLogger.e("naf_sdk", "|<========>|onApplicationAttachBaseContext");
        // The channel module is loaded before the lifecycle is forwarded, so it already exists
        // when NafPlatformLifecycle receives the attach event.
        onApplicationCreateCommon(application);

        // 将生命周期传递给各个SDK
        NafPlatformLifecycle.getInstance().onApplicationAttachBaseContext(application, context);

        NafCheck.NAF_APPLICATION_ATTACH_CHECK = true;
    }

    /**
     * 该函数主要解决的是Application基础sdk初始化的生命周期问题
     *
     * @param application
     */
    public void onApplicationCreate(Application application) {
        // AssetUtil.init has to run first, because every getSDKParams lookup below reads the asset
        // configuration it loads.
        this.context = application.getApplicationContext();
        AssetUtil.init(context);

        /* 初始化bugly */
        if (AssetUtil.getSDKParams().get("ks_bugly_appid") != null) {
            CrashReport.initCrashReport(application, AssetUtil.getSDKParams().get("ks_bugly_appid"),
                    true);
        }
        // 各个SDK的Application中的回调
        NafPlatformLifecycle.getInstance().onApplicationCreate(application);

        /* 广点通SDK相关初始化 */
        if (AssetUtil.getSDKParams().get("ks_gdt_userActionSetId") != null && AssetUtil.getSDKParams().get("ks_gdt_appSecretKey") != null) {
            GDTAction.init(context, AssetUtil.getSDKParams().get("ks_gdt_userActionSetId"), AssetUtil.getSDKParams().get("ks_gdt_appSecretKey"), AssetUtil.getSDKParams().get("ks_gdt_channel"));
        }
        /*快手相关初始化*/
        if (AssetUtil.getSDKParams().get("ks_kuaishou_appid") != null && AssetUtil.getSDKParams().get("ks_kuaishou_appName") != null) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(AssetUtil.getSDKParams().get("ks_kuaishou_appid"))
                    .setAppName(AssetUtil.getSDKParams().get("ks_kuaishou_appName"))
                    .setAppChannel(CommonParams.getInstance().getNafPackageId())
                    .setEnableDebug(true)
                    .build());
        }

        /*
         * MSA 相关初始化，任一回调后若已调用nafInit则进行初始化
         */
        MsaUtils.init(context, new MsaUtils.MsaListener() {
            @Override
            public void onSupport() {
                FLogger.e("naf_sdk", "|<========>| support msa");
                msaCallback = true;
                if(mINafsdkListener != null) {
                    init(mActivity, mINafsdkListener);
                }
            }

            @Override
            public void onNoSupport() {
                FLogger.e("naf_sdk", "|<========>| no support msa");
                msaCallback = true;
                if(mINafsdkListener != null) {
                    init(mActivity, mINafsdkListener);
                }
            }

            @Override
            public void onError(String errorMsg) {
                FLogger.e("naf_sdk", "|<========>| " + errorMsg);
                msaCallback = true;
                if(mINafsdkListener != null) {
                    init(mActivity, mINafsdkListener);
                }
            }
        });
    }

    private void onApplicationCreateCommon(final Application application) {
        // ModuleFactory caches the module, so calling this again returns the same instance unless
        // an earlier load failed.
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        NafCheck.NAF_APPLICATION_CREATE_CHECK = true;
    }

    public void onApplicationConfigurationChanged(Application app, Configuration newConfig) {
        FLogger.e("naf_sdk", "|<========>|onApplicationConfigurationChanged");
        NafPlatformLifecycle.getInstance().onApplicationConfigurationChanged(app, newConfig);

        NafCheck.NAF_APPLICATION_CONFIGURATION_CHANGED_CHECK = true;
    }

    public void onApplicationTerminate(Application app) {
        FLogger.e("naf_sdk", "|<========>|onApplicationTerminate");
        NafPlatformLifecycle.getInstance().onTerminate(app);

        NafCheck.NAF_APPLICATION_TERMINATE_CHECK = true;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FLogger.e("naf_sdk", "|<========>|onActivityResult");
        // Re-registering the callback first means a permission flow that finishes through
        // onActivityResult still calls initModule, with this activity.
        setPermissionCallbak(activity);
        PermissionUtils.getInstance().onActivityResult(activity, requestCode);
        NafPlatformLifecycle.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        NafCheck.NAF_ON_ACTIVITY_RESULT_CHECK = true;
    }

    public void onBackPressed(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onBackPressed");
        NafPlatformLifecycle.getInstance().onBackPressed(activity);

        NafCheck.NAF_ON_BACK_PRESSED_CHECK = true;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
        FLogger.e("naf_sdk", "|<========>|onConfigurationChanged");
        NafPlatformLifecycle.getInstance().onConfigurationChanged(activity, newConfiguration);

        NafCheck.NAF_ON_CONFIGURATION_CHANGED_CHECK = true;
    }

    public void onStart(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onStart");
        NafPlatformLifecycle.getInstance().onStart(activity);

        NafCheck.NAF_ON_START_CHECK = true;
    }

    public void onPause(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onPause");
        NafPlatformLifecycle.getInstance().onPause(activity);

        NafCheck.NAF_ON_PAUSE_CHECK = true;
    }

    public void onResume(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onResume");
        NafPlatformLifecycle.getInstance().onResume(activity);

        NafCheck.NAF_ON_RESUME_CHECK = true;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        FLogger.e("naf_sdk", "|<========>|onNewIntent");
        NafPlatformLifecycle.getInstance().onNewIntent(activity, intent);

        NafCheck.NAF_ON_NEWINTENT_CHECK = true;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        FLogger.e("naf_sdk", "|<========>|onRequestPermissionsResult");
        // PermissionUtils sees the result before other SDKs. Its callback may call initModule
        // during this call, before the platforms are told.
        PermissionUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        NafPlatformLifecycle.getInstance().onRequestPermissionsResult(activity, requestCode,
                permissions, grantResults);

        NafCheck.NAF_ON_REQUEST_PERMISSIONS_RESULT_CHECK = true;
    }

    public void onStop(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onStop");
        NafPlatformLifecycle.getInstance().onStop(activity);

        NafCheck.NAF_ON_STOP_CHECK = true;
    }

    public void onDestroy(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onDestroy");
        // Unlike the other hooks, the flag is raised before the event is forwarded.
        NafCheck.NAF_ON_DESTROY_CHECK = true;

        NafPlatformLifecycle.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        FLogger.e("naf_sdk", "|<========>|onRestart");
        NafPlatformLifecycle.getInstance().onRestart(activity);

        NafCheck.NAF_ON_RESTART_CHECK = true;
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FLogger.e("naf_sdk", "|<========>|onWindowFocusChanged");
        NafPlatformLifecycle.getInstance().onWindowFocusChanged(activity, hasFocus);

        NafCheck.NAF_ON_WINDOW_FOCUS_CHANGED_CHECK = true;
    }

    /**
     * Holds the context from the attach hook until onApplicationCreate or init replaces it with
     * the application context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Null until nafInit has been called.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /*
    调用融合渠道方法
    * */
    public void optcApi(String key, String values) {
        // The method is looked up by name on the class recorded by ModuleFactory. It must be
        // public and take a single String. For example, optcApi("setFoo", "1") calls
        // channelModule.setFoo("1"). A missing method or any exception it throws is logged, not
        // rethrown.
        if (channelModule != null) {
            Method method = null;
            try {
                Class<?> clazz = Class.forName(channelModule.getModuleName());
                method = clazz.getMethod(key, String.class);
                method.invoke(channelModule, values);
            } catch (Exception e) {
                FLogger.e("naf_sdk", "执行渠道特殊api异常");
                FLogger.Ex("naf_sdk", e);
            }
        }
    }

    /**
     * 调用渠道接口判断是否可以
     * 打开问卷(即判断问卷接口是否已到期)
     *@param roleLevel 角色等级
     *@param roleId 角色id
     */
    public void isSupportQuestionnaire(String roleLevel,String roleId, IsSupportQuestionnaireListener listener) {
        // When no module is loaded, or either role value is null or empty, the listener is never
        // called.
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> isSupportQuestionnaire,channelModule == null");
        } else if(TextUtils.isEmpty(roleLevel) || TextUtils.isEmpty(roleId)){
            Log.e("naf_sdk","NafCommonsdk -> isSupportQuestionnaire,roleLevel or roleId is null");
        }else{
            channelModule.isSupportQuestionnaire(getContext(), roleLevel, roleId,listener);
        }
    }

    /**
     * 调用渠道接口获取问卷调查的链接
     * @param
     * @return
     */
    public String getQuestionnaireUrl( QuestionnaireBean questionnaireBean ) {
        // Returns "" when no module is loaded or the bean is null. Otherwise it returns whatever
        // the channel module produces.
        String url = "";
        if (channelModule == null) {
            Log.e("naf_sdk","NafCommonsdk -> getQuestionnaireUrl,channelModule == null");
        } else if(questionnaireBean == null){
            Log.e("naf_sdk","NafCommonsdk -> getQuestionnaireUrl,questionnaireBean == null");
        } else{
            if (TextUtils.isEmpty(questionnaireBean.getRoleId())
                    || TextUtils.isEmpty(questionnaireBean.getRoleName())
                    || TextUtils.isEmpty(questionnaireBean.getRoleName())
                    || TextUtils.isEmpty(questionnaireBean.getServerId())
                    || TextUtils.isEmpty(questionnaireBean.getServerName())) {
                Log.e("naf_sdk","NafCommonsdk -> getQuestionnaireUrl,questionnaireBean参数错误");
            }
            url = channelModule.getQuestionnaireUrl(questionnaireBean);
        }
        return url;
    }
}
