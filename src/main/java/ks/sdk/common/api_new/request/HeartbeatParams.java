/*
 * Immutable holder set once through the constructor, with getters only. It bundles the channel
 * identity, the game's role data object and the user id for a single heartbeat or ban-check
 * request.
 */
package ks.sdk.common.api_new.request;

import ks.sdk.shell.proxy.NafUserExtraData;

/**
 * 心跳与封号检查的参数：渠道信息、角色数据与用户 id
 */
public class HeartbeatParams {
    private String channelName;
    /**
     * Numeric channel id, kept alongside the channel name string.
     */
    private int channelId;
    private String channelVersion;
    /**
     * Role data as supplied by the game; the constructor stores the reference, not a copy.
     */
    private NafUserExtraData params;
    private String userId;

    public HeartbeatParams(String channelName, int channelId, String channelVersion, NafUserExtraData params, String userId) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.channelVersion = channelVersion;
        this.params = params;
        this.userId = userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public NafUserExtraData getParams() {
        return params;
    }

    public String getUserId() {
        return userId;
    }
}
