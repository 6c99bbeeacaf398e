/*
 * Read-only contact bean filled from json. GuideDialog shows one row for each non-empty value, and
 * its QQ group row depends on qq_group_key being set, not on the group account.
 */
package ks.sdk.common.bean;

/**
 * 登录返回的引导信息（微信公众号、QQ 群、QQ 客服）
 */
public class GuideInfo {
    private String wechat_official_account;
    private String qq_group_account;
    private String qq_group_key;
    private String qq_customer_account;

    public String getWechat_official_account() {
        return wechat_official_account;
    }

    public String getQq_group_account() {
        return qq_group_account;
    }

    public String getQq_group_key() {
        return qq_group_key;
    }

    public String getQq_customer_account() {
        return qq_customer_account;
    }
}
