/*
 * Adds one boolean to the base response. The field name stauts is the key read from json, so it
 * must not be renamed. toString leaves out data.
 */
package ks.sdk.common.bean;

/**
 * H5 订单状态查询结果，stauts 为 true 表示已支付
 */
public class OrderStatus extends BaseResultInfo {
    private boolean stauts;

    public boolean isStauts() {
        return stauts;
    }

    @Override
    public String toString() {
        return "OrderStatus{code=" + code + ", msg='" + msg + "', stauts=" + stauts + "}";
    }
}
