/*
 * Receives channel-SDK init success with a string map, or failure with a message.
 */
package ks.sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道 sdk 初始化结果
 */
public interface IinitListener {

    void initSuc(Map<String, String> param);

    void initFailed(String msg);
}
