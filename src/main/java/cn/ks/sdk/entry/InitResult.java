/*
 * Holds the decoded init response, with Gson filling each field from the keys reg_ui_cfg,
 * login_notice and float_menus named in the SerializedName annotations.
 */
package cn.ks.sdk.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 初始化接口的解密结果
 */
public class InitResult {
    /** 2：注册后进入实名 */
    @SerializedName("reg_ui_cfg")
    private int regUiCfg;
    @SerializedName("login_notice")
    private LoginNotice loginNotice;
    /**
     * Null when the response has no float_menus key, so check for null before iterating.
     */
    @SerializedName("float_menus")
    private List<FloatMenu> floatMenus;

    public int getRegUiCfg() {
        return regUiCfg;
    }

    public LoginNotice getLoginNotice() {
        return loginNotice;
    }

    public List<FloatMenu> getFloatMenus() {
        return floatMenus;
    }
}
