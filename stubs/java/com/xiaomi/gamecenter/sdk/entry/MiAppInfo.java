package com.xiaomi.gamecenter.sdk.entry;

/**
 * STAND-IN for the Xiaomi game-centre SDK (not served by any registry): the game's app id and key.
 */
public class MiAppInfo {
    private String appId, appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
