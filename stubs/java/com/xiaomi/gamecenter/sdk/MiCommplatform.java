package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * STAND-IN for the Xiaomi game-centre SDK entry point (sign-in and billing), which no registry
 * serves. It is not the real SDK and talks to no Xiaomi server:
 * <ul>
 * <li>Init accepts an app info with an app id and key (code 0) and refuses anything else (-1);</li>
 * <li>miLogin signs in the Mi account of this device for that app: uid and session are derived
 * from the app info and ANDROID_ID (code 0); before a successful Init it answers -102;</li>
 * <li>miUniPay answers UNPAID (-18004) unless a test's own call {@link #setPaid(boolean)} says the
 * user paid (0); an order without id or with an amount below 1 yuan, or no sign-in, gets -18003;</li>
 * <li>miAppExit asks the user in a dialog (10001 exit, 10000 stay), or answers the choice a test
 * set with {@link #setExitChoice(Integer)}.</li>
 * </ul>
 */
public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();
    private static boolean paid = false;
    private static Integer exitChoice = null;
    private Context context;
    private MiAppInfo appInfo;
    private MiAccountInfo account;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** Test switch: true makes miUniPay answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test switch: a code answers miAppExit without the dialog; null shows the dialog. */
    public static void setExitChoice(Integer code) {
        exitChoice = code;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        boolean ok = appInfo != null && !TextUtils.isEmpty(appInfo.getAppId()) && !TextUtils.isEmpty(appInfo.getAppKey());
        instance.context = context.getApplicationContext();
        instance.appInfo = ok ? appInfo : null;
        Log.i(TAG, "Init appId=" + (appInfo == null ? null : appInfo.getAppId()) + " ok=" + ok);
        listener.finishInitProcess(new ArrayList<String>(), ok ? 0 : -1);
    }

    public void onMainActivityCreate(Activity activity) {
        Log.i(TAG, "onMainActivityCreate " + activity);
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = new BigInteger(md5(appInfo.getAppId() + ":" + androidId).substring(0, 12), 16).toString();
        String session = md5(appInfo.getAppId() + appInfo.getAppKey() + uid + System.currentTimeMillis());
        account = new MiAccountInfo(uid, session);
        listener.finishLoginProcess(0, account);
    }

    public void submitRoleData(Activity activity, RoleData data) {
        Log.i(TAG, "submitRoleData " + data);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        boolean valid = account != null && !TextUtils.isEmpty(buyInfo.getCpOrderId()) && buyInfo.getAmount() >= 1;
        int code = !valid ? -18003 : paid ? 0 : -18004;
        Log.i(TAG, "miUniPay order=" + buyInfo.getCpOrderId() + " amount=" + buyInfo.getAmount() + " code=" + code);
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        if (exitChoice != null) {
            listener.onExit(exitChoice);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10001);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(10000);
                    }
                })
                .show();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
