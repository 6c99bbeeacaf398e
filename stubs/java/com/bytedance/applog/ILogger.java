package com.bytedance.applog;

/**
 * STAND-IN for the ByteDance AppLog ad-attribution SDK (not served by any registry): log sink.
 */
public interface ILogger {

    void log(String msg, Throwable t);
}
