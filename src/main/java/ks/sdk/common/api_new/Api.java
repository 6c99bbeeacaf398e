/*
 * Package-private endpoint URLs for the api_new layer, each built from a base that KSMode.ON_LINE
 * picks at class initialization plus a query string or path. The questionnaire and heartbeat
 * addresses are fixed and ignore that mode.
 */
package ks.sdk.common.api_new;

import ks.sdk.common.components.KSMode;

public class Api {

    /**
     * Must stay declared above the fields that use it, since Java rejects a forward reference to a
     * static field in their initializers.
     */
    private static String BASIC_URL_TITLE = KSMode.ON_LINE ?
            "https://service.example/" : "http://staging.example/";

    /**登录
     * 登录接口
     */
    static String BASIC_URL_USER_LOGIN = BASIC_URL_TITLE + "?ct=user&ac=login";


    /**
     * 公告接口 静态公告地址
     */
    static String BASIC_URL_DOWNTIME = BASIC_URL_TITLE + "yisdk/notice.json";

    /**
     * Sdk初始化接口。
     */
     static String BASIC_URL_INIT_SDK = BASIC_URL_TITLE + "?ct=init";


    /**
     * 下订单接口
     */
    static String BASIC_URL_ORDER = BASIC_URL_TITLE + "?ct=pay&ac=make_order";

    /**
     * 当时支付结果变为未知的时候，需要再次查询
     */
    static String BASIC_URL_ORDER_QUERY = BASIC_URL_TITLE + "?ct=order&ac=check_h5";

    /**
     * 模拟充值
     */
    static String BASIC_URL_PAY_ANALOG = BASIC_URL_TITLE + "?ct=pay&ac=analog_recharge";

    /**创建角色接口
     * 创建角色url地址
     */
    static String BASIC_URL_ROLD_ADD = BASIC_URL_TITLE + "?ct=role&ac=add";

    /**登录角色接口
     * 角色登录url
     */
    static String BASIC_URL_ROLD_LOGIN = BASIC_URL_TITLE + "?ct=role&ac=login";


    /**角色升级接口(等级上传)
     * 上传角色等级
     */
    static String BASIC_URL_ROLD_LEVEL = BASIC_URL_TITLE + "?ct=role&ac=level";

    /**获取手机号
     */
    static String BASIC_URL_PHONE_NUMBER = BASIC_URL_TITLE + "?ct=init&ac=get_phone";


    /**
     * 问卷调查
     */
    static String BASIC_URL_QUESTIONNAIRE = "http://survey.example/";

    /**
     * 问卷调查状态接口
     */
    static String BASIC_URL_SUPPORT_QUESTIONNAIRE = BASIC_URL_QUESTIONNAIRE + "api/get-status";

    /**
     * 心跳日志
     */
    static String BASIC_URL_HEART_BEAT = "https://telemetry.example/?ct=log&ac=heartbeat";

    /**
     * 是否被平台封号
     */
    static String BASIC_URL_CHECK_FORBID = BASIC_URL_TITLE+"?ct=user&ac=get_forbid";

}
