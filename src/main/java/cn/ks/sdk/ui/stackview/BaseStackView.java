/*
 * Base for the SDK's stacked login and registration screens: it holds a screen's root View and
 * gives subclasses shared handling for server replies, input checks, the verification-code
 * countdown, and the real-name and notice prompts. A login or register reply goes into
 * dealLoginOrRegisterResult, which decrypts it with decryptResponseResult and stores it through
 * ApiClient. It then either hands off to a real-name step, or toasts success and calls
 * notifyLoginSuccess. Follow-up screens are requested by passing a fresh View tagged 19, 20, 22 or
 * 23 to the caller's click listener. State is shared through static fields of QianxiService
 * (session, init result, callbacks, visitor timer) and through the static waitTime counter.
 */
package cn.ks.sdk.ui.stackview;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ks.sdk.QianxiService;
import cn.ks.sdk.SdkCenterManger;
import cn.ks.sdk.api.ApiClient;
import cn.ks.sdk.entry.LoginNotice;
import cn.ks.sdk.ui.BindAccountDialog;
import cn.ks.sdk.ui.TipsDialog;
import cn.ks.sdk.util.DialogHelper;
import cn.ks.sdk.util.EncoderUtil;
import cn.ks.sdk.util.Encryption;
import cn.ks.sdk.util.ResIdManger;
import cn.ks.sdk.util.SpUtils;
import cn.ks.sdk.util.StrUtil;
import cn.ks.sdk.util.ToastUitl;
import cn.ks.sdk.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.common.utils.misc.UIUtil;
import ks.sdk.shell.proxy.NafCommonSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 堆栈的基类View
 */
public class BaseStackView {

    /**
     * Root view of the screen: the inflated layout with the Activity constructor, or a blank View
     * with the Context constructor.
     */
    public View  contentView;
    /**
     * Set only by the Activity constructor; it stays null when the Context constructor is used.
     */
    private FragmentManager fragmentManager;
    /**
     * Seconds left on the verification-code countdown. It is static, so every instance and every
     * call to setWaitTime shares one counter, which starts at and is reset to 60.
     */
    private static int waitTime = 60;

    /**
     * code_sign from the last successful send-code reply, stored by dealSendCode for use by
     * subclasses.
     */
    protected String sign;
    protected String timeout;

    /**
     * Looks up the layout by its resource name in the Activity's own package and inflates it.
     */
    public BaseStackView(Activity context,String layoutName) {
        initView(context,layoutName);
    }

    /**
     * Builds no layout; contentView is an empty View and fragmentManager stays null.
     */
    public BaseStackView(Context context) {
        contentView = new View(context);
    }

    private void initView(Activity context,String layoutName) {
        // getIdentifier returns 0 for an unknown layout name, and inflating id 0 throws
        // Resources.NotFoundException. The null parent means the root's layout params from XML are
        // not applied.
        contentView = LayoutInflater.from(context)
                .inflate(context.getResources().getIdentifier(layoutName,"layout",context.getPackageName()), null);
        fragmentManager = context.getFragmentManager();
    }

    /**
     * Handles a raw login or register reply; logReg selects the flow, from 0 through 8. Returns
     * true when control moved on to a real-name step or to success; returns false on an empty
     * reply, a JSON error or a missing session.
     */
    protected boolean dealLoginOrRegisterResult(int logReg, final Activity context, String result, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(result)) {
            try{
                // The reply must have the shape data.d plus data.ts; a missing key throws
                // JSONException, which skips to the failure toast below.
                String decryptResult = decryptResponseResult(result);
                ApiClient.getInstance(context).saveData(logReg,decryptResult);

                // If saveData left no session there is nothing to report, so this returns false
                // without any toast.
                if(QianxiService.mSession == null){
                    return false;
                }

                switch (logReg){
                    case 0 :
                    case 2 :
                    case 6:
                        // Any non-zero login real-name setting sends the user to the tag-23 step
                        // and skips the success toast. The success path is reached later, for
                        // example from the cancel button in showLoginRealName.
                        if(QianxiService.mSession.loginRealNameCfg != 0){
                            dealLoginRealName(context,onClickListener);
                            return true;
                        }
                        break;
                    case 1:
                    case 3:
                        // With register UI setting 2, the stored counter log2_8 is incremented
                        // (for example from 3 to 4) and the tag-19 real-name screen is requested.
                        // This check takes priority over the login real-name setting.
                        if(QianxiService.initResult!= null &&  QianxiService.initResult.getRegUiCfg() == 2){
                            int log2_8 = SpUtils.getIntValue(context,"log2_8");
                            log2_8 = log2_8 + 1;
                            SpUtils.setIntValue(context,"log2_8",log2_8);
                            dealRealName(1,context,onClickListener);
                            return true;
                        }else if(QianxiService.mSession.loginRealNameCfg != 0){
                            dealLoginRealName(context,onClickListener);
                            return true;
                        }
                        break;
                    case 7 :
                    case 8 :
                        // 游客到达停留时间后提示绑定账号
                       final JSONObject jsonObject = new JSONObject(decryptResult);
                       int stayTime = 0;
                       // A negative utma_stay_time leaves stayTime at 0, so the prompt fires
                       // almost at once. A missing key throws JSONException, and the failure toast
                       // is shown even though saveData has already stored the reply.
                       if(jsonObject.getInt("utma_stay_time")>=0){
                           stayTime = jsonObject.getInt("utma_stay_time");
                       }
                        FLogger.e("qianxi_sdk",stayTime+"");
                        // The timer is kept in a static field so other code can cancel it before
                        // it fires. The delay is in milliseconds, so a stay time of 300 gives
                        // 300000 ms.
                        QianxiService.visitorLimitTimer = new Timer();
                        QianxiService.visitorLimitTimer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           // Timer tasks run on a background thread, so the dialog
                                           // is built on the UI thread through UIUtil.runUI.
                                           UIUtil.runUI(context, new Runnable() {
                                               @Override
                                               public void run() {
                                                   // Cancelling and clearing the shared timer makes the
                                                   // prompt fire once and shows other code that no
                                                   // limit is pending.
                                                   if(QianxiService.visitorLimitTimer != null){
                                                       QianxiService.visitorLimitTimer.cancel();
                                                       QianxiService.visitorLimitTimer = null;
                                                   }
                                                   // The dialog uses the SDK-wide context, not the
                                                   // login Activity, because notifyLoginSuccess may
                                                   // already have finished that Activity by the time
                                                   // this runs.
                                                   TipsDialog dialog = new TipsDialog(SdkCenterManger.getInstance().getContext(),false,true);
                                                   dialog.setTitleText(SdkCenterManger.getInstance().getContext().getResources().getString(ResUtils.getInstance().getStringResByName( "ks_GameNotice")));
                                                   dialog.setContentText(SdkCenterManger.getInstance().getContext().getResources().getString(ResUtils.getInstance().getStringResByName( "ks_game_limit_content")));
                                                   dialog.setActionText(SdkCenterManger.getInstance().getContext().getResources().getString(ResUtils.getInstance().getStringResByName( "ks_bind_account")));
                                                   dialog.setCancelText(SdkCenterManger.getInstance().getContext().getResources().getString(ResUtils.getInstance().getStringResByName( "ks_exit_game")));

                                                   dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                                                       @Override
                                                       public void onConfirm() {
                                                           BindAccountDialog dialog = new BindAccountDialog(SdkCenterManger.getInstance().getContext());
                                                           dialog.show();
                                                       }
                                                   });
                                                   dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                                                       @Override
                                                       public void onCancel() {
                                                           //退出游戏
                                                           NafCommonSdk.getInstance().nafLogout(SdkCenterManger.getInstance().getContext(), true);
                                                       }
                                                   });
                                                   dialog.show();
                                               }
                                           });
                                       }
                               }, stayTime * 1000);
                        break;
                    default:
                        break;
                }

                // Reached only by flows that did not hand off to a real-name step; this toasts and
                // then calls notifyLoginSuccess.
                toastSuccessResult(logReg,context,onClickListener);

                return true;
            }catch (JSONException e){
                FLogger.e("qianxi_sdk",e.toString());
            }

        }
        // Also reached after a JSONException, so a reply that is present but malformed gets the
        // failure toast with its server message if one can be read.
        toastFailedResult(logReg, context, result);
        return false;
    }

    /**
     * Builds the failure text from an optional network-error prefix, the flow-specific message,
     * and the server's msg field. Example: logReg 0 with reply {"msg":"x"} gives the
     * ks_AccountLoginFail text followed by ", x".
     */
    private void toastFailedResult(int logReg, Activity context, String result) {
        StringBuilder toastMessage = new StringBuilder();
        // An empty or null reply is treated as a network failure and the network-error text goes
        // first.
        if (TextUtils.isEmpty(result)) {
            toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_NetworkAbnormal")));
        }

        String msg = "";
        try {
            // Reads msg from the raw, undecrypted reply. A null or empty reply becomes "", which
            // fails to parse, so msg stays empty.
            JSONObject obj = new JSONObject(result == null ? "" : result);
            msg = ", " + obj.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (logReg) {
            case 0:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountLoginFail")));
                break;
            case 2:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberLoginFail")));
                break;
            case 1:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountRegisterFail")));
                break;
            case 3:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberRegisterFail")));
                break;
            case 4:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountAuthenticationRegisterFail")));
                break;
            case 5:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberAuthenticationRegisterFail")));
                break;
            case 6:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AutoLoginFail")));
                break;
            case 7:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_VisitorRegisterFail")));
                break;
            case 8:
                toastMessage.append(context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_VisitorLoginFail")));
                break;
            // An unknown logReg adds no flow text; only the prefix and msg remain.
            default:
                break;
        }
        ToastUitl.ToastMessage(context,toastMessage.append(msg).toString());
    }

    // toast of login success and jump into function
    private void toastSuccessResult(int logReg,Activity context, View.OnClickListener onClickListener) {
        // Stays empty for an unknown logReg, so an empty toast is shown.
        String toastMessage = "";
        switch (logReg) {
            case 0:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountLoginSuccess"));
                break;
            case 2:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberLoginSuccess"));
                break;
            case 1:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountRegisterSuccess"));
                break;
            case 3:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberRegisterSuccess"));
                break;
            case 4:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AccountAuthenticationRegisterSuccess"));
                break;
            case 5:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberAuthenticationRegisterSuccess"));
                break;
            case 6:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_AutoLoginSuccess"));
                break;
            // Visitor register (7) and visitor login (8) share the same success text.
            case 8:
            case 7:
                toastMessage = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_VisitorLoginSuccess"));
                break;
            default:
                break;
        }

        ToastUitl.ToastMessage(context, toastMessage);

        notifyLoginSuccess(context, onClickListener);
    }

    /**
     * Reports success to the host through the static loginCallBack with code 0 and the session's
     * user data, then either requests the login notice or closes the login Activity.
     */
    public void notifyLoginSuccess(Activity context, View.OnClickListener onClickListener) {

        if(QianxiService.mSession != null){
            // oldId is turned into a String by concatenation before it is passed to the callback.
            QianxiService.loginCallBack.callback(0, QianxiService.mSession.userName, QianxiService.mSession.oldId + ""
                    , QianxiService.mSession.timestamp,QianxiService.mSession.sign
                    , context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_LoginSuccess")));
            QianxiService.isLogin = true;
        }
        //成功回调 加入实名信息
        if(QianxiService.mSession != null && QianxiService.mSession.realNameStatus == 1){
            if(QianxiService.commonCallBack != null){
                QianxiService.commonCallBack.realNameOnFinish(QianxiService.mSession.age);
            }
        }

        // On the notice path the Activity is not finished here; showLoginNotice finishes it when
        // the dialog is confirmed or closed.
        if (QianxiService.initResult != null && QianxiService.initResult.getLoginNotice() != null) {
            dealLoginNotice(context, onClickListener);
        } else {
            // 直接关闭登录界面
            context.finish();
        }
    }

    /**
     * Requests the notice screen by clicking a throwaway View tagged 22 through the caller's
     * listener, so the listener sees the same tag scheme as the other steps.
     */
    private void dealLoginNotice(Activity context,View.OnClickListener onClickListener) {
        View view = new View(context);
        view.setTag(22);
        view.setOnClickListener(onClickListener);
        view.performClick();
    }

    /**
     * Does nothing when the init result has no login notice. In that case the Activity is left
     * open, because only the dialog's buttons finish it.
     */
    public void showLoginNotice(final Activity context) {
        if (QianxiService.initResult != null && QianxiService.initResult.getLoginNotice() != null) {
            // Logs the notice view with type 0, the notice id, and the session id, or 0 when there
            // is no session.
            ApiClient.getInstance(context).sendNoticeLog(0, QianxiService.initResult.getLoginNotice().getId(),
                    QianxiService.mSession != null ? QianxiService.mSession.sessionId : 0);
            String actionText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_Accept"));
            LoginNotice loginNotice = QianxiService.initResult.getLoginNotice();
            // This dialog has no cancel button, so confirming and closing are the only ways out,
            // and both finish the Activity.
            TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoCancel(context, loginNotice.getTitle(), loginNotice.getContent(),
                    actionText);
            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    context.finish();
                }
            });
            tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
                @Override
                public void onClose() {
                    context.finish();
                }
            });
        }
    }

    /**
     * Expects {"data":{"d":..., "ts":...}}. The key comes from the encodeByMD5 result of ts,
     * written twice in a row and passed through StrUtil.getEvenStr; d is then decrypted with that
     * key. It is static so it can also be called without an instance.
     */
    public static String decryptResponseResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        JSONObject data = object.getJSONObject("data");
        String encryptedData = data.getString("d");
        String ts = data.getString("ts");
        ts = EncoderUtil.encodeByMD5(ts);
        String key = StrUtil.getEvenStr(ts + ts);
        return Encryption.decrypt(encryptedData, key);
    }

    /**
     * Checks run in this order and stop at the first failure, with one toast each: both fields
     * present, no leading underscore, username rules, password rules. Returns true only if all
     * pass.
     */
    public static boolean userNameAndPasswordValidation(int logReg, Activity context, String userName, String password) {
        boolean validation = false;
        // If either field is empty the same ks_PasswordCannotBeEmpty toast is shown, even when
        // only the username is missing.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            if ("_".equals(String.valueOf(userName.charAt(0)))) {
                ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_UserNameCannotStartWith_")));
            } else {
                // logReg 0 uses the login username rules; any other value uses the register rules.
                if (logReg == 0) {
                    validation = Utils.usernameValidationForLogin(userName);
                } else {
                    validation = Utils.usernameValidationForRegister(userName);
                }
                if (!validation) {
                    ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_TheUserNameNeedsToBe5_20LettersOrNumbers")));
                    // Returns early, so the password is not checked and only one toast is shown.
                    return validation;
                }
                if (!Utils.passwordValidation(password)) {
                    ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PassWordNeedsToBe6_20LettersOrNumbers")));
                    validation = false;
                }
            }
        } else {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PasswordCannotBeEmpty")));
        }
        return validation;
    }

    /**
     * Returns true only for a non-empty number that passes Utils.phoneValidation; otherwise it
     * toasts the first problem found.
     */
    protected boolean phoneValidation(Activity context, String phoneNumber) {
        boolean validation = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberCannotBeEmpty")));
        } else if (!Utils.phoneValidation(phoneNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberFormatWrong")));
        } else {
            validation = true;
        }
        return validation;
    }

    /**
     * The empty checks come before the format check. The code is only checked for being non-empty,
     * so its format is not validated here.
     */
    protected boolean phoneAndCodeValidation(Activity context, String phoneNumber, String verificationCode) {
        boolean validation = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberCannotBeEmpty")));
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_VerificationCodeCannotBeEmpty")));
        } else if (!Utils.phoneValidation(phoneNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_PhoneNumberFormatWrong")));
        } else {
            validation = true;
        }
        return validation;
    }

    /**
     * Checks run in order: name present, ID present, ID format. Only the first failure is toasted.
     */
    protected boolean realNameAndIdNumberValidation(Activity context, String realName, String idNumber) {
        boolean validation = false;
        if (TextUtils.isEmpty(realName)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_NameCannotBeEmpty")));
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_IDNumberCannotBeEmpty")));
        } else if (!Utils.idNumberValidation(idNumber)) {
            ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_IDNumberFormatWrong")));
        } else {
            validation = true;
        }
        return validation;
    }

    /**
     * Disables the get-code button and shows a per-second countdown. The first tick after 1000 ms
     * shows 59s, and on the 60th tick waitTime reaches 0, is reset to 60, and the button is
     * restored.
     */
    protected void setWaitTime(final TextView getCode) {
        getCode.setTextColor(Color.parseColor("#a9aba9"));
        getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "qianxi_gray_shape"));
        getCode.setClickable(false);
        getCode.setText(getCode.getContext().getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_Wait")) + waitTime + "s");
        // The runnable posts itself again each second until the count runs out, so the chain runs
        // for as long as the view is attached.
        getCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                waitTime--;
                if (waitTime <= 0) {
                    // The counter is reset before the button is re-enabled, so the next press
                    // starts again from 60.
                    waitTime = 60;
                    getCode.setText(getCode.getContext().getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_GetVerificationCode")));
                    getCode.setClickable(true);
                    getCode.setTextColor(getCode.getResources().getColorStateList(ResIdManger.getResId(getCode.getContext(), "drawable", "qianxi_text_color_5_selector")));
                    getCode.setBackgroundResource(ResIdManger.getResId(getCode.getContext(), "drawable", "qianxi_org_gray_shape"));
                } else {
                    getCode.setText(getCode.getContext().getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_Wait")) + waitTime + "s");
                    getCode.postDelayed(this, 1000);
                }
            }
        }, 1000);
        // This toast is shown at once when the countdown starts, not when it ends.
        ToastUitl.ToastMessage(getCode.getContext(), getCode.getContext().getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_SendVerificationCodeSuccess")));
    }

    //　登陆完成后，按实名配置（1.强制实名　2.可跳过实名）分别提示弹框
    public void showLoginRealName(final Activity context,View.OnClickListener onClickListener) {
        // These strings are resolved before the session check, and the method returns without
        // showing anything when there is no session.
        String titleText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_FillUserProfilePlease"));
        String contentText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_Need"));
        String content1 = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_ValidID"));
        String content2 = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_FillOutUserProfile"));
        if(null == QianxiService.mSession) {
            return;
        }
        // Only settings 1 and 2 show a dialog; any other value returns without showing a dialog or
        // finishing login.
        int realNameCfg = QianxiService.mSession.loginRealNameCfg;
        if(realNameCfg == 1){
            // 强制实名：只有确认按钮
            String actionText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_FillRealNameInformation"));
            TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(context,titleText, contentText, actionText);
            dialog.setContent1Text(content1);
            dialog.setContent2Text(content2);

            dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    dealRealName(2, context, onClickListener);
                }
            });
        }else if(realNameCfg == 2){
            // 可跳过实名：取消后直接完成登录
            String actionText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_FillUserProfile"));
            String cancelText = context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_RemindMeNextTime"));
            TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(context,titleText, contentText, actionText,cancelText);
            dialog.setContent1Text(content1);
            dialog.setContent2Text(content2);

            dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                @Override
                public void onConfirm() {
                    dealRealName(2, context, onClickListener);
                }
            });

            dialog.setOnCancelListener(new TipsDialog.TipsCancelListener(){
                @Override
                public void onCancel() {
                    // Skipping completes login directly, without any real-name step.
                    notifyLoginSuccess(context, onClickListener);
                }
            });
        }
    }

    /**
     * type 1 requests the screen tagged 19 and any other value requests tag 20. It is static so it
     * can be called without an instance.
     */
    public static void dealRealName(int type,Activity context,View.OnClickListener onClickListener) {
        View view = new View(context);
        if(type == 1){
            view.setTag(19);
        }else{
            view.setTag(20);
        }
        view.setOnClickListener(onClickListener);
        view.performClick();
    }

    /**
     * Requests the login real-name step by clicking a throwaway View tagged 23 through the
     * caller's listener.
     */
    protected void dealLoginRealName(final Activity context, View.OnClickListener onClickListener){
        View loginRealName = new View(context);
        loginRealName.setTag(23);
        loginRealName.setOnClickListener(onClickListener);
        loginRealName.performClick();
    }

    /**
     * On success this stores code_sign and timeout for later requests, then starts the countdown.
     * Any JSONException falls through to the failure toasts.
     */
    protected void dealSendCode(Activity context,String result,TextView getCode){
        try {
            // Reassigns result only if decryption succeeds. When decryption throws, the catch
            // below still parses the raw reply; when a later key is missing, it parses the
            // decrypted text.
            result = decryptResponseResult(result);
            JSONObject object = new JSONObject(result);
            sign = object.getString("code_sign");
            timeout = object.getString("timeout");
            setWaitTime(getCode);
        } catch (JSONException e) {
            e.printStackTrace();
            String msg = "";
            try {
                // An empty reply fails to parse here, so msg stays "" and the network toast is
                // chosen below.
                JSONObject obj = new JSONObject(result);
                msg = ", " + obj.getString("msg");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The empty-reply check comes after the msg attempt, so the network toast never
            // carries a server message.
            if (TextUtils.isEmpty(result)) {
                ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_NetworkAbnormalSendMsgFail")));
            } else {
                ToastUitl.ToastMessage(context, context.getResources().getString(cn.ks.sdk.util.ResUtils.getInstance().getStringResByName( "ks_SendVerificationCodeFail"))+msg);
            }
        }
    }
}
