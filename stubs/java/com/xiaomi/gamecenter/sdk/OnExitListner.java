package com.xiaomi.gamecenter.sdk;

/**
 * STAND-IN for the Xiaomi game-centre SDK (not served by any registry): exit choice callback
 * (10001 = the user chose to exit).
 */
public interface OnExitListner {

    void onExit(int code);
}
