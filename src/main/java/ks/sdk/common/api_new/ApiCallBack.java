/*
 * Generic single-result callback; the result type is fixed per request.
 */
package ks.sdk.common.api_new;

/**
 * 接口请求结果回调（在主线程回调）
 */
public interface ApiCallBack<T> {
    void onFinish(T result);
}
