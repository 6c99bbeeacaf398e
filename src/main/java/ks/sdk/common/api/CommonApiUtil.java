/*
 * Sends a parameter map as one encrypted POST and turns the reply into an IResponse of the
 * caller's class. postNafCommonApi merges the map into header info from ApiManager and calls
 * postNafApi. postNafApi encrypts the map with encodeNafParams and posts it through HttpRequest.
 * processResultInfo then decrypts a successful payload in place, and the decrypted JSON is parsed
 * with the outer code and message copied onto it. Both directions build the key the same way: the
 * MD5 of a ts value, doubled, then sampled by getEncKey.
 */
package ks.sdk.common.api;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ks.sdk.common.api_new.ApiManager;
import ks.sdk.common.bean.BaseResultInfo;
import ks.sdk.common.bean.IResponse;
import ks.sdk.common.utils.encode.Encryption;
import ks.sdk.common.utils.encode.MD5Provider;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;
import ks.sdk.shell.module.ICommonInterface;

public class CommonApiUtil {
    /**
     * 验证包名不通过
     */
    public static final int INVALID_PACKAGE_CODE = 10086;

    public static final int SUCCESS_CODE = 0;

    public static <T extends IResponse> T postNafApi(String url, Map<String, String> params, Class<? extends IResponse> clazz) {
        // Null comes back without any request for a null or empty map or a null class. Any later
        // exception also yields null, so callers must handle null.
        if (params == null || params.isEmpty() || clazz == null)
            return null;

        T res = null;

        try {
            // The posted form carries just two fields: p, the encrypted JSON of params, and ts,
            // the seed the key was built from.
            BaseResultInfo oriResultInfo = HttpRequest.post(url, CommonApiUtil.encodeNafParams(params), BaseResultInfo.class);
            BaseResultInfo processedResultInfo = processResultInfo(oriResultInfo);
            // A null reply becomes an empty BaseResultInfo, so a fresh instance of clazz is still
            // returned instead of null.
            if (processedResultInfo == null)
                processedResultInfo = new BaseResultInfo();

            FLogger.v("naf_sdk", "解密序列化:" + processedResultInfo);
            if (processedResultInfo.getData() != null && processedResultInfo.getData().getD() != null) {
                String body = processedResultInfo.getData().getD();
                // The cast is unchecked because clazz is not tied to T. If the caller's T differs
                // from clazz, the ClassCastException appears at the caller's assignment.
                T t = (T) GsonUtil.GsonToBean(body.trim(), clazz);
                // A null parse falls back to a blank instance. newInstance needs an accessible
                // no-argument constructor, and if it fails the catch below leaves null.
                if (t == null)
                    t = (T) clazz.newInstance();
                t.setCode(processedResultInfo.getCode());
                t.setMsg(processedResultInfo.getMsg());
                res = t;
            } else {
                IResponse body = clazz.newInstance();
                body.setCode(processedResultInfo.getCode());
                body.setMsg(processedResultInfo.getMsg());
                res = (T) body;
            }

        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }

        return res;
    }


    /**
     * 附加头信息后发起加密POST请求
     */
    public static <T extends IResponse> T postNafCommonApi(ICommonInterface iCommonInterface, String url, Map<String, String> params, Class<? extends IResponse> clazz) {
        //add head info
        Map<String, String> param = ApiManager.getHeadInfo(iCommonInterface.getChannelName(), iCommonInterface.getChannelId(), iCommonInterface.getChannelVersion());
        if (params != null)
            param.putAll(params);
        return postNafApi(url, param, clazz);
    }

    //post 的解密部分的result的封装。
    private static BaseResultInfo processResultInfo(BaseResultInfo oriResultInfo) {
        BaseResultInfo baseResultInfo = null;
        // Only a reply with SUCCESS_CODE and non-empty d and ts is decrypted, and the decrypted
        // text overwrites d on the same object. Every other reply, null included, passes through
        // unchanged.
        if (oriResultInfo == null) {
            baseResultInfo = oriResultInfo;
        } else if (oriResultInfo.getCode() == SUCCESS_CODE
                && oriResultInfo.getData() != null
                && !TextUtils.isEmpty(oriResultInfo.getData().getD())
                && !TextUtils.isEmpty(oriResultInfo.getData().getTs())) {
            String jsonData = decodeResult(oriResultInfo.getData().getD(), oriResultInfo.getData().getTs());
            FLogger.i("naf_sdk", "解密密文:" + jsonData);
            oriResultInfo.getData().setD(jsonData);
            baseResultInfo = oriResultInfo;
        } else {
            baseResultInfo = oriResultInfo;
        }
        return baseResultInfo;
    }

    private static Map<String, String> encodeNafParams(Map<String, String> params) {
        String pstr = GsonUtil.GsonToString(params);
        FLogger.v("naf_sdk", "加密前的参数:" + pstr);
        // ts differs on every call, and it travels with the request so the same key can be rebuilt
        // from it, as decodeResult does.
        String ts = getRandomMd5string();
        String md5String = MD5Provider.md5string(ts);
        String key = md5String + md5String;
        String tempKey = "" + System.currentTimeMillis();
        String newKey = getEncKey(key, tempKey);
        // getEncKey appends the 13-digit millisecond time, and this substring strips those 13
        // characters again. While the clock has 13 digits the key is just the up to 16 sampled MD5
        // characters.
        String enstr = Encryption.encrypt(pstr, newKey.substring(0, newKey.length() - 13));
        HashMap<String, String> map = new HashMap<>();
        map.put("p", enstr);
        map.put("ts", ts);
        return map;
    }

    private static String getRandomMd5string() {
        String string = "" + System.currentTimeMillis();
        return MD5Provider.md5string(MD5Provider.md5string(string).hashCode() + string + ranNumber());
    }

    private static String ranNumber() {
        String digits = "";
        for (int i = 0; i < 10; i++) {
            int num = (int) (Math.random() * 10);
            digits += num;
        }
        return digits;
    }

    private static String decodeResult(String data, String ts) {
        String decryptData = "";
        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(ts)) {
            String key = MD5Provider.md5string(ts);
            key = key + key;
            key = getEncKey(key, "" + System.currentTimeMillis());
            key = key.substring(0, key.length() - 13);
            decryptData = Encryption.decrypt(data, key);
        }
        return decryptData;
    }

    private static String getEncKey(String md5, String timeString) {
        try {
            String key = "";
            int len = md5.length();
            int i = 0;
            int max = 16;
            // Picks indices 0, 3, 6 and so on until 16 characters or the end of the input. For a
            // 64-character doubled MD5 the last index used is 45, and shorter input gives a
            // shorter key.
            while (i <= len - 1 && key.length() < max) {
                key += md5.charAt(i);
                i += 3;
            }

            key += timeString;
            return key;
        } catch (Exception ex) {
            FLogger.Ex("naf_sdk", ex);
        }
        return "";
    }
}
