package com.xiaomi.gamecenter.sdk;

import java.util.List;

/**
 * STAND-IN for the Xiaomi game-centre SDK (not served by any registry): init result callback.
 */
public interface OnInitProcessListener {

    void finishInitProcess(List<String> list, int code);

    void onMiSplashEnd();
}
