/*
 * Floating-menu item that holds only a name, read through its getter.
 */
package cn.ks.sdk.entry;

/**
 * 悬浮窗菜单项（初始化接口下发）
 */
public class FloatMenu {
    private String name;

    public String getName() {
        return name;
    }
}
