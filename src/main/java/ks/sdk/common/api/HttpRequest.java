/*
 * Performs blocking HTTP calls with HttpURLConnection and turns the body of a 200 response into an
 * object of the requested class through GsonUtil. post sends the map form-encoded in the request
 * body, and get appends it to the query string. Both lead into request, which logs the call,
 * applies the connect and read timeouts, and disconnects on every path. Non-200 status and any
 * exception are logged and yield null, so callers must null-check. Each call blocks until the
 * response is read or a timeout hits.
 */
package ks.sdk.common.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.GsonUtil;

/**
 * HttpURLConnection 请求，返回的 json 用 Gson 解析为 clazz；任何失败返回 null
 */
public class HttpRequest {
    private static final String TAG = "naf_sdk";
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * 表单（x-www-form-urlencoded）POST
     */
    public static <T> T post(String url, Map<String, String> form, Class<T> clazz) {
        // A null form still sends an empty body, so request treats it as a POST with output
        // enabled.
        return request(url, "POST", form == null ? "" : encode(form), clazz);
    }

    /**
     * GET，params 拼到 url 后
     */
    public static <T> T get(String url, Map<String, String> params, Class<T> clazz) {
        if (params != null && !params.isEmpty()) {
            // Uses & when the url already has a query, e.g. "a?x=1" plus {y:2} becomes
            // "a?x=1&y=2".
            url = url + (url.contains("?") ? "&" : "?") + encode(params);
        }
        // A null body tells request not to open the output stream, keeping this a plain GET.
        return request(url, "GET", null, clazz);
    }

    private static <T> T request(String url, String method, String body, Class<T> clazz) {
        HttpURLConnection conn = null;
        try {
            FLogger.d(TAG, method + " " + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode performs the exchange; any code other than 200, including other 2xx
            // codes, counts as failure.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                FLogger.e(TAG, "http status " + status + " : " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 before the json goes to Gson.
            return GsonUtil.GsonToBean(bytes.toString("UTF-8"), clazz);
        } catch (Exception e) {
            // Any exception thrown inside the try ends up here, so callers see null rather than an
            // exception.
            FLogger.Ex(TAG, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are dropped entirely rather than sent as empty.
                if (entry.getValue() == null) {
                    continue;
                }
                // Adds the separator before every pair except the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // Java always supports UTF-8, so this catch is a formality; if it fired, the pairs
            // built so far would be returned.
            FLogger.Ex(TAG, e);
        }
        return sb.toString();
    }
}
