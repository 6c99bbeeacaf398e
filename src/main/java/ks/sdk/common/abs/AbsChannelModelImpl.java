package ks.sdk.common.abs;

import android.content.Context;
import android.text.TextUtils;

import ks.sdk.common.api.CommonApiUtil;
import ks.sdk.common.api_new.ApiCallBack;
import ks.sdk.common.api_new.ApiManager;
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
import ks.sdk.common.api_new.thread.ThreadManager;
import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.bean.IResponse;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.SharePreferencesUtil;
import ks.sdk.common.utils.misc.TimeUtils;
import ks.sdk.common.utils.misc.UIUtil;
import ks.sdk.shell.module.ICommonInterface;

/**
 * Carries out the server calls for the channel contract. Each method hands its parameters to
 * ApiManager, then turns the callback's result into onGetSuccess, onGetFail or, for orders,
 * onSpecial on the listener it was given. Init, login, data submission and orders succeed only on
 * code 0, while the downtime and questionnaire queries succeed on any non-null result. Guide info
 * is the only local task, kept as JSON in shared preferences, and no state is held between calls.
 */
public class AbsChannelModelImpl implements AbsChannelContract.AbsChannelModel {
    @Override
    public void connectServer(final AbsChannelContract.OnGetListener onGetListener) {
        ApiManager.getDowntime(new ApiCallBack<DowntimeResponse>() {
            @Override
            public void onFinish(DowntimeResponse result) {
                // A null result is the only failure case here, reported with an empty message; the
                // downtime response itself is not inspected.
                if (result == null) {
                    onGetListener.onGetFail("");
                } else {
                    onGetListener.onGetSuccess(result);
                }
            }
        });
    }

    @Override
    public void initNaf(final ICommonInterface commonInterface, final InitParams initParams, final AbsChannelContract.OnGetListener<InitResponse> listener) {

        ApiManager.initNaf(commonInterface, initParams, new ApiCallBack<InitResponse>() {
            @Override
            public void onFinish(InitResponse result) {
                if (result != null && result.getCode() == 0) {
                    listener.onGetSuccess(result);
                } else {
                    // The failure message is the code as text: a null result yields "-1", and
                    // otherwise the server's own code is used.
                    int code = -1;
                    if (result != null) {
                        code = result.getCode();
                    }
                    if (code == CommonApiUtil.INVALID_PACKAGE_CODE) {
                        //code 10086 时用toast展示服务端返回的消息
                        UIUtil.toastOnMain(commonInterface.getActivity(), result.getMsg());
                    }
                    listener.onGetFail(String.valueOf(code));
                }
            }
        });
    }

    @Override
    public void loginVerify(ICommonInterface commonInterface, LoginParams loginParams, final AbsChannelContract.OnGetListener<LoginResponse> listener) {
        ApiManager.login(commonInterface, loginParams, new ApiCallBack<LoginResponse>() {
            @Override
            public void onFinish(LoginResponse result) {
                if (result.getCode() != 0) {
                    listener.onGetFail(result.getMsg());
                } else {
                    // A zero code alone is not enough: an empty user id also fails, with a fixed
                    // message.
                    if (TextUtils.isEmpty(result.getUser_id())) {
                        listener.onGetFail("回调 cp 验证失败 uid is null");
                    } else {
                        listener.onGetSuccess(result);
                    }
                }
            }
        });
    }

    @Override
    public void submitData(ICommonInterface commonInterface, SubmitDataParams submitDataParams, int type, final AbsChannelContract.OnGetListener<SubmitDataResponse> listener) {
        FLogger.e("naf_sdk", "submitData ===> before onFinish");
        ApiManager.submitData(commonInterface, submitDataParams, type, new ApiCallBack<SubmitDataResponse>() {
            @Override
            public void onFinish(SubmitDataResponse result) {
                FLogger.e("naf_sdk", "submitData ===> onFinish");
                // Only code 0 succeeds; any other code forwards the server's message.
                if (result.getCode() == 0) {
                    listener.onGetSuccess(result);
                } else {
                    listener.onGetFail(result.getMsg());
                }
            }
        });
    }

    @Override
    public void order(ICommonInterface commonInterface, OrderParams orderParams, Class<? extends IOrder> orderClass, final AbsChannelContract.OnGetListenerWithSpecial<IOrder> listener) {
        ApiManager.order(commonInterface, orderParams, orderClass, new ApiCallBack<IOrder>() {
            @Override
            public void onFinish(IOrder result) {
                // The codes 1179 and 1180 are checked first, so they go to onSpecial even though
                // they are non-zero; all other codes follow the rule that zero means success.
                if (result.getCode() == 1179 || result.getCode() == 1180) {
                    listener.onSpecial(result);
                } else {
                    if (result.getCode() != 0) {
                        listener.onGetFail(result.getMsg());
                    } else {
                        listener.onGetSuccess(result);
                    }
                }
            }
        });
    }

    @Override
    public void analogPay(ICommonInterface commonInterface, OrderParams orderParams, final AbsChannelContract.OnGetListenerWithSpecial<IResponse> listener) {
        ApiManager.analogPay(commonInterface, orderParams, new ApiCallBack<IResponse>() {
            @Override
            public void onFinish(IResponse result) {
                FLogger.e("naf_sdk", "模拟支付回调服务端成功!");
            }
        });
    }

    @Override
    public void isSupportQuestionnaire(SupportQuestionPararms supportQuestionPararms, final AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse> listener) {
        ApiManager.isSupportQuestionnaire(supportQuestionPararms, new ApiCallBack<IsSupportQuestionnaireResponse>() {
            @Override
            public void onFinish(IsSupportQuestionnaireResponse result) {
                // An empty server answer is reported as the current level not supporting the
                // questionnaire; any non-null response goes to onGetSuccess, whatever it contains.
                if (result == null) {
                    listener.onGetFail("服务器数据为空，当前等级不支持问卷调查系统");
                } else {
                    listener.onGetSuccess(result);
                }

            }
        });
    }

    @Override
    public void checkDownTime(final String start_time, final String end_time, final AbsChannelContract.OnGetListener<Boolean> listener) {
        // The time check runs on a worker thread and the listener is called on that thread, always
        // through onGetSuccess with true or false.
        ThreadManager.runInWorkThread(new Runnable() {
            @Override
            public void run() {
                boolean isDownTime = TimeUtils.checkDownTime(start_time, end_time);
                listener.onGetSuccess(isDownTime);
            }
        });
    }

    @Override
    public void saveGuideInfo(Context context, GuideInfo guideInfo) {
        // The object is serialized with GsonUtil and stored under the key "guideInfo", replacing
        // any earlier value.
        String strGuideInfo = GsonUtil.GsonToString(guideInfo);
        SharePreferencesUtil.setString(context, "guideInfo", strGuideInfo);
    }

    @Override
    public void cleanGuideInfo(Context context) {
        // The key is overwritten with an empty string rather than removed, so a later read finds
        // "" instead of no value.
        SharePreferencesUtil.setString(context, "guideInfo", "");
    }
}
