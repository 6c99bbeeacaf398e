/*
 * Holds the data for one order: id, signature, three free-form parameters, a flag that decides how
 * p1 is read, an extra field and a simulated-recharge marker. It implements the IOrder getter and
 * setter pairs and inherits the shared result fields from BaseResultInfo. toString renders every
 * field stored here for logging.
 */
package ks.sdk.common.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder {

    //-------base sign  start---
    protected boolean chapy;//返回url 地址的,用此字段判定规则参考 IOrder接口定义.
    protected String order_id;
    protected String order_sign;
    /**
     * ext has no accessor in this class and is read only by toString.
     */
    protected String ext;
    protected String p1;
    protected String p2;
    protected String p3;
    protected int analog_recharge;

    //--------base order end--

    @Override
    public String getOrder_id() {
        return order_id;
    }

    @Override
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public String getOrder_sign() {
        return order_sign;
    }

    @Override
    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    @Override
    public String getP1() {
        return p1;
    }

    @Override
    public void setP1(String p1) {
        this.p1 = p1;
    }

    @Override
    public String getP2() {
        return p2;
    }

    @Override
    public void setP2(String p2) {
        this.p2 = p2;
    }

    @Override
    public String getP3() {
        return p3;
    }

    @Override
    public void setP3(String p3) {
        this.p3 = p3;
    }

    @Override
    public void setChapy(boolean chapy) {
        this.chapy = chapy;
    }

    @Override
    public boolean isChapy() {
        return chapy;
    }



    @Override
    public int getAnalog_recharge() {
        return analog_recharge;
    }

    @Override
    public void setAnalog_recharge(int analog_recharge) {
    }

    /**
     * Produces text such as BaseOrderId{chapy=false, order_id='123', ...}. Null strings print as
     * null inside the quotes, and analog_recharge is also printed in quotes even though it is an
     * int.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseOrderId{");
        sb.append("chapy=").append(chapy);
        sb.append(", order_id='").append(order_id).append('\'');
        sb.append(", order_sign='").append(order_sign).append('\'');
        sb.append(", ext='").append(ext).append('\'');
        sb.append(", p1='").append(p1).append('\'');
        sb.append(", p2='").append(p2).append('\'');
        sb.append(", p3='").append(p3).append('\'');
        sb.append(", analog_recharge='").append(analog_recharge).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
