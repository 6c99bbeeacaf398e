/*
 * Holds URL strings for the older API layer. KSMode.ON_LINE, read once at class initialization,
 * picks the live or staging base, and most endpoints append ct and ac query parameters to it.
 */
package ks.sdk.common.api;

import ks.sdk.common.components.KSMode;

public class CommonApis {
    public static String BASIC_URL_TITLE = KSMode.ON_LINE ? "https://service.example/" : "http://staging.example/";

    public static String BASIC_URL_ORDER_QUERY = BASIC_URL_TITLE + "?ct=order&ac=check_h5";

    public static String BASIC_URL_ERRORAPI = BASIC_URL_TITLE + "?ct=monitor&ac=error";

    /**
     * H5到支付页面。
     */
    public static String BASIC_URL_H5ORDER = KSMode.ON_LINE ? "https://checkout.example/?ct=wap" : "http://checkout-staging.example/?ct=wap";

    /**
     * 渠道H5回调接口
     */
    public static String BASIC_URL_DAQIAN_H5 = BASIC_URL_TITLE + "?ct=notify&channel=daqian";


    public static String BASIC_URL_QUESTIONNAIRE = "http://survey.example/";
}
