/*
 * Builds and sends the SDK's server requests. Each public method starts from the map that
 * getHeadInfo builds, holding channel, game, SDK version and device fields, then merges in the
 * call's own parameters. It then hands that map, an endpoint from Api, a response class and the
 * callback to ApiClient. Request objects are flattened from their own parameter map, by reflection
 * over public fields (bean2Map, bean2List), or through a Gson round trip. Every method except
 * getDowntime wraps its work in try/catch and only logs a failure, so after an exception no
 * request is posted and the callback is not invoked here. getHeadInfo reads its context from the
 * NafCommonSdk singleton, so that context must be set before any request that uses it.
 */
package ks.sdk.common.api_new;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ks.sdk.common.abs.CommonParams;
import ks.sdk.common.api_new.request.GetPhoneParams;
import ks.sdk.common.api_new.request.HeartbeatParams;
import ks.sdk.common.api_new.request.InitParams;
import ks.sdk.common.api_new.request.LoginParams;
import ks.sdk.common.api_new.request.OrderParams;
import ks.sdk.common.api_new.request.SubmitDataParams;
import ks.sdk.common.api_new.request.SupportQuestionPararms;
import ks.sdk.common.api_new.response.BasePostResponse;
import ks.sdk.common.api_new.response.DowntimeResponse;
import ks.sdk.common.api_new.response.GetPhoneResponse;
import ks.sdk.common.api_new.response.InitResponse;
import ks.sdk.common.api_new.response.IsSupportQuestionnaireResponse;
import ks.sdk.common.api_new.response.LoginResponse;
import ks.sdk.common.api_new.response.SubmitDataResponse;
import ks.sdk.common.bean.IOrder;
import ks.sdk.common.bean.IResponse;
import ks.sdk.common.bean.OrderStatus;
import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.ComponentsUtil;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.common.utils.misc.ManifestUtil;
import ks.sdk.common.utils.misc.PhoneInfo;
import ks.sdk.common.utils.walle.WFChannelReader;
import ks.sdk.shell.module.ICommonInterface;
import ks.sdk.shell.proxy.NafCommonSdk;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 封装各业务接口的请求参数并发起请求
 */
public class ApiManager {

    /**
     * @param callBack 请求回调
     */
    public static void initNaf(ICommonInterface commonController, InitParams params, ApiCallBack<InitResponse> callBack) {
        // Building the header and sending sit in one try, so a null controller or a failure while
        // collecting device fields is only logged, and nothing is posted.
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Call-specific entries are merged after the header, and putAll replaces equal keys,
            // so params win; for example a params entry "channel"→"x" overrides the header's
            // channel. A null or empty map skips merging, and only the header is sent.
            if (params != null && params.getParams() != null && !params.getParams().isEmpty()) {
                mapParams.putAll(params.getParams());
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_INIT_SDK, mapParams, InitResponse.class, callBack);
        } catch (Exception e) {
            // The exception is only logged under the "naf_sdk" tag; callBack is not called from
            // this branch, so the caller gets no failure notice from here.
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 登录
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数
     * @param callBack 请求回调
     */
    public static void login(ICommonInterface commonController,
                             LoginParams params, ApiCallBack<LoginResponse> callBack) {
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Same merge rule as initNaf: any login parameter whose key matches a header key
            // overwrites the header value.
            if (params != null && params.getParams() != null && !params.getParams().isEmpty()) {
                mapParams.putAll(params.getParams());
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_USER_LOGIN, mapParams, LoginResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 获取手机号码
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数
     * @param callBack 请求回调
     */
    public static void getPhoneNumber(ICommonInterface commonController,
                                      GetPhoneParams params, ApiCallBack<GetPhoneResponse> callBack) {
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Only the login token is taken from params. Null params or an empty token send the
            // header fields alone, with no "logintoken" key at all.
            if (params != null && !TextUtils.isEmpty(params.getLoginToken())) {
                mapParams.put("logintoken", params.getLoginToken());
            }
            ApiClient.postNafCommonApi(Api.BASIC_URL_PHONE_NUMBER, mapParams, GetPhoneResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 下单
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数，根据游戏传递的信息生成
     * @param callBack 请求回调
     */
    public static void order(ICommonInterface commonController, OrderParams params,
                             Class<? extends IResponse> clazz, ApiCallBack<IOrder> callBack) {
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Public String and Integer fields of params become keys. A null params makes bean2Map
            // throw a NullPointerException, which the catch below logs, so no order is posted.
            Map<String, String> map = bean2Map(params);
            if (map != null && !map.isEmpty()) {
                mapParams.putAll(map);
            }
            // The caller chooses the response class, so each platform decides how the order reply
            // is parsed, while the callback is typed IOrder.
            ApiClient.postNafCommonApi(Api.BASIC_URL_ORDER, mapParams, clazz, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 模拟支付
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数，根据游戏传递的信息生成
     * @param callBack 请求回调
     */
    public static void analogPay(ICommonInterface commonController, OrderParams params,
                                 ApiCallBack<IResponse> callBack) {
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Unlike order and queryOrderStatus, params are flattened by serializing to JSON and
            // parsing back with GsonUtil. The keys therefore follow that serialization, not
            // bean2Map's public String/Integer rule.
            Map<String, String> map = GsonUtil.GsonToMaps(GsonUtil.GsonToString(params));
            if (map != null && !map.isEmpty()) {
                mapParams.putAll(map);
            }
            // The reply is parsed as BasePostResponse and delivered through a callback typed
            // IResponse.
            ApiClient.postNafCommonApi(Api.BASIC_URL_PAY_ANALOG, mapParams, BasePostResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 查询订单状态
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数，根据游戏传递的信息生成
     * @param callBack 请求回调
     */
    public static void queryOrderStatus(ICommonInterface commonController,
                                        OrderParams params, ApiCallBack<OrderStatus> callBack) {
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // Uses the same public-field flattening as order, so each OrderParams field name
            // becomes the posted parameter name.
            Map<String, String> map = bean2Map(params);
            if (map != null && !map.isEmpty()) {
                mapParams.putAll(map);
            }
            // The reply is parsed straight into OrderStatus for the callback.
            ApiClient.postNafCommonApi(Api.BASIC_URL_ORDER_QUERY, mapParams, OrderStatus.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 提交角色数据      flag 2创建角色  3角色登录  4升级
     *
     * @param commonController 传入各平台控制器实现接口
     * @param params  请求参数，根据游戏传递SubmitDataParams生成
     * @param callBack 请求回调
     */
    public static void submitData(ICommonInterface commonController, SubmitDataParams params, int flag,
                                  ApiCallBack<SubmitDataResponse> callBack) {
        String url = "";
        // The endpoint is picked from the flag before any header work; values other than 2, 3 and
        // 4 match no case and leave url as initialised.
        switch (flag) {
            case 2:
                url = Api.BASIC_URL_ROLD_ADD;
                break;
            case 3:
                url = Api.BASIC_URL_ROLD_LOGIN;
                break;
            case 4:
                url = Api.BASIC_URL_ROLD_LEVEL;
                break;
        }
        try {
            // 默认请求参数
            Map<String, String> mapParams = getHeadInfo(commonController.getChannelName()
                    , commonController.getChannelId(), commonController.getChannelVersion());
            // SubmitDataParams public String and Integer fields become request keys and override
            // header keys of the same name.
            Map<String, String> map = bean2Map(params);
            if (map != null && !map.isEmpty()) {
                mapParams.putAll(map);
            }
            ApiClient.postNafCommonApi(url, mapParams, SubmitDataResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 查询是否存在停服 公告
     *
     * @param callBack 请求回调
     */
    public static void getDowntime(ApiCallBack<DowntimeResponse> callBack) {
        // A GET with null params: no header map is built, and with no try/catch here anything
        // thrown by ApiClient reaches the caller.
        ApiClient.getNafCommonApi(Api.BASIC_URL_DOWNTIME, null, DowntimeResponse.class, callBack);
    }

    /**
     * 是否支持问卷调查
     *
     * @param callBack 请求回调
     */
    public static void isSupportQuestionnaire(SupportQuestionPararms params, ApiCallBack<IsSupportQuestionnaireResponse> callBack) {
        try {
            // bean2List keeps only String fields, so public Integer fields that bean2Map would
            // send are dropped. The list of name/value pairs goes to a different ApiClient entry
            // point from the other requests.
            ApiClient.postKaiserCommonApi(Api.BASIC_URL_SUPPORT_QUESTIONNAIRE, bean2List(params), IsSupportQuestionnaireResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 发送数据到心跳
     *
     * @param callBack 请求回调
     */
    public static void sendData2Heartbeat(HeartbeatParams params, ApiCallBack<BasePostResponse> callBack) {
        try {
            // Channel data comes from HeartbeatParams itself rather than from a controller.
            // getParams() must return non-null, or the first role field below throws and the call
            // is only logged.
            Map<String, String> mapParams = getHeadInfo(params.getChannelName()
                    , params.getChannelId(), params.getChannelVersion());
            mapParams.put("role_id", params.getParams().getRoleId());
            mapParams.put("role_name", params.getParams().getRoleName());
            // Numeric getters joined with "" become decimal strings, e.g. level 35 gives "35".
            // String getters go in unchanged, and a null one is stored as a null value, since
            // HashMap accepts nulls.
            mapParams.put("role_level", params.getParams().getRoleLevel() + "");
            mapParams.put("server_id", params.getParams().getServerId() + "");
            mapParams.put("server_name", params.getParams().getServerName());
            mapParams.put("vip_level", params.getParams().getVip() + "");
            mapParams.put("balance", params.getParams().getRemainCoinNum() + "");
            mapParams.put("guild_name", params.getParams().getPartyName());
            mapParams.put("guild_id", params.getParams().getPartyId() + "");
            mapParams.put("fighting", params.getParams().getPower() + "");
            // Milliseconds since the epoch, taken at the moment the map is built.
            mapParams.put("time_stamp", String.valueOf(System.currentTimeMillis()));
            mapParams.put("user_id", params.getUserId());
            ApiClient.postNafCommonApi(Api.BASIC_URL_HEART_BEAT, mapParams, BasePostResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 检查用户封号状态
     *
     * @param callBack 请求回调
     */
    public static void checkForbid(HeartbeatParams params, ApiCallBack<BasePostResponse> callBack) {
        try {
            Map<String, String> mapParams = getHeadInfo(params.getChannelName()
                    , params.getChannelId(), params.getChannelVersion());
            // Only user_id is added to the header fields; no role data goes with this request.
            mapParams.put("user_id", params.getUserId());
            ApiClient.postNafCommonApi(Api.BASIC_URL_CHECK_FORBID, mapParams, BasePostResponse.class, callBack);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
    }

    /**
     * 获取公共请求参数
     *
     * @param channelName 平台名
     * @param channelId   平台id
     */
    public static Map<String, String> getHeadInfo(String channelName, int channelId, String channelVersion) {
        // The context comes from the NafCommonSdk singleton. If it is still null, the
        // getPackageName call below throws, which the request methods in this class catch and log.
        Context context = NafCommonSdk.getInstance().getContext();
        Map<String, String> headInfo = new HashMap<>();
        headInfo.put("channel", channelName);
        // The numeric channel id is sent as decimal text, e.g. 7 gives "7".
        headInfo.put("channel_id", String.valueOf(channelId));
        headInfo.put("package_name", NafCommonSdk.getInstance().getContext().getPackageName());
        headInfo.put("components", ComponentsUtil.getComponentsMD5(context));
        headInfo.put("platform_version", channelVersion);
        headInfo.put("game_id", CommonParams.getInstance().getNafGameId());
        headInfo.put("game_name", CommonParams.getInstance().getNafGameName());
        headInfo.put("from_id", CommonParams.getInstance().getNafPackageId());
        headInfo.put("version", CommonParams.SDK_VERSION);
        // The numeric SDK version is sent as text alongside the version string above.
        headInfo.put("version_int", String.valueOf(CommonParams.SDK_VERSION_INT));
        headInfo.put("game_version", ManifestUtil.getVersionName(context));
        headInfo.put("imei", PhoneInfo.getInstance(context).IMEI);
        headInfo.put("mac", PhoneInfo.getInstance(context).mac);
        headInfo.put("deviceId", PhoneInfo.getInstance(context).deviceInfo);
        headInfo.put("utma", PhoneInfo.getInstance(context).utma);
        headInfo.put("screen", PhoneInfo.getInstance(context).resolution);
        // model and brand are static fields of PhoneInfo; the neighbouring device values are read
        // from the instance that getInstance(context) returns.
        headInfo.put("model", PhoneInfo.model);
        headInfo.put("brand", PhoneInfo.brand);
        headInfo.put("os", "1");
        // The API level is turned into text by concatenation, e.g. 30 gives "30".
        headInfo.put("os_api", "" + PhoneInfo.getInstance(context).androidLevel);
        headInfo.put("os_version", PhoneInfo.getInstance(context).androidVersion);
        headInfo.put("simulator", PhoneInfo.getInstance(context).isEmulator);
        headInfo.put("isroot", PhoneInfo.getInstance(context).isRoot);
        headInfo.put("serial", PhoneInfo.getInstance(context).serial);
        headInfo.put("serial_number", PhoneInfo.getInstance(context).serialNumber);
        headInfo.put("imsi", PhoneInfo.getInstance(context).IMSI);
        headInfo.put("android_id", PhoneInfo.getInstance(context).android_Id);
        // Network type and location come from method calls, while most neighbouring values are
        // field reads.
        headInfo.put("net", PhoneInfo.getInstance(context).getNetWorkType());
        headInfo.put("operators", PhoneInfo.getInstance(context).operatCodeStr);
        headInfo.put("location", PhoneInfo.getInstance(context).getLocation());
        headInfo.put("local_uuid", PhoneInfo.getInstance(context).uuidstr);
        String ks_tf_id = "0";
        // The asset value replaces the default "0" whenever the key is present, and the value read
        // through WFChannelReader below replaces both when it is non-empty. For example, assets
        // "12" plus a channel value "34" gives tf_id "34".
        if (AssetUtil.getSDKParams().get("ks_tf_id") != null) {
            ks_tf_id = AssetUtil.getSDKParams().get("ks_tf_id");
        }
        if (!TextUtils.isEmpty(WFChannelReader.get(context, "ks_tf_id"))) {
            ks_tf_id = WFChannelReader.get(context, "ks_tf_id");
        }
        FLogger.e("naf_sdk", "ks_tf_id =====> " + ks_tf_id);
        // tf_id is always present, and it stays "0" when the asset map lacks the key and the
        // channel reader returns an empty value.
        headInfo.put("tf_id", ks_tf_id);
        // 手机号,默认空
        headInfo.put("phone", "");
        // 是否绑定手机号,默认0
        headInfo.put("is_bind_phone", "0");
        // 实名认证,默认0
        headInfo.put("is_realname", "0");
        // A new HashMap is built on each call, so callers can add or overwrite entries without
        // affecting other requests.
        return headInfo;
    }

    /**
     * 对象转map，只保留String和Integer类型的字段值
     *
     * @param obj 待转换的对象
     * @return 字段名到字段值的映射
     */
    private static Map<String, String> bean2Map(Object obj) throws IllegalAccessException {
        // A null obj throws a NullPointerException here; the request methods catch it, and nothing
        // is posted.
        Class<?> type = obj.getClass();
        Map<String, String> map = new HashMap<String, String>();
        // getFields also returns inherited public fields and public static ones; for a static
        // field, field.get ignores obj and reads the class value.
        Field[] fields = type.getFields();// 只取公共字段
        for (Field field : fields) {
            // Fields marked synthetic are skipped, so only declared fields become keys.
            if (field.isSynthetic()) {
                continue;
            }
            String fkey = field.getName();
            // A primitive int field boxes to Integer and is kept, e.g. amount = 600 gives "600".
            // long, double and boolean box to other types and are dropped. A null value fails both
            // checks, so the key is left out rather than sent empty.
            Object value = field.get(obj);
            if (value instanceof String) {
                map.put(fkey, (String) value);
            }
            // The two checks are separate ifs, but a value can match at most one of them.
            if (value instanceof Integer) {
                map.put(fkey, String.valueOf(value));
            }
        }
        // The map may be empty; callers test isEmpty before merging it.
        return map;
    }

    /**
     * 对象转list，只保留String类型的字段值
     *
     * @param obj 待转换的对象
     * @return 字段名与字段值组成的键值对列表
     */
    private static List<NameValuePair> bean2List(Object obj) throws IllegalAccessException {
        Class<?> type = obj.getClass();
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Same public-field rule as bean2Map, including inherited and static public fields.
        Field[] fields = type.getFields();// 只取公共字段
        for (Field field : fields) {
            if (field.isSynthetic()) {
                continue;
            }
            String fkey = field.getName();
            Object value = field.get(obj); // 用反射得到字段值
            // Only String values are kept; Integer fields and null values are left out. Pairs
            // follow the order getFields returns, and Class.getFields does not guarantee any
            // order.
            if (value instanceof String) {
                list.add(new BasicNameValuePair(fkey, (String) value));
            }
        }
        // An object without public String fields yields an empty list, which is still posted.
        return list;
    }

    /**
     * 判断是否是基本类型或者JDK自带类
     */
    public static boolean isJavaClass(Class<?> clz) {
        // Core JDK classes and primitive types come from the bootstrap loader: a null loader on
        // the JVM, the boot class loader that loaded Object on Android. So int.class and
        // String.class give true, and SDK classes give false.
        return clz != null && (clz.getClassLoader() == null || clz.getClassLoader() == Object.class.getClassLoader());
    }

}
