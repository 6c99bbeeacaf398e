/*
 * Global mutable switches read as static fields; the defaults are the non-online mode with logging
 * on.
 */
package ks.sdk.common.components;

/**
 * 运行模式：ON_LINE 选正式服务器，SHOW_LOG 打开日志
 */
public class KSMode {
    public static boolean ON_LINE = false;
    public static boolean SHOW_LOG = true;
}
