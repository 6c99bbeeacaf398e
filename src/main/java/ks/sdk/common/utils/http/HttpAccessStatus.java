/*
 * Lists the outcomes of an HTTP access, each with a fixed integer code, and valueOf(int) maps a
 * code back to its constant.
 */
package ks.sdk.common.utils.http;

public enum HttpAccessStatus {
    Timeout(-2), Error(-1), NotDone(0), Done(1);
    private int code;

    HttpAccessStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Adds a lookup by code beside the built-in lookup by name; any code outside -2..1, e.g. 5,
     * returns null rather than throwing.
     */
    public static HttpAccessStatus valueOf(int code) {
        HttpAccessStatus status = null;

        switch (code) {
            case -2:
                status = Timeout;
                break;
            case -1:
                status = Error;
                break;
            case 0:
                status = NotDone;
                break;
            case 1:
                status = Done;
                break;

            default:
                break;
        }

        return status;
    }
}
