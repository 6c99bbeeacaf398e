/*
 * Role report bean in which each public String field goes out under its own name. The field names
 * are the request keys and must match what the server expects. Setters only assign, so any field
 * not set stays null.
 */
package ks.sdk.common.api_new.request;

/**
 * 角色数据上报参数；ApiManager.bean2Map 按字段名发送公共字段
 */
public class SubmitDataParams {
    public String user_id;
    public String role_id;
    public String role_name;
    public String role_level;
    public String server_id;
    public String server_name;
    public String vip_level;
    /**
     * Numeric-looking values such as balance and fighting are carried as unchecked strings.
     */
    public String balance;
    public String guild_name;
    public String guild_id;
    public String fighting;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setGuild_name(String guild_name) {
        this.guild_name = guild_name;
    }

    public void setGuild_id(String guild_id) {
        this.guild_id = guild_id;
    }

    public void setFighting(String fighting) {
        this.fighting = fighting;
    }
}
