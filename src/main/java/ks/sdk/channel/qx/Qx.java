/*
 * Adapts one channel's login, exit, role-data and lifecycle calls to the shared AbsChannelSdk
 * contract by forwarding them to the SdkCenterManger singleton. It also reports install, login,
 * payment and level events to up to three attribution libraries (GameReportHelper/AppLog,
 * ActionUtils/GDTAction and TurboAgent). initChannel must run first: it stores the activity and
 * sets the three upload flags that every later reporting call checks, and it registers the
 * account-switch receiver that onDestroy unregisters. The listener saved by loginChannel is shared
 * with logoutChannel and the receiver, so both can report a logout.
 */
package ks.sdk.channel.qx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.ks.sdk.SdkCenterManger;
import cn.ks.sdk.api.ExitCallBack;
import cn.ks.sdk.api.InitCallBack;
import cn.ks.sdk.api.LoginCallBack;
import cn.ks.sdk.entry.QianxiinitInfo;
import cn.ks.sdk.entry.RoleData;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ks.sdk.common.abs.AbsChannelSdk;
import ks.sdk.common.abs.CommonParams;
import ks.sdk.common.abs.innercallbacks.IDialogListener;
import ks.sdk.common.abs.innercallbacks.IinitListener;
import ks.sdk.common.abs.innercallbacks.IloginStateListener;
import ks.sdk.common.abs.innercallbacks.IpayListener;
import ks.sdk.common.bean.IPayStatusListener;
import ks.sdk.common.components.KSMode;
import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.JrrtConfig;
import ks.sdk.common.utils.misc.UIUtil;
import ks.sdk.shell.callback.IActivityCallback;
import ks.sdk.shell.callback.IAppication;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

/**
 * Also acts as the application and activity callback, so one instance receives both Application
 * and Activity lifecycle events.
 */
public class Qx extends AbsChannelSdk implements IAppication, IActivityCallback {
    protected static String TAG = "naf_sdk";
    private Activity mActivity;
    private IloginStateListener listener;
    private String mCustomerServiceChannelId;
    private String userId;
    private ChangeUserRevice changeUserRevice;
    /**
     * Each flag starts false and is set only in initChannel, only when both of its config keys
     * exist; nothing sets it back to false.
     */
    private boolean upLoadJrtt;
    private boolean upLoadGDT;
    private boolean uploadKuaiShow;

    public Qx() {
    }

    @Override
    public void initChannel(final Activity activity, final IinitListener initListener) {
        // Kept because the receiver, logout, getLandscape and onDestroy use this activity rather
        // than the one they are given.
        mActivity = activity;
        JrrtConfig jrrtConfig = new JrrtConfig.Builder().build();
        jrrtConfig.init(activity);
        // Both keys must be non-null; an empty value still counts as present.
        if(AssetUtil.getSDKParams().get("Jrtt_AppName")!=null&&AssetUtil.getSDKParams().get("Jrtt_AppId")!=null) {
            upLoadJrtt = true;
        }
        if(AssetUtil.getSDKParams().get("ks_gdt_userActionSetId")!=null&&AssetUtil.getSDKParams().get("ks_gdt_appSecretKey")!=null) {
            upLoadGDT=true;
        }
        if(AssetUtil.getSDKParams().get("ks_kuaishou_appid")!=null&&AssetUtil.getSDKParams().get("ks_kuaishou_appName")!=null) {
            uploadKuaiShow=true;
            // The app-active event goes out once per initChannel, and only when the Kuaishou keys
            // are configured.
            TurboAgent.onAppActive();
        }
        QianxiinitInfo iniInfo = new QianxiinitInfo();
        iniInfo.setFromId(CommonParams.getInstance().getNafPackageId());
        iniInfo.setGameId(CommonParams.getInstance().getNafAppId());
        // The position comes from the screen size: on a 1080x2340 screen x is 1080 and y is 2340 /
        // 2 = 1170.
        iniInfo.setLandS(getLandscape(activity));
        iniInfo.setxLocation(UIUtil.getScreenWidth(activity));
        iniInfo.setyLocation(UIUtil.getScreenHeight(activity) / 2);
        // A missing key makes parseBoolean return false.
        iniInfo.setBanhaoPack(Boolean.parseBoolean(AssetUtil.getSDKParams().get("isBanhaoPack")));
        SdkCenterManger sdkCenterManger = SdkCenterManger.getInstance();
        //清理用户数据
        SdkCenterManger.getInstance().clearUserData(activity);
        //开启日志打印
        sdkCenterManger.setDebuggable(KSMode.SHOW_LOG);
        sdkCenterManger.setRelease(KSMode.ON_LINE);
        sdkCenterManger.init(activity, iniInfo, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                // Code 0 means success, and initSuc gets no data; any other code passes the
                // message, with null shown as the text "null".
                FLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    initListener.initSuc(null);
                } else {
                    initListener.initFailed("" + msg);
                }
            }
        });
        //注册切换账号的广播用于切换账号
        changeUserRevice = new ChangeUserRevice();
        // The filter takes two actions, but the receiver only acts on the change-user one.
        IntentFilter intentFilter = new IntentFilter("cn.qianxi.change.user");
        intentFilter.addAction("cn.qianxi.sdk.pay.action");
        // The RECEIVER_NOT_EXPORTED flag exists from API 33, and it limits delivery to broadcasts
        // from this app; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(changeUserRevice, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(changeUserRevice, intentFilter);
        }
    }

    @Override
    protected IPayStatusListener getPayStatusListener() {
        // The price arrives in fen. GameReportHelper and TurboAgent get yuan by integer division,
        // so 1999 becomes 19. ActionUtils gets the raw 1999 with currency CNY.
        return new IPayStatusListener() {
            @Override
            public void onPaySuccess(int price) {
                //分->元 之后再进行统计
                FLogger.e("naf_sdk", "Pay success, upload if necessary: amount " + price/100);
                if(upLoadJrtt){
                    FLogger.e("naf_sdk", "Jrtt ban upload pay: " + Boolean.parseBoolean(AssetUtil.getSDKParams().get("Jrtt_Ban_UploadPay")));
                    // When Jrtt_Ban_UploadPay is "true", the purchase is still reported with
                    // amount 0. A missing or other value reports the full amount.
                    if (Boolean.parseBoolean(AssetUtil.getSDKParams().get("Jrtt_Ban_UploadPay"))) {        // 金额上报为0
                        GameReportHelper.onEventPurchase(null, null, null, 1, null,null, true, 0);
                    } else {    // 全上报
                        GameReportHelper.onEventPurchase(null, null, null, 1, null,null, true, price / 100);
                    }
                }
                if(upLoadGDT){
                    ActionUtils.onPurchase("", "", "", 1, "", "CNY", price, true);
                }
                if(uploadKuaiShow){
                    TurboAgent.onPay(price/100);
                }
            }
        };
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {


    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d(TAG, "onPause");
        // Any failure in the float view or the page event is logged, so it doesn't break the host
        // activity's pause.
        try {
            SdkCenterManger.getInstance().controlFlowView(activity, false);
            if(uploadKuaiShow){
                TurboAgent.onPagePause(activity);
            }
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d(TAG, "onResume");
        try {
            // The base class runs first; a throw from it also skips the float view and the events
            // below.
            super.onResume(activity);
            SdkCenterManger.getInstance().controlFlowView(activity, true);
            if(upLoadGDT) {
                // The START_APP action is logged on every resume, not only at first launch.
                GDTAction.logAction("START_APP");
            }
            if(uploadKuaiShow){
                TurboAgent.onPageResume(activity);
            }
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        FLogger.d(TAG, "onDestroy");
        super.onDestroy(activity);
        try {
            // The try block logs rather than throws if the receiver was never registered. Release
            // and the uid reset still run only when unregistering works. The uid is cleared
            // through mActivity's default preferences, and commit writes synchronously.
            activity.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(activity);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("qianxi_uid", "");
            editor.commit();
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    protected void loginChannel(final Activity activity, final IloginStateListener listener) {
        // Saved so that logoutChannel and ChangeUserRevice can notify the same listener later.
        this.listener = listener;
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String userName, String userid, String timestamp, String sign, String message) {
                FLogger.d(TAG, "code:" + code + " userid:" + userid + " timer:" + timestamp);
                if (code == 0) {
                    // The map passes uid, time, sign, the channel name and the game id to the
                    // caller, who can check the login.
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    userId = userid;
                    hashMap.put("uid", userid);
                    hashMap.put("time", timestamp);
                    hashMap.put("sign", sign);
                    hashMap.put("channel", getChannelName());
                    hashMap.put("game_id", CommonParams.getInstance().getNafGameId());
                    // Community data is saved before onLoginSuc, using the service channel id if
                    // getCustomerServiceChannelId has run, and null otherwise.
                    SdkCenterManger.getInstance().saveUserdataForCommunity(activity, userName, mCustomerServiceChannelId, userId, sign);
                    listener.onLoginSuc(hashMap, null);
                    // A register event is sent to each enabled library on every successful login,
                    // not only on the first.
                    if(upLoadJrtt) {
                        AppLog.setUserUniqueID(userid);
                        GameReportHelper.onEventRegister("mobile", true);
                    }
                    if(upLoadGDT){
                        GDTAction.setUserUniqueId(userId);
                        ActionUtils.onRegister("Mobile",true);
                    }
                    if(uploadKuaiShow){
                        TurboAgent.onRegister();
                    }
                } else {
                    // On failure, the code and message are merged into one string for the caller.
                    listener.onLoginFailed("code:" + code + " message:" + message);
                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelogin) {
        // The float view is hidden on mActivity and the user data is cleared before the listener
        // hears of the logout. If login never ran, no one is notified.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        SdkCenterManger.getInstance().clearUserData(activity);
        if (listener != null)
            listener.onLogout(isRelogin);
    }


    @Override
    protected void submitChannelData(Activity activity, NafUserExtraData params) {
        // Type 4 reports a level-up, type 3 saves role data to the channel SDK, and type 2 reports
        // role creation. Any other type does nothing.
        switch (params.getDataType()) {
            case 4:
                if(upLoadJrtt) {
                    GameReportHelper.onEventUpdateLevel(params.getRoleLevel());
                }
                break;
            case 3:
                RoleData roleData = new RoleData();
                roleData.setRoleId(params.getRoleId());
                // Numeric fields become strings, so a role level of 12 is stored as "12".
                roleData.setRoleLevel(String.valueOf(params.getRoleLevel()));
                roleData.setRoleName(params.getRoleName());
                roleData.setServerId(String.valueOf(params.getServerId()));
                roleData.setServerName(params.getServerName());
                roleData.setVipLevel(String.valueOf(params.getVip()));
                // userId is the uid from the last successful login; it is null before any login.
                SdkCenterManger.getInstance().saveUserdata(activity, userId, mCustomerServiceChannelId, roleData);
                break;
            case 2:
                if(upLoadJrtt) {
                    GameReportHelper.onEventCreateGameRole(params.getRoleName());
                }
                break;
        }
    }

    @Override
    protected void payChannel(Activity activity, NafPayParams params, IpayListener listener) {

    }


    @Override
    protected boolean exitChannel(Activity activity, final IDialogListener listener) {
        // Code 0 from the exit view confirms, and any other code cancels. The method returns true
        // at once, before the user answers.
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(String msg, int code) {
                FLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }


    /**
     * A null context gives false. Otherwise the orientation is read from mActivity, which must be
     * set already, as initChannel does before calling this.
     */
    protected boolean getLandscape(Context context) {
        boolean result = false;
        if (context == null)
            return false;
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = true;
        }
        return result;
    }

    @Override
    public int getChannelId() {
        HashMap<String, String> sdkParams = AssetUtil.getSDKParams();
        // A missing ks_channel_id gives 0. A value that is not an integer makes Integer.valueOf
        // throw NumberFormatException.
        return sdkParams.get("ks_channel_id") != null ? Integer.valueOf(sdkParams.get("ks_channel_id")) : 0;
    }

    @Override
    public String getChannelName() {
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "1.0";
    }

    @Override
    public void onCreate(Application application) {
        // The channel plugin is set up at the application level, before any activity calls
        // initChannel.
        SdkCenterManger.getInstance().initPluginInApplication(application);
        FLogger.d(TAG, "onCreate onCreate");
    }

    @Override
    public void onAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration config) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void getCustomerServiceChannelId(String customerServiceChannelId) {
        Log.i("channelId", customerServiceChannelId);
        // This value is later passed to the community and role-data saves in loginChannel and
        // submitChannelData.
        mCustomerServiceChannelId = customerServiceChannelId;
    }

    private class ChangeUserRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pay-action broadcast reaches this receiver but is ignored here.
            if (intent.getAction().equals("cn.qianxi.change.user")) {
                FLogger.d(TAG, "ChangeUserRevice onReceive");
                // If login never ran, the broadcast is ignored, and no float view or user data is
                // touched. Otherwise the listener hears of a relogin first.
                if (listener != null) {
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                    SdkCenterManger.getInstance().clearUserData(mActivity);
                }
            }
        }
    }

    @Override
    public List<String> setNeedRequestPermission() {
        List<String> list = new ArrayList<String>();
        // The only permission asked for is external storage write.
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return list;
    }
}
