/*
 * Drives a game SDK's channel flow between a view and a model: channel init, server connection and
 * downtime check, backend init, channel login and server verification, role-data submission,
 * ordering and choosing a pay route. Each method either hands a listener to the view, which drives
 * the channel SDK, or calls the model and turns its asynchronous success and failure callbacks
 * into view calls. Init runs as a chain: initModule passes iinitListener to the view, its success
 * calls view.connectServer, and connectServer fetches a downtime window before reporting success.
 * Login runs the same way: loginChannel uses iloginStateListener, whose success hands a verify
 * listener to the view for loginVerify.
 */
package ks.sdk.common.abs;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ks.sdk.common.abs.innercallbacks.IinitListener;
import ks.sdk.common.abs.innercallbacks.IloginStateListener;
import ks.sdk.common.abs.innercallbacks.IpayListener;
import ks.sdk.common.abs.innercallbacks.IverifyListener;
import ks.sdk.common.api.CommonApiUtil;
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
import ks.sdk.common.api_new.thread.ThreadUtils;
import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.bean.IsSupportQuestionnaireListener;
import ks.sdk.common.components.NafChaActivity;
import ks.sdk.common.ui.TipsDialog;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.ManifestUtil;
import ks.sdk.common.utils.misc.NetWorkUtils;
import ks.sdk.common.utils.misc.ResUtils;
import ks.sdk.shell.callback.INafsdkListener;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.proxy.NafPayParams;
import ks.sdk.shell.proxy.NafUserExtraData;

import org.json.JSONObject;

/**
 * Holds one view and one model, with no state beyond them and the two listener fields, so the same
 * instance serves the whole login and pay flow.
 */
public class AbsChannelPersenterImpl implements AbsChannelContract.AbsChannelPersenter {
    /**
     * Set only in the constructor; isViewNull guards most uses, since model replies arrive later
     * and asynchronously.
     */
    private AbsChannelContract.AbsChannelView view;
    /**
     * Built in the constructor as AbsChannelModelImpl; every server request in this class goes
     * through it.
     */
    private AbsChannelContract.AbsChannelModel model;

    /**
     * Given to the view by initModule; the channel SDK's result comes back here and either moves
     * on to the server check or reports the failure.
     */
    private IinitListener iinitListener = new IinitListener() {

        @Override
        public void initSuc(Map<String, String> param) {
            FLogger.d("naf_sdk", "渠道sdk初始化成功 :" + (param != null ? param.toString() : "null"));
            // Init does not finish here: success continues through view.connectServer, which leads
            // to the connectServer steps below.
            if (!isViewNull()) {
                view.connectServer();
            }
        }

        @Override
        public void initFailed(String msg) {
            FLogger.d("naf_sdk", "回调cp 渠道sdk初始化失败:" + msg);
            if (!isViewNull()) {
                view.initFailed("渠道初始化失败 ：" + msg);
            }
        }
    };

    /**
     * The model is created here, so constructing the presenter is enough before calling any
     * method; with a null view the guarded paths do nothing.
     */
    public AbsChannelPersenterImpl(AbsChannelContract.AbsChannelView view) {
        this.view = view;
        model = new AbsChannelModelImpl();
    }

    //    登陆状态响应回调
    private IloginStateListener iloginStateListener = new IloginStateListener() {
        @Override
        public void onLoginSuc(Map<String, String> response, IverifyListener iverifyListener) {
            FLogger.d("naf_sdk", "渠道登录成功,开始验证...");
            if (!isViewNull()) {
                // The verify listener passes through untouched so the view can hand it back to
                // loginVerify, which gives it to onLoginVerifySuccess.
                view.onChannelLoginSuccess(response, iverifyListener);
            }
        }

        @Override
        public void onLoginFailed(String msg) {
            FLogger.d("naf_sdk", "渠道登录失败 ：" + msg);
            if (!isViewNull()) {
                view.onChannelLoginFail(msg);
            }

        }

        @Override
        public void onLogout(boolean isRelogin) {
            FLogger.d("naf_sdk", "渠道登出回调回CP :" + isRelogin);
            if (!isViewNull()) {
                view.onChannelLogoutSuccess(isRelogin);
            }
        }
    };


    @Override
    public void initModule(final Activity activity, INafsdkListener iNafsdkListener) {
        FLogger.d("naf_sdk", "开始初始化SDK");
        if (!isViewNull()) {
            // Only starts the channel SDK; the server connection follows from
            // iinitListener.initSuc.
            view.initChannel(activity, iinitListener);

        }
    }

    @Override
    public void connectServer(final Activity activity) {
        FLogger.d("naf_sdk", "开始连接服务器");
        // The activity is needed for the resource strings below, so with a null activity or view
        // the method returns without any callback.
        if (activity == null || isViewNull()) {
            return;
        }
        //检测网络激活
        boolean isAvailable = NetWorkUtils.isNetworkAvailable(activity);
        // With no network a toast and initFailed are sent and no request is made.
        if (!isAvailable) {
            view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_NoNetwork")));
            view.initFailed("无网络");
            return;
        }

        // Two requests run in order: first the downtime window is fetched, then the model checks
        // it; connectServerSuccess comes only when both succeed and no downtime is reported.
        model.connectServer(new AbsChannelContract.OnGetListener<DowntimeResponse>() {
            @Override
            public void onGetFail(String msg) {
                if (!isViewNull()) {
                    view.connectServerFail(msg);
                }
            }

            @Override
            public void onGetSuccess(final DowntimeResponse data) {
                FLogger.d("naf_sdk", "检查是否宕机" + data.toString());

                // The start and end times from the first response feed this check; either step
                // failing ends in connectServerFail with the model's message.
                model.checkDownTime(data.getStart_time(), data.getEnd_time(), new AbsChannelContract.OnGetListener<Boolean>() {
                    @Override
                    public void onGetFail(String msg) {
                        if (!isViewNull()) {
                            view.connectServerFail(msg);
                        }
                    }

                    @Override
                    public void onGetSuccess(final Boolean isDownTime) {
                        // The result touches dialogs and the view, so it is moved onto the UI
                        // thread; data and activity are captured from the outer callbacks.
                        ThreadUtils.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FLogger.d("naf_sdk", "是否宕机 ：" + isDownTime);
                                if (isDownTime) {
                                    //如果宕机且content为空就弹出默认window 提示
                                    if (TextUtils.isEmpty(data.getContent())) {
                                        // An empty server message is replaced by a local resource
                                        // string so the dialog has text; the response object
                                        // itself is changed.
                                        data.setContent(activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_Downtime_Maintenance")));
                                    }
                                    if (!isViewNull()) {
                                        view.showDowntimeDialog(data.getContent());
                                    }
                                } else {
                                    if (!isViewNull()) {
                                        view.connectServerSuccess(data);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }


    //    初始化Naf
    @Override
    public void initNaf(final Activity activity, ICommonInterface iCommonInterfaceImpl, Map<String, String> param) {
        FLogger.d("naf_sdk", "开始初始化Naf");

        // The caller's map goes into InitParams unchanged.
        InitParams initParams = new InitParams();
        initParams.setParams(param);
        model.initNaf(iCommonInterfaceImpl, initParams, new AbsChannelContract.OnGetListener<InitResponse>() {
            @Override
            public void onGetFail(String msg) {
                FLogger.d("naf_sdk", "初始化接口请求失败");
                if (!isViewNull()) {
                    // A failure whose message equals INVALID_PACKAGE_CODE as text skips the
                    // generic toast; every other failure shows it, and both cases then report
                    // initNafFail and initFailed.
                    if (!msg.equals(String.valueOf(CommonApiUtil.INVALID_PACKAGE_CODE))) {
                        view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_InitFail_Check")));
                    }
                    view.initNafFail(msg);
                    view.initFailed("初始化接口请求失败");
                }

            }

            @Override
            public void onGetSuccess(InitResponse data) {
                FLogger.d("naf_sdk", "初始化接口请求成功");
                if (!isViewNull()) {
                    // Language and update checks are independent and may both fire; the success
                    // calls below follow in either case, in this order: language, update, customer
                    // service id, initNafSuccess, initSuccess.
                    if (!TextUtils.isEmpty(data.getLanguage())) {
                        FLogger.d("naf_sdk", "需要切换语言");
                        view.changeLanguage(data.getLanguage());
                    } else {
                        FLogger.d("naf_sdk", "不需要切换语言");
                    }
                    if (data.getInit_game_update() != null) {
                        FLogger.d("naf_sdk", "需要更新 UpDate Url: " + data.getInit_game_update());
                        view.needUpdate(data);
                    } else {
                        FLogger.d("naf_sdk", "不需要更新");
                    }
                    // Set before initNafSuccess and initSuccess so the id is in place when those
                    // handlers run.
                    view.setCustomerServiceChannelId(data.getKs_app_id());
                    view.initNafSuccess(data);
                    view.initSuccess(data);

                }
            }
        });
    }

    //    登录渠道
    @Override
    public void loginChannel(Activity activity) {
        FLogger.d("naf_sdk", "开始渠道登录");
        if (!isViewNull()) {
            view.onLoginChannel(activity, iloginStateListener);
        }

    }

    //    登录验证
    @Override
    public void loginVerify(final Activity activity, ICommonInterface iCommonInterfaceImpl, Map<String, String> params, final IverifyListener iverifyListener) {
        FLogger.d("naf_sdk", "开始登录验证");
        // A null or empty map ends verification with only a log line; neither the view nor
        // iverifyListener is told.
        if (params == null || params.isEmpty()) {
            FLogger.d("naf_sdk", "参数为空,停止验证");
            return;
        }

        LoginParams loginParams = new LoginParams();
        // The whole channel login map is serialized by GsonUtil into one string and sent under the
        // single key "data".
        String data_gson = GsonUtil.GsonToString(params);
        HashMap<String, String> datamap = new HashMap<>();
        datamap.put("data", data_gson);
        loginParams.setParams(datamap);
        model.loginVerify(iCommonInterfaceImpl, loginParams, new AbsChannelContract.OnGetListener<LoginResponse>() {
            @Override
            public void onGetFail(String msg) {
                FLogger.d("naf_sdk", "登录验证失败");
                if (!isViewNull()) {
                    // The toast joins the localized failure text directly with the raw server
                    // message.
                    view.showToast(activity, activity.getResources().getString(ResUtils.getInstance().getStringResByName("ks_base_LoginFail")) + msg);
                    view.onLoginVerifyFail(msg);
                }

            }

            @Override
            public void onGetSuccess(LoginResponse data) {
                FLogger.d("naf_sdk", "登录验证成功");

                if (!isViewNull()) {
                    // Four branches by login_nonage and login_lave. Nonage 0 and lave -1: guide
                    // info and success only. Nonage 0 with any other lave: also the remaining-time
                    // dialog and countdown; e.g. lave 1800 puts 1800/60 = 30 into the
                    // ks_login_lave string and starts the countdown from 1800 with
                    // login_next_allow. Nonage 1: force-logout dialog, then success. Any other
                    // nonage value behaves like the first branch.
                    if (data.getLogin_nonage() == 0 && -1 == data.getLogin_lave()) {
                        view.setGuideInfo(data.getInit_act_guide());
                        view.onLoginVerifySuccess(data, iverifyListener);
                    } else if (data.getLogin_nonage() == 0 && -1 != data.getLogin_lave()) {
                        view.setGuideInfo(data.getInit_act_guide());
                        view.onLoginVerifySuccess(data, iverifyListener);
                        // Integer division drops the remainder, so a lave of 150 shows 2.
                        view.showRemainingTimeDialog(activity.getString(ResUtils.getInstance().getStringResByName("ks_login_lave"), data.getLogin_lave() / 60));
                        view.startCountDownTime(data.getLogin_lave(), data.getLogin_next_allow());
                    } else if (1 == data.getLogin_nonage()) {
                        // The dialog is shown before onLoginVerifySuccess, and this branch does
                        // not call setGuideInfo.
                        view.showForceLogoutDialog(activity, data.getLogin_next_allow());
                        view.onLoginVerifySuccess(data, iverifyListener);
                    } else {
                        view.setGuideInfo(data.getInit_act_guide());
                        view.onLoginVerifySuccess(data, iverifyListener);
                    }
                }
            }
        });
    }

    //   登出渠道
    @Override
    public void logoutChannel(Activity activity, boolean isRelogin) {
        if (!isViewNull()) {
            FLogger.d("naf_sdk", "开始渠道sdk登出...");
            // Only forwards to the view; the logout result returns through
            // iloginStateListener.onLogout.
            view.OnLogoutChannel(activity, isRelogin);
        }
    }

    @Override
    public void submitChannelData(final Activity activity, final NafUserExtraData params, String uid, ICommonInterface iCommonInterfaceImpl) {
        FLogger.d("naf_sdk", "渠道数据提交");
        if (!isViewNull()) {
            // The view gets the data for the channel SDK whatever its type; the server submission
            // below is separate.
            view.OnSubmitChannelData(activity, params);
        }

        int type = params.getDataType();
        // Only data types 2, 3 and 4 reach the server; the type is also passed to
        // model.submitData.
        if (type == 2 || type == 3 || type == 4) {
            FLogger.d("naf_sdk", "角色数据提交");
            SubmitDataParams submitDataParams = new SubmitDataParams();
            submitDataParams.setUser_id(uid);
            submitDataParams.setRole_id(params.getRoleId());
            submitDataParams.setRole_name(params.getRoleName());
            // Numeric fields become strings by appending "", e.g. role level 35 becomes "35".
            submitDataParams.setRole_level(params.getRoleLevel() + "");
            submitDataParams.setServer_id(params.getServerId() + "");
            submitDataParams.setServer_name(params.getServerName());
            submitDataParams.setVip_level(params.getVip() + "");
            submitDataParams.setBalance(params.getRemainCoinNum() + "");
            submitDataParams.setGuild_name(params.getPartyName());
            submitDataParams.setGuild_id(params.getPartyId() + "");
            submitDataParams.setFighting(params.getPower() + "");

            model.submitData(iCommonInterfaceImpl, submitDataParams, type, new AbsChannelContract.OnGetListener<SubmitDataResponse>() {
                @Override
                public void onGetFail(String msg) {
                    FLogger.d("naf_sdk", "提交角色信息失败 ：" + msg);
                    if (!isViewNull()) {
                        view.onSubmitDataFail(msg);
                    }

                }

                @Override
                public void onGetSuccess(SubmitDataResponse data) {
                    FLogger.d("naf_sdk", "提交角色信息成功！");
                    if (!isViewNull()) {
                        view.onSubmitDataSuccess(activity, data, params);
                    }

                }
            });

        }


    }

    //    下单
    @Override
    public void order(final Activity activity, final NafPayParams nafPayParams, final OrderParams orderParams, final ICommonInterface iCommonInterfaceImpl, Class<? extends IOrder> clazz) {
        FLogger.d("naf_sdk", "开始下单，下单前的TotalPrice : " + orderParams.getAmount());

        // The model splits replies three ways: failure, a special code sent to onSpecial, and a
        // normal order.
        model.order(iCommonInterfaceImpl, orderParams, clazz, new AbsChannelContract.OnGetListenerWithSpecial<IOrder>() {
            @Override
            public void onGetFail(String msg) {
                FLogger.d("naf_sdk", "订单获取失败：" + msg);
                if (!isViewNull()) {
                    view.orderFail(activity, msg);
                }

            }

            @Override
            public void onSpecial(IOrder data) {
                FLogger.d("naf_sdk", "下单返回特殊情况 code = " + data.getCode());
                if (!isViewNull()) {
                    // Code 1179 shows the real-name dialog and 1180 the limit dialog with the
                    // server message appended; both then report orderFail. Any other special code
                    // gives only the log line and no view call.
                    switch (data.getCode()) {
                        case 1179:
                            FLogger.d("naf_sdk", "未完成实名认证，需先完成实名认证");
                            view.showRealNameDialog(activity);
                            view.orderFail(activity, "未实名认证");
                            break;

                        case 1180:
                            FLogger.d("naf_sdk", "未成年人交易受限");
                            view.showLimitDialog(activity, "【防沉迷系统】尊敬的用户，您的身份认证信息显示您为未成年人，根据国家新闻出版署实行的《关于防止未成年人沉迷网络游戏的通知》的相关规定，将对您进行充值限制：\n" + data.getMsg());
                            view.orderFail(activity, "未成年");
                            break;
                    }
                }
            }


            @Override
            public void onGetSuccess(IOrder data) {
                FLogger.d("naf_sdk", "订单获取成功 返回 : " + data.toString());
                //后台虚拟支付
                if (data.getAnalog_recharge() == 1) {
                    FLogger.d("naf_sdk", "后台虚拟支付已打开：" + data.getAnalog_recharge());
                    final TipsDialog analog_dialog = new TipsDialog(activity, false, true);
                    analog_dialog.setCancelable(false);
                    analog_dialog.setContentText("是否进行虚拟充值?");
                    analog_dialog.setActionText("确认");
                    analog_dialog.setCancelText("取消");
                    analog_dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                        @Override
                        public void onConfirm() {
                            FLogger.d("naf_sdk", "模拟支付确认...");
                            TipsDialog tipsDialog = new TipsDialog(activity, false, false);
                            tipsDialog.setCancelable(false);
                            tipsDialog.setTitleText("模拟充值成功");
                            tipsDialog.setContentText("该充值为模拟充值,不会有实际商品到账!");
                            tipsDialog.setActionText("确认");
                            tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
                                @Override
                                public void onConfirm() {
                                    // The game is told of success before the analog pay request is
                                    // sent, and with a null listener that request's result is not
                                    // observed here.
                                    view.onPaySuccess("模拟支付成功");
                                    model.analogPay(iCommonInterfaceImpl, orderParams, null);
                                }
                            });
                            tipsDialog.show();
                        }
                    });
                    analog_dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
                        @Override
                        public void onCancel() {
                            FLogger.d("naf_sdk", "模拟支付取消...");
                            view.onPayFail("模拟支付取消");
                        }
                    });
                    analog_dialog.show();
                } else {

                    if (!isViewNull()) {
                        // Normal orders go back to the view together with the game's pay params.
                        view.orderSuccess(activity, data, nafPayParams);
                    }
                }
            }
        });
    }

    @Override
    public void selectPayChannel(Activity activity, ICommonInterface iCommonInterfaceImpl, NafPayParams params, String uid) {
        FLogger.d("naf_sdk", "检查是否切换支付：" + params.getNafOrder().isChapy());
        // isChapy on the server order picks the route: true builds a web pay URL and sends it with
        // the order fields to payByH5; false goes through the channel SDK with a PayListener tied
        // to the game's order id.
        if (params.getNafOrder().isChapy()) {
            String verifyUrl = NafChaActivity.get_url(iCommonInterfaceImpl, params, uid);
            // Elements are positional: 0 the URL, 1 the server order id, 2 the game order id, 3 to
            // 5 P1 to P3, 6 the total price as text.
            String[] info = new String[]{verifyUrl,
                    params.getNafOrder().getOrder_id(),
                    params.getOrderId(),
                    params.getNafOrder().getP1(),
                    params.getNafOrder().getP2(),
                    params.getNafOrder().getP3(),
                    String.valueOf(params.getTotalPrice())
            };
            if (!isViewNull()) {
                view.payByH5(activity, info);
            }
        } else {
            if (!isViewNull()) {
                // A new PayListener per payment carries the game's order id, not the server's,
                // into every pay result.
                view.payByChannel(activity, params, new PayListener(params.getOrderId()));
            }
        }

    }


    //    是否支持调查问卷
    @Override
    public void isSupportQuestionnaire(String ks_app_id, String roleLevel, String roleId, final IsSupportQuestionnaireListener listener) {
        FLogger.d("naf_sdk", "检查是否支持调查问卷");
        SupportQuestionPararms pararms = new SupportQuestionPararms(ks_app_id, roleLevel, roleId);
        FLogger.e("naf_sdk", pararms.toString());
        model.isSupportQuestionnaire(pararms, new AbsChannelContract.OnGetListener<IsSupportQuestionnaireResponse>() {
            @Override
            public void onGetFail(String msg) {
                view.notSupportQuestionnaire(msg, listener);
            }

            @Override
            public void onGetSuccess(IsSupportQuestionnaireResponse data) {
                FLogger.e("naf_sdk", data.toString());
                // Only code 10000 with show equal to 1 leads to supportQuestionnaire; code 10000
                // with any other show gives a fixed message, and any other code passes the server
                // message, or an empty string when it is null or empty. The listener is handed to
                // the view in every case.
                if (data.getCode() == 10000) {
                    if (data.getShow() == 1) {
                        view.supportQuestionnaire(listener);
                    } else {
                        view.notSupportQuestionnaire("后台控制当前等级不支持问卷调查系统", listener);
                    }
                } else {
                    view.notSupportQuestionnaire(TextUtils.isEmpty(data.getMsg()) ? "" : data.getMsg(), listener);
                }
            }
        });
    }

    @Override
    public void saveGuideInfo(Activity activity, GuideInfo guideInfo) {
        // The application context is passed rather than the activity, so the model gets a context
        // not tied to this activity.
        model.saveGuideInfo(activity.getApplicationContext(), guideInfo);
    }

    @Override
    public void cleanGuideInfo(Activity activity) {
        model.cleanGuideInfo(activity.getApplicationContext());
    }

    @Override
    public void checkChannel(Activity activity) {
        // The channel class name is read from manifest meta-data key ks_userimp; only the exact
        // value ks.sdk.channel.qx.Qx gets the login dialog, and any other value, including a
        // missing one, starts the dialog service.
        if ("ks.sdk.channel.qx.Qx".equals(ManifestUtil.getMetaString(activity.getApplicationContext(), "ks_userimp"))) {
            view.showLoginDialog();
        } else {
            view.startDialogService();
        }
    }

    @Override
    public void showForceLogoutDialog(Activity activity, String msg) {
        view.showForceLogoutDialog(activity, msg);
    }

    private void showLog(String message) {
        FLogger.d("naf_sdk", message);
    }

    /**
     * Every guarded view call goes through this check; view is never reassigned after the
     * constructor.
     */
    private boolean isViewNull() {
        return view == null;
    }


    /**
     * A non-static inner class so it can reach the presenter's view and isViewNull; each instance
     * carries one payment's order id.
     */
    class PayListener implements IpayListener {

        private String orderId;

        public PayListener(String orderId) {
            this.orderId = orderId;
        }

        /**
         * Wraps a channel message as JSON with keys orderId and ext, e.g. order A1 and message ok
         * give an object holding orderId A1 and ext ok; if a put fails, the error is logged and
         * whatever was added so far is still returned.
         */
        public String getRmsg(String msg) {
            JSONObject json = new JSONObject();
            try {
                json.put("orderId", orderId);
                json.put("ext", msg);
            } catch (Exception e) {
                FLogger.Ex("naf_sdk", e);
            }
            return json.toString();
        }

        @Override
        public void onPaySuc(String msg) {
            FLogger.d("naf_sdk", "回调cp 支付成功:" + msg);
            if (!isViewNull()) {
                // Success and failure reach the view in the same JSON form, so each result carries
                // its order id.
                view.onPaySuccess(getRmsg(msg));
            }

        }

        @Override
        public void onPayFail(String msg) {
            FLogger.d("naf_sdk", "回调cp 支付失败:" + msg);
            if (!isViewNull()) {
                view.onPayFail(getRmsg(msg));
            }

        }
    }
}
