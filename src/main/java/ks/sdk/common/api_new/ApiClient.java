/*
 * Runs three kinds of network call on a background thread from ThreadUtils and delivers each
 * result through a Handler to an ApiCallBack. The first is an encrypted POST whose decrypted
 * payload becomes an IResponse of the caller's class. The second is a plain GET through
 * HttpRequest. The third is a form POST through Apache HttpClient with one retry, whose JSON body
 * is parsed into any class. The encrypted path shares one key recipe: the MD5 of a ts seed,
 * doubled, sampled every third character by getEncKey, with the appended time trimmed off again.
 */
package ks.sdk.common.api_new;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ks.sdk.common.api.HttpRequest;
import ks.sdk.common.api_new.response.BasePostResponse;
import ks.sdk.common.api_new.response.IBaseGetResponse;
import ks.sdk.common.api_new.thread.ThreadUtils;
import ks.sdk.common.bean.IResponse;
import ks.sdk.common.utils.encode.Encryption;
import ks.sdk.common.utils.encode.MD5Provider;
import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApiClient {


    /**
     * Only a reply with this code is decrypted by processResultInfo.
     */
    private static final int SUCESS_CODE = 0;

    /**
     * POST请求，参数加密发送，返回结果解密后回调
     */
    public static void postNafCommonApi(String url, Map<String, String> params, Class<? extends IResponse> clazz, final ApiCallBack callBack) {
        runThreadForPost(url, params, clazz, callBack);
    }

    /**
     * 子线程中发网络请求
     */
    private static void runThreadForPost(final String url, final Map<String, String> params, final Class<? extends IResponse> clazz, final ApiCallBack callBack) {
        // Handler() binds to the calling thread's Looper. Each entry method must therefore be
        // called on a thread that has one, such as the main thread, and the callback runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Without a callback the request is still made and its result is dropped.
                if (callBack == null)
                    return;
                BasePostResponse baseResultInfo = (BasePostResponse) msg.obj;
                IResponse body = null;
                try {
                    // A null or empty d gives a blank instance. In both branches code and message
                    // come from the outer reply, so callers read status from the body.
                    if (baseResultInfo.getData() != null && !TextUtils.isEmpty(baseResultInfo.getData().getD())) {
                        String json = baseResultInfo.getData().getD();
                        body = GsonUtil.GsonToBean(json.trim(), clazz);
                        if (body == null)
                            body = clazz.newInstance();
                        body.setCode(baseResultInfo.getCode());
                        body.setMsg(baseResultInfo.getMsg());
                    } else {
                        body = clazz.newInstance();
                        body.setCode(baseResultInfo.getCode());
                        body.setMsg(baseResultInfo.getMsg());
                    }
                    FLogger.v("naf_sdk", "解密序列化:" + body);
                    callBack.onFinish(body);
                } catch (Exception e) {
                    // Any failure here, such as a class without a no-argument constructor, is only
                    // logged, and the callback is never called.
                    FLogger.Ex("naf_sdk", e);
                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The map is encrypted into the p and ts fields before posting, with the same
                // recipe as CommonApiUtil.
                BasePostResponse postResponse = HttpRequest.post(url, ApiClient.encodeNafParams(params), BasePostResponse.class);
                FLogger.i("naf_sdk", String.format("返回原始数据 <=============== %s", postResponse == null ? "null" : postResponse.toString()));
                BasePostResponse baseResultInfo = processResultInfo(postResponse);
                FLogger.i("naf_sdk", String.format("返回解密数据 <=============== %s", baseResultInfo == null ? "null" : baseResultInfo.toString()));
                // A missing reply becomes an empty response, so the handler's cast and getters
                // always get an object.
                if (baseResultInfo == null)
                    baseResultInfo = new BasePostResponse();
                Message message = new Message();
                message.obj = baseResultInfo;
                handler.sendMessage(message);
                FLogger.e("naf_sdk", "runThreadForPost ===> handler.sendMessage");
            }
        });
    }


    /**
     * GET请求 不区分接口
     */
    public static void getNafCommonApi(String url, Map<String, String> params, Class<? extends IBaseGetResponse> clazz, final ApiCallBack callBack) {
        runThreadForGet(url, params, clazz, callBack);
    }

    private static void runThreadForGet(final String url, final Map<String, String> params, final Class<? extends IBaseGetResponse> clazz, final ApiCallBack callBack) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    // There is no decryption or substitution on this path, so a failed request
                    // reaches the callback as null.
                    IBaseGetResponse info = (IBaseGetResponse) msg.obj;
                    callBack.onFinish(info);
                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The params go to HttpRequest.get as they are, unencrypted, unlike the POST path.
                IBaseGetResponse response = HttpRequest.get(url, params, clazz);
                FLogger.i(String.format("返回原始数据 <=============== %s", response == null ? "" : response.toString()));
                Message message = new Message();
                message.obj = response;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 独立sdk接口，返回的json解析为clazz类型后回调
     */
    public static <T> void postKaiserCommonApi(String url, List<NameValuePair> params, Class<T> clazz, ApiCallBack callBack) {
        runThreadForKs(url, params, clazz, callBack);
    }

    private static <T> void runThreadForKs(final String url, final List<NameValuePair> info, final Class<T> clazz, final ApiCallBack callback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object body = null;
                try {
                    if (callback != null) {
                        // An empty body reaches the callback as null rather than a blank instance.
                        // The worker sends an empty body after every failure.
                        if (TextUtils.isEmpty((String) msg.obj)) {
                            callback.onFinish(null);
                            return;
                        }
                        String json = (String) msg.obj;
                        // A non-empty body is parsed straight into clazz with no decryption step,
                        // and a null parse falls back to a blank instance.
                        body = GsonUtil.GsonToBean(json, clazz);
                        if (body == null)
                            body = clazz.newInstance();
                    }
                    callback.onFinish(body);
                } catch (Exception e) {
                    FLogger.Ex("naf_sdk", e);
                }
            }
        };
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A failed request yields a null stream, which readJsonData turns into an empty
                // string, so the handler always receives a String.
                String strResult = readJsonData(doRequestForKs(url, info));
                if (TextUtils.isEmpty(strResult)) {
                    strResult = "";
                }
                FLogger.d("naf_sdk", "Kaiser response result:" + strResult);
                Message message = new Message();
                message.obj = strResult;
                handler.sendMessage(message);
            }
        });
    }


    private static String readJsonData(InputStream in) {

        if (in == null)
            return "";

        StringBuilder sb = new StringBuilder();

        // No charset is given, so the platform default decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String tmp = null;
            // Lines are joined without separators, so line breaks in the body are dropped.
            while ((tmp = reader.readLine()) != null) {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reader and stream are closed whether reading succeeded or not, and a read error
            // returns an empty string.
            try {
                reader.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static InputStream doRequestForKs(String url, List<NameValuePair> params) {

        HttpResponse response;

        InputStream in = null;

        HttpClient client = getHttpClient();

        if (client == null)
            return in;

        HttpPost request = new HttpPost(url);
        request.setHeader("content-type", "application/x-www-form-urlencoded");
        if (null != params && params.size() != 0) {
            try {
                request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Two attempts at most. A non-200 status or an exception counts as a failure and is
        // followed by a 2-second sleep, so two failures add about 4 seconds before null is
        // returned.
        int attempt = 0;
        while (attempt < 2) {
            try {
                response = client.execute(request);
                int code = response.getStatusLine().getStatusCode();
                FLogger.d("status == " + code);
                if (code == HttpStatus.SC_OK) {
                    in = response.getEntity().getContent();
                    // The content stream is returned open and unread, and readJsonData closes it.
                    return in;
                }
            } catch (ClientProtocolException e) {
                FLogger.d(e.toString());
            } catch (IOException e) {
                FLogger.d(e.toString());
            }
            attempt++;
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }

        return in;
    }

    private static HttpClient getHttpClient() {

        HttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        int timeout = 10000; // 10秒

        // A new client is made per request, with 10000 ms allowed both for connecting and for
        // waiting on data.
        httpParams.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                timeout);// 连接超时时间
        httpParams.setParameter(HttpConnectionParams.SO_TIMEOUT, timeout);
        return httpClient;
    }


    private static Map<String, String> encodeNafParams(Map<String, String> params) {
        String pstr = GsonUtil.GsonToString(params);
        FLogger.v("naf_sdk", "加密前的参数:" + pstr);
        String ts = getRandomMd5string();
        String md5String = MD5Provider.md5string(ts);
        String key = md5String + md5String;
        String tempKey = "" + System.currentTimeMillis();
        String newKey = getEncKey(key, tempKey);
        // The substring drops the 13-digit time getEncKey just appended. While the clock has 13
        // digits, only the up to 16 characters sampled from the doubled MD5 of ts remain.
        String enstr = Encryption.encrypt(pstr, newKey.substring(0, newKey.length() - 13));
        HashMap<String, String> map = new HashMap<>();
        map.put("p", enstr);
        map.put("ts", ts);
        return map;
    }

    private static String getRandomMd5string() {
        String string = "" + System.currentTimeMillis();
        // The seed mixes the millisecond clock, the hashCode of its MD5 and ten random digits,
        // then hashes the whole string. Two calls in the same millisecond still differ through the
        // random part.
        return MD5Provider.md5string(MD5Provider.md5string(string).hashCode() + string + ranNumber());
    }


    private static String ranNumber() {
        String digits = "";
        // Math.random() times 10 lies in [0, 10), so each cast yields one digit from 0 to 9 and
        // the result is always ten characters.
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
            // Drops the appended time the same way, so the key rests only on ts. It matches the
            // key encodeNafParams builds from the same ts.
            key = key.substring(0, key.length() - 13);
            decryptData = Encryption.decrypt(data, key);
        }
        return decryptData;
    }

    //post 的解密部分的result的封装。
    private static BasePostResponse processResultInfo(BasePostResponse oriResultInfo) {
        BasePostResponse baseResultInfo = null;
        // Null and any reply that is not a success with non-empty d and ts come back untouched.
        // Otherwise the decrypted text overwrites d on the same object.
        if (oriResultInfo == null) {
            baseResultInfo = oriResultInfo;
        } else if (oriResultInfo.getCode() == SUCESS_CODE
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


    private static String getEncKey(String md5, String timeString) {
        try {
            String key = "";
            int len = md5.length();
            int i = 0;//因为开始字符是0
            int max = 16;
            // For a doubled 32-character MD5 (64 characters), indices 0, 3, ..., 45 give exactly
            // 16 characters. A 20-character input would stop at index 18 with 7.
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
