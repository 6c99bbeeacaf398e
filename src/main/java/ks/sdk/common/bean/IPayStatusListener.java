package ks.sdk.common.bean;

/**
 * H5 支付成功后的通知，price 单位分
 */
public interface IPayStatusListener {

    void onPaySuccess(int price);
}
