/*
 * Defines the order data exchanged through IResponse: the order id and its signature, three
 * generic parameters p1 to p3 whose meaning for p1 depends on the chapy flag, and a
 * simulated-recharge marker, each as a getter and setter pair.
 */
package ks.sdk.common.bean;

public interface IOrder extends IResponse {
    /**
     * 订单号
     */
    public String getOrder_id();
    public void setOrder_id(String order_id);

    /**
     * 订单签名（1.渠道可以不用管; 2.屏蔽掉a 和c的订单相关逻辑, 能自己去做更好.）
     */
    public String getOrder_sign();
    public void setOrder_sign(String order_sign);

    /**
     * true 代表 p1 ->支付宝参数
     * 否则代表 p1->支付的返回地址.
     */
    public String getP1();
    public void setP1(String p1);
    public String getP2();
    public void setP2(String p2);
    public String getP3();
    public void setP3(String p3);

    public void setChapy(boolean chapy);
    public boolean isChapy();

    /**
     * 是否是模拟充值 ,模拟充值为1 .
     */
    public void setAnalog_recharge(int analog_recharge);
    public int getAnalog_recharge();



}
