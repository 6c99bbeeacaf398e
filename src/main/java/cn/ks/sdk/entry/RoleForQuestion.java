/*
 * Snapshot of an app id, a user id and five role fields for a questionnaire link. The role values
 * are copied from RoleData once, at construction, so later setter calls on that RoleData do not
 * change this object.
 */
package cn.ks.sdk.entry;

/**
 * 问卷地址用的角色信息，以 json 存在 userdata_params_for_question
 */
public class RoleForQuestion {
    private String appId;
    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    /**
     * roleData must not be null, because its getters are called directly and a null argument
     * throws NullPointerException.
     */
    public RoleForQuestion(String appId, String userId, RoleData roleData) {
        this.appId = appId;
        this.userId = userId;
        this.roleId = roleData.getRoleId();
        this.roleName = roleData.getRoleName();
        this.roleLevel = roleData.getRoleLevel();
        this.serverId = roleData.getServerId();
        this.serverName = roleData.getServerName();
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServceName() {
        return serverName;
    }
}
