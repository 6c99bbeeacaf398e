/*
 * Read and write access to the status code and message, shared by the response beans.
 */
package ks.sdk.common.bean;

/**
 * 接口返回的公共部分：code 与 msg
 */
public interface IResponse {
    int getCode();

    void setCode(int code);

    String getMsg();

    void setMsg(String msg);
}
