package com.xiaomi.gamecenter.sdk.entry;

/**
 * STAND-IN for the Xiaomi game-centre SDK (not served by any registry): the signed-in Mi account.
 */
public class MiAccountInfo {
    private final String uid, sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
