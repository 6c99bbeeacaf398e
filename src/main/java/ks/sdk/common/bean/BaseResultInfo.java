/*
 * Base response mapped from json that exposes code and msg through IResponse, plus a nested Data
 * pair. Subclasses add their own fields and reuse the protected code and msg in their toString.
 */
package ks.sdk.common.bean;

/**
 * 平台接口的原始返回：{code, msg, data:{d, ts}}，d 为加密后的业务数据；没有收到返回时 code 为 -1
 */
public class BaseResultInfo implements IResponse {
    /**
     * An instance with no server data therefore reads as failure rather than 0.
     */
    protected int code = -1;
    protected String msg;
    protected Data data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Nested holder for the payload pair; d has a setter, while ts is read-only.
     */
    public static class Data {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so subclasses without their own toString still log under
        // their own name, and prints data as null when absent.
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', data="
                + (data == null ? "null" : "{d='" + data.d + "', ts='" + data.ts + "'}") + "}";
    }
}
