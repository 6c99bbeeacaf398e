package ks.sdk.common.utils.http;

public enum HttpMode {
    Get(1), Post(2);
    private int Code;

    HttpMode(int nNode) {
        Code = nNode;
    }

    public int getCode() {
        return Code;
    }

    /**
     * Any code other than Get's prints as "POST".
     */
    @Override
    public String toString() {
        return getCode() == Get.getCode() ? "GET" : "POST";
    }

}
