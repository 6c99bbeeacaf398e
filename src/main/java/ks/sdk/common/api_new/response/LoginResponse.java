/*
 * Login verification result layered on the code and msg base. It carries the user id, age and
 * visitor values, signing fields, anti-addiction play limits, a notice object shown by
 * LoginNoticeDialog and guide contacts. Fields are read-only and mapped from json keys of the same
 * names, so renaming one breaks parsing.
 */
package ks.sdk.common.api_new.response;

import ks.sdk.common.bean.GuideInfo;
import ks.sdk.common.bean.InitNoticeInfo;

/**
 * 登录验证返回，含防沉迷字段、登录公告与引导信息
 */
public class LoginResponse extends BasePostResponse {
    private String user_id;
    /**
     * Numeric age; 0 when the key is absent.
     */
    private int age;
    private int visitor;
    private String new_sign;
    private String timestamp;
    private String guid;
    private String cp_ext;
    /**
     * Nested notice object; it is Serializable so it can be passed to a dialog through arguments.
     */
    private InitNoticeInfo init_notice;
    // 0 可玩，1 强制下线
    private int login_nonage;
    // 剩余可玩秒数，-1 不限
    private int login_lave;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    private String login_next_allow;
    private GuideInfo init_act_guide;

    public String getUser_id() {
        return user_id;
    }

    public int getAge() {
        return age;
    }

    public int getVisitor() {
        return visitor;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getGuid() {
        return guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public InitNoticeInfo getInit_notice() {
        return init_notice;
    }

    public int getLogin_nonage() {
        return login_nonage;
    }

    public int getLogin_lave() {
        return login_lave;
    }

    public String getLogin_next_allow() {
        return login_next_allow;
    }

    public GuideInfo getInit_act_guide() {
        return init_act_guide;
    }

    @Override
    public String toString() {
        // new_sign, guid, cp_ext and the nested objects are left out of the log output.
        return "LoginResponse{code=" + code + ", msg='" + msg + "', user_id='" + user_id + "', age=" + age + ", visitor=" + visitor
                + ", timestamp='" + timestamp + "', login_nonage=" + login_nonage + ", login_lave=" + login_lave
                + ", login_next_allow='" + login_next_allow + "'}";
    }
}
