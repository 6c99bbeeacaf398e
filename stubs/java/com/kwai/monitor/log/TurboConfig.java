/*
 * The builder fills one shared TurboConfig that build returns; create ignores its context,
 * setEnableDebug its flag.
 */
package com.kwai.monitor.log;

import android.content.Context;

/**
 * STAND-IN for the Kuaishou ad-attribution SDK (not served by any registry): init settings and
 * their builder.
 */
public class TurboConfig {
    String appId, appName, appChannel;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
