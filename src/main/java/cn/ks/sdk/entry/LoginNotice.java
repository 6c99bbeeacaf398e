/*
 * Login notice with an id, a title and content, readable only through getters because the class
 * has no setters.
 */
package cn.ks.sdk.entry;

/**
 * 登录公告（初始化接口下发）
 */
public class LoginNotice {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
