/*
 * Mutable holder for one payment request. The game fills the product, price, server and role
 * fields through setters, and nafOrder is attached afterwards. Nothing is checked or defaulted
 * beyond Java's own defaults, so unset strings are null and unset numbers are 0.
 */
package ks.sdk.shell.proxy;

import ks.sdk.common.bean.IOrder;

/**
 * 游戏传入的支付参数
 */
public class NafPayParams {
    // 游戏订单号
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    // 总价，单位分
    private int totalPrice;
    private String callBackUrl;
    // 透传给服务端的 callback_info
    private String extension;
    /**
     * Numeric, while roleId and vip are kept as text.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private int remainCoinNum;
    private String partyName;
    // 下单成功后由 SDK 填入
    private IOrder nafOrder;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Setters store values as given, with no trimming or checks.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Being an int in the smallest currency unit, a price of 6.00 is passed as 600, and the
     * largest value is 2147483647.
     */
    public int getTotalPrice() {
        return totalPrice;
    }

    /**
     * Accepts any int, including zero or negative values; any range check is left to the caller.
     */
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * Reading this before the order has been attached gives null.
     */
    public IOrder getNafOrder() {
        return nafOrder;
    }

    /**
     * Setting a new order replaces any earlier one, so reusing one params object for a second
     * payment drops the first order reference.
     */
    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }
}
