package ks.sdk.common.utils.http;

public enum HttpAccessStatus {
    Timeout(-2), Error(-1), NotDone(0), Done(1);
    private int Code;

    HttpAccessStatus(int nCode) {
        this.Code = nCode;
    }

    public int getCode() {
        return Code;
    }

    /**
     * Maps a numeric code back to its constant. Any code without a case returns null.
     */
    public static HttpAccessStatus valueOf(int nCode) {
        HttpAccessStatus status = null;

        switch (nCode) {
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
