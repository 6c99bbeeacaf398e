/*
 * Callback pair through which a channel reports a payment outcome, each carrying a message.
 */
package ks.sdk.common.abs.innercallbacks;

/**
 * 渠道支付结果
 */
public interface IpayListener {

    void onPaySuc(String msg);

    void onPayFail(String msg);
}
