/*
 * Adapts the MiCommplatform game SDK to the AbsChannelSdk contract: it reports a fixed channel id,
 * name and version, and runs init, login, role-data submission, payment and exit through
 * MiCommplatform, mapping each platform result code onto the shared listener callbacks. Init is a
 * two-step handshake. onCreate starts the platform init when the application starts, and
 * initChannel arrives later from the activity; the flag initSuccess records whichever came first
 * so that the second one reports success. The first login listener is kept for logout, and
 * onDestroy releases the platform before the base class.
 */
package ks.sdk.channel.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.List;

import ks.sdk.common.abs.AbsChannelSdk;
import ks.sdk.common.abs.innercallbacks.IDialogListener;
import ks.sdk.common.abs.innercallbacks.IinitListener;
import ks.sdk.common.abs.innercallbacks.IloginStateListener;
import ks.sdk.common.abs.innercallbacks.IpayListener;
import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.shell.callback.IActivityCallback;
import ks.sdk.shell.callback.IAppication;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

public class XiaoMi extends AbsChannelSdk implements IActivityCallback, IAppication {

    /**
     * Stored by initChannel so that finishInitProcess, if it arrives afterwards, can report
     * success through it.
     */
    private IinitListener iinitListener;
    private MiAppInfo appInfo;
    /**
     * Despite its name, this is set by whichever of finishInitProcess and initChannel runs first;
     * the second one sees true and reports init success. Nothing in this class sets it back to
     * false.
     */
    private boolean initSuccess;

    @Override
    public int getChannelId() {
        return 11;
    }

    @Override
    public String getChannelName() {
        return "mi";
    }

    @Override
    public String getChannelVersion() {
        return "3.1.2";
    }

    @Override
    public void onCreate(Application application) {
        // Both values come from the SDK params asset, and only the text after the first "+" is
        // used, so "ab+123" yields "123". A value with no "+" is used whole, since indexOf returns
        // -1 and the substring then starts at 0.
        String appid = AssetUtil.getSDKParams().get("naf_xiaomi_appID");
        String appKey = AssetUtil.getSDKParams().get("naf_xiaomi_appKey");
        FLogger.e("naf_sdk", appid.substring(appid.indexOf("+") + 1));
        appInfo = new MiAppInfo();
        appInfo.setAppId(appid.substring(appid.indexOf("+") + 1));
        appInfo.setAppKey(appKey.substring(appKey.indexOf("+") + 1));
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> list, int code) {
                // The result code and list are only logged; whether success is reported here
                // depends on the flag alone.
                FLogger.e("naf_sdk", code + "=========" + list);
                // Init success is reported only once both the SDK init and initChannel have happened
                if (initSuccess) {
                    notifyInitSuccess();
                } else {
                    initSuccess = true;
                }
            }

            @Override
            public void onMiSplashEnd() {
            }
        });
    }

    @Override
    public void initChannel(Activity activity, IinitListener listener) {
        this.iinitListener = listener;
        // Reached when the platform init has already finished: success is reported here with this
        // activity, and the platform is told the main activity exists.
        if (initSuccess) {
            listener.initSuc(null);
            MiCommplatform.getInstance().onMainActivityCreate(activity);
        } else {
            // The platform init has not finished yet, so finishInitProcess will find the flag set
            // and call notifyInitSuccess.
            initSuccess = true;
        }
    }

    /**
     * Only reached from finishInitProcess once initChannel has already stored iinitListener; the
     * activity is the one initModule kept.
     */
    private void notifyInitSuccess() {
        iinitListener.initSuc(null);
        MiCommplatform.getInstance().onMainActivityCreate(getActivity());
    }

    private IloginStateListener iloginStateListener;

    @Override
    protected void loginChannel(Activity activity, IloginStateListener listener) {
        // Only the first listener is kept, for logoutChannel; the login result below still goes to
        // the listener passed to this call.
        if (iloginStateListener == null) {
            iloginStateListener = listener;
        }
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    // This code produces no callback at all, so the caller gets neither success
                    // nor failure for it.
                    case -18006:
                        break;
                    case -102:
                        listener.onLoginFailed("code:" + code + " ====== message:");
                        break;
                    case -12:
                        listener.onLoginFailed("code:" + code + " ====== message:");

                        break;
                    case 0:
                        // On code 0 the account's uid and session id are handed to the listener on
                        // the UI thread, under the keys "uid" and "session".
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> loginInfo = new HashMap<>();
                                loginInfo.put("uid", miAccountInfo.getUid());
                                loginInfo.put("session", miAccountInfo.getSessionId());
                                listener.onLoginSuc(loginInfo, null);
                            }
                        });
                        break;
                    default:
                        listener.onLoginFailed("code:" + code + " ====== message:");
                        break;
                }
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelogin) {
        // This uses the listener stored by the first loginChannel call, so a login must have
        // happened before logout.
        iloginStateListener.onLogout(isRelogin);
    }

    @Override
    protected void submitChannelData(Activity activity, NafUserExtraData params) {
        // Copies the game's role data into the platform's RoleData. The numeric level and server
        // id become strings, and both zone fields get the same fixed text.
        RoleData data = new RoleData();

        data.setLevel(String.valueOf(params.getRoleLevel()));
        data.setRoleId(params.getRoleId());
        data.setRoleName(params.getRoleName());
        data.setServerId(String.valueOf(params.getServerId()));
        data.setServerName(params.getServerName());
        data.setZoneId("\u65e0");
        data.setZoneName("\u65e0");

        MiCommplatform.getInstance().submitRoleData(activity, data);
    }

    @Override
    protected void payChannel(Activity activity, NafPayParams params, IpayListener listener) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The server-side order id becomes the platform's CP order id. The amount is the total
        // price divided by 100, so a price of 600 becomes 6.
        miBuyInfo.setCpOrderId(params.getNafOrder().getOrder_id());
        miBuyInfo.setCpUserInfo("cpUserInfo");
        miBuyInfo.setAmount(params.getTotalPrice() / 100);
        // Balance, VIP, level, party and role details are sent to the platform as a Bundle of
        // strings attached as extra info.
        Bundle mBundle = new Bundle();
        mBundle.putString("balance", String.valueOf(params.getRemainCoinNum()));
        mBundle.putString("vip", params.getVip());
        mBundle.putString("lv", String.valueOf(params.getRoleLevel()));
        mBundle.putString("partyName", params.getPartyName());
        mBundle.putString("roleName", params.getRoleName());
        mBundle.putString("roleId", params.getRoleId());
        mBundle.putString("serverName", params.getServerName());
        miBuyInfo.setExtraInfo(mBundle);
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {

                FLogger.e("naf_sdk", "Pay===============>" + code);
                switch (code) {
                    // Only code 0 reports success. -18006 produces no callback, and every other
                    // code reports failure with a null message.
                    case 0:
                        listener.onPaySuc(null);
                        break;
                    case -18004:
                        listener.onPayFail(null);
                        break;
                    case -18003:
                        listener.onPayFail(null);
                        break;
                    case -18006:
                        break;
                    default:
                        listener.onPayFail(null);
                        break;
                }
            }
        });
    }

    @Override
    protected boolean exitChannel(Activity activity, final IDialogListener listener) {

        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Only code 10001 goes ahead with the exit: the dialog listener is told, then the
                // process kills itself. Any other code leaves the game running and calls nothing.
                if (code == 10001) {
                    listener.clickConfirm();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Returns true whatever the outcome, since the outcome is decided later in the callback.
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfiguration) {
    }

    @Override
    public void onStart(Activity activity) {
        FLogger.e("naf_sdk", "onStart");
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.e("naf_sdk", "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.e("naf_sdk", "onResume");
    }

    @Override
    public void onNewIntent(Activity activity, Intent newIntent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStop(Activity activity) {
        FLogger.e("naf_sdk", "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        FLogger.e("naf_sdk", "onDestroy");
        // The platform is released before the base class's onDestroy runs.
        MiCommplatform.getInstance().onMainActivityDestory();
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        FLogger.e("naf_sdk", "onRestart");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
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
}
