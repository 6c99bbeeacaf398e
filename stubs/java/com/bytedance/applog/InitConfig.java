package com.bytedance.applog;

/**
 * STAND-IN for the ByteDance AppLog ad-attribution SDK (not served by any registry): init settings.
 */
public class InitConfig {
    final String appId, channel;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
    }
}
