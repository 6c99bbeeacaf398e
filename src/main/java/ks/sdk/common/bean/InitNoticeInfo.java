/*
 * Serializable so it can be put into a fragment arguments Bundle; title and content are read-only
 * after parsing.
 */
package ks.sdk.common.bean;

import java.io.Serializable;

/**
 * 登录公告，LoginNoticeDialog 显示标题和内容
 */
public class InitNoticeInfo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
