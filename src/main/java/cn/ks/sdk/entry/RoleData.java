/*
 * Role details submitted by the game, all kept as strings, including numeric-looking ones such as
 * roleLevel and vipLevel, so nothing here parses them or checks ranges. Each field stays null
 * until it is set. RoleForQuestion copies roleId, roleName, roleLevel, serverId and serverName
 * from an instance.
 */
package cn.ks.sdk.entry;

/**
 * 游戏提交的角色信息
 */
public class RoleData {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
