package com.xiaomi.gamecenter.sdk;

/**
 * STAND-IN for the Xiaomi game-centre SDK (not served by any registry): pay result callback.
 */
public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
