package cn.ks.sdk.entry;

/**
 * 当前登录用户，由 ApiClient.saveData 按登录结果填写
 */
public class Session {
    public String userName;
    public long oldId;
    public String timestamp;
    public String sign;
    /** 登录后实名配置：0 不需要，1 强制实名，2 可跳过 */
    public int loginRealNameCfg;
    /** 1：已实名 */
    public int realNameStatus;
    public int age;
    public long sessionId;
    /** 1：游客 */
    public int visitor;
}
