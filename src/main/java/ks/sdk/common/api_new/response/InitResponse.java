/*
 * Init result that adds update, language, app id and ban values to the shared code and msg base.
 * Every field is read-only and comes from json keys that match the field names.
 */
package ks.sdk.common.api_new.response;

/**
 * 初始化接口返回
 */
public class InitResponse extends BasePostResponse {
    private String h5_url;
    /**
     * The update flag is a string, not a boolean, kept exactly as received.
     */
    private String init_game_update;
    private String init_game_update_version;
    private String init_game_update_content;
    private String ks_app_id;
    private String language;
    /**
     * Stays false when the key is absent.
     */
    private boolean ban;

    public String getH5_url() {
        return h5_url;
    }

    public String getInit_game_update() {
        return init_game_update;
    }

    public String getInit_game_update_version() {
        return init_game_update_version;
    }

    public String getInit_game_update_content() {
        return init_game_update_content;
    }

    public String getKs_app_id() {
        return ks_app_id;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isBan() {
        return ban;
    }

    @Override
    public String toString() {
        // init_game_update_content is left out of the log string.
        return "InitResponse{code=" + code + ", msg='" + msg + "', h5_url='" + h5_url + "', init_game_update='" + init_game_update
                + "', init_game_update_version='" + init_game_update_version + "', ks_app_id='" + ks_app_id
                + "', language='" + language + "', ban=" + ban + "}";
    }
}
