/*
 * Declares the model, view and presenter contracts for a channel SDK. The model makes server calls
 * and reports through the generic OnGetListener callbacks. The view performs channel and UI
 * actions and receives outcomes through methods that mostly come in success and failure pairs. The
 * presenter exposes the entry points that take an Activity and, for server work, an
 * ICommonInterface that matches the model's parameters. AbsChannelModelImpl in the same package
 * implements the model.
 */
package ks.sdk.common.abs;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import ks.sdk.common.abs.innercallbacks.IinitListener;
import ks.sdk.common.abs.innercallbacks.IloginStateListener;
import ks.sdk.common.abs.innercallbacks.IverifyListener;
import ks.sdk.common.api_new.request.InitParams;
import ks.sdk.common.api_new.request.LoginParams;
import ks.sdk.common.api_new.request.OrderParams;
import ks.sdk.common.api_new.request.SubmitDataParams;
import ks.sdk.common.api_new.request.SupportQuestionPararms;
import ks.sdk.common.api_new.response.DowntimeResponse;
import ks.sdk.common.api_new.response.InitResponse;
import ks.sdk.common.api_new.response.IsSupportQuestionnaireResponse;
import ks.sdk.common.api_new.response.LoginResponse;
import ks.sdk.common.api_new.response.SubmitDataResponse;
import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.bean.IResponse;
import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

public interface AbsChannelContract {
    /**
     * model中获取reponse的回调
     */
    interface OnGetListener<T> {
        //获取成功
        void onGetSuccess(T t);

        //获取失败
        void onGetFail(String str);
    }

    /**
     * model中获取reponse的包含特殊情况的回调
     */
    interface OnGetListenerWithSpecial<T> {
        //获取成功
        void onGetSuccess(T t);

        //获取失败
        void onGetFail(String str);

        //特殊情况
        void onSpecial(T t);
    }

    interface AbsChannelModel {

        /**
         * Takes a raw OnGetListener. AbsChannelModelImpl passes a DowntimeResponse to onGetSuccess
         * and an empty string to onGetFail.
         */
        void connectServer(OnGetListener onGetListener);

        void initNaf(ICommonInterface iCommonInterface, InitParams initParams, OnGetListener<InitResponse> listener);

        void loginVerify(ICommonInterface commonInterface, LoginParams loginParams, OnGetListener<LoginResponse> listener);

        void submitData(ICommonInterface commonInterface, SubmitDataParams submitDataParams, int type, OnGetListener<SubmitDataResponse> listener);

        /**
         * orderClass names the IOrder class expected back. The special callback gives a third
         * outcome besides success and failure.
         */
        void order(ICommonInterface commonInterface, OrderParams orderParams, Class<? extends IOrder> orderClass, OnGetListenerWithSpecial<IOrder> listener);

        void analogPay(ICommonInterface commonInterface, OrderParams orderParams, OnGetListenerWithSpecial<IResponse> listener);

        void isSupportQuestionnaire(SupportQuestionPararms supportQuestionPararms, OnGetListener<IsSupportQuestionnaireResponse> listener);

        /**
         * 检测维护时间
         */
        void checkDownTime(String start_time, String end_time, OnGetListener<Boolean> listener);

        /**
         * AbsChannelModelImpl stores the guide info as JSON in shared preferences under
         * "guideInfo", and cleanGuideInfo overwrites that same key with an empty string.
         */
        void saveGuideInfo(Context context, GuideInfo guideInfo);

        void cleanGuideInfo(Context context);
    }

    /**
     * Holds both the channel actions to perform and the outcome callbacks for init, login, data
     * submission, ordering and payment, most of them paired, for example initNafSuccess with
     * initNafFail.
     */
    interface AbsChannelView {

        void initChannel(Activity activity, IinitListener initListener);

        void onLoginChannel(Activity activity, IloginStateListener listener);

        void showLoginDialog();

        void OnSubmitChannelData(Activity activity, NafUserExtraData params);

        /**
         * Channel payment reports through the presenter's PayListener type rather than
         * IpayListener. payByH5 is a second payment path that takes an array of payment strings.
         */
        void payByChannel(Activity activity, NafPayParams params, AbsChannelPersenterImpl.PayListener listener);

        void payByH5(Activity activity, String[] payInfo);

        void connectServer();

        void connectServerSuccess(DowntimeResponse downtime);

        void connectServerFail(String message);

        void initFailed(String msg);

        void initSuccess(InitResponse initResponse);

        void initNafFail(String msg);

        void needUpdate(InitResponse initResponse);

        void initNafSuccess(InitResponse initResponse);

        void showToast(Activity activity, String text);

        /**
         * The channel's login map and the IverifyListener are passed together, so that server
         * verification can report back through that same listener.
         */
        void onChannelLoginSuccess(Map<String, String> loginInfo, IverifyListener listener);

        void onChannelLoginFail(String error);

        void onLoginVerifySuccess(LoginResponse result, IverifyListener listener);

        void onLoginVerifyFail(String error);

        /**
         * isRelogin is carried through to onChannelLogoutSuccess.
         */
        void OnLogoutChannel(Activity activity, boolean isRelogin);

        void onChannelLogoutSuccess(boolean isRelogin);

        void onSubmitDataSuccess(Activity activity, SubmitDataResponse result, NafUserExtraData params);

        void supportQuestionnaire(IsSupportQuestionnaireListener questionnaireListener);

        void notSupportQuestionnaire(String msg, IsSupportQuestionnaireListener questionnaireListener);

        void onSubmitDataFail(String error);

        void startDialogService();

        /**
         * Receives the server's order response together with the original pay params.
         */
        void orderSuccess(Activity activity, IOrder orderResponse, NafPayParams params);

        void orderFail(Activity activity, String message);

        void onPaySuccess(String message);

        void onPayFail(String message);

        void setCustomerServiceChannelId(String ccphinChannelId);

        void showDowntimeDialog(String message);

        void showRemainingTimeDialog(String message);

        void startCountDownTime(long time, String nextAllowTime);

        void showRealNameDialog(Activity activity);

        void showLimitDialog(Activity activity, String errorMsg);

        void setGuideInfo(GuideInfo guideInfo);

        void showForceLogoutDialog(Activity activity, String time);

        void changeLanguage(String flag);
    }

    /**
     * loginVerify carries the IverifyListener that the view's login callbacks also receive;
     * initNaf and loginVerify take the raw key-value maps from the channel or the app.
     */
    interface AbsChannelPersenter {
        void initModule(Activity activity, INafsdkListener iNafsdkListener);
        void loginChannel(Activity activity);
        void submitChannelData(Activity activity, NafUserExtraData params, String uid, ICommonInterface iCommonInterface);
        void selectPayChannel(Activity activity,ICommonInterface commonInterface, NafPayParams params, String uid);

        void connectServer(Activity activity);

        void checkChannel(Activity activity);

        void initNaf(Activity activity, ICommonInterface commonInterface, Map<String, String> appData);
        void loginVerify(Activity activity, ICommonInterface commonInterface, Map<String, String> loginData, IverifyListener listener);

        void logoutChannel(Activity activity, boolean isRelogin);

        /**
         * orderClass is passed on so that the model can return the caller's own IOrder subtype.
         */
        void order(Activity activity, NafPayParams nafPayParams, OrderParams orderParams, ICommonInterface commonInterface, Class<? extends IOrder> orderClass);

        void isSupportQuestionnaire(String channelId, String roleLevel, String roleId, IsSupportQuestionnaireListener questionnaireListener);

        void saveGuideInfo(Activity activity, GuideInfo guideInfo);

        void cleanGuideInfo(Activity activity);

        void showForceLogoutDialog(Activity activity, String time);
    }
}
