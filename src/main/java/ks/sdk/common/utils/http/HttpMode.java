/*
 * Names the HTTP request method with an integer code; toString gives "GET" for Get and "POST" for
 * every other constant.
 */
package ks.sdk.common.utils.http;

public enum HttpMode {
    Get(1), Post(2);
    private int code;

    HttpMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getCode() == Get.getCode() ? "GET" : "POST";
    }

}
