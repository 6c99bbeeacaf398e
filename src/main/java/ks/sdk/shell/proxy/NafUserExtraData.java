/*
 * Mutable holder for one role report from the game: the report kind in dataType, the role's id,
 * name and level, its server, VIP tier, remaining coin count, party and power. Each field has a
 * plain getter and setter with no checks, so int fields read 0 and String fields read null until
 * they are set.
 */
package ks.sdk.shell.proxy;

/**
 * 游戏上报的角色数据（Gson 序列化后交给轮询服务）
 */
public class NafUserExtraData {
    // 2 创建角色，3 角色登录，4 升级
    private int dataType;
    /**
     * roleId is text while serverId and partyId are ints, so a non-numeric server or party id
     * cannot be held here.
     */
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int serverId;
    private String serverName;
    private int vip;
    /**
     * Nothing bounds the int fields; zero and negative values pass through the setters unchanged.
     */
    private int remainCoinNum;
    private String partyName;
    private int partyId;
    private int power;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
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

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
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

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
