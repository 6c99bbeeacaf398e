/*
 * Holds the game-wide identifiers and the debug flag, built once in a lazily created singleton.
 * Each value is looked up first in the SDK params asset and otherwise in the manifest meta-data.
 * The walle channel data may then override the package id and switch debug mode on. The getters
 * return the values fixed at construction.
 */
package ks.sdk.common.abs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import ks.sdk.common.utils.misc.AssetUtil;
import ks.sdk.common.utils.misc.ManifestUtil;
import ks.sdk.common.utils.walle.WFChannelReader;
import ks.sdk.shell.proxy.NafCommonSdk;

public class CommonParams {

    // Naf侧的公共参数
    private String ks_game_id;
    private String ks_game_name;
    private String ks_package_id;
    private String ks_app_id;
    private String ks_appkey;
    private boolean ks_debugMode;

    /**
     * Read once when the class loads, so NafCommonSdk must already hold a context before
     * CommonParams is first used.
     */
    private static Context context = NafCommonSdk.getInstance().getContext();

    private static volatile CommonParams instance;

    /**
     * Double-checked locking on the volatile field builds exactly one instance even when several
     * threads call at once.
     */
    public static CommonParams getInstance() {
        if (CommonParams.instance == null) {
            synchronized (CommonParams.class) {
                if (CommonParams.instance == null) {
                    CommonParams.instance = new CommonParams();
                }
            }
        }
        return CommonParams.instance;
    }


    private CommonParams() {
        HashMap<String, String> sdkParams = AssetUtil.getSDKParams();

        // Ids read from the manifest are ints turned into strings, so 42 becomes "42"; the name
        // and the key are read as strings. Debug mode is false when the asset has no value for it.
        ks_game_id = sdkParams.get("ks_game_id") != null ? sdkParams.get("ks_game_id") : "" + ManifestUtil.getMetaInt(context, "ks_game_id");
        ks_game_name = sdkParams.get("ks_game_name") != null ? sdkParams.get("ks_game_name") : ManifestUtil.getMetaString(context, "ks_game_name");
        ks_package_id = sdkParams.get("ks_package_id") != null ? sdkParams.get("ks_package_id") : "" + ManifestUtil.getMetaInt(context, "ks_package_id");
        ks_app_id = sdkParams.get("ks_app_id") != null ? sdkParams.get("ks_app_id") : "" + ManifestUtil.getMetaInt(context, "ks_app_id");
        ks_appkey = sdkParams.get("ks_appkey") != null ? sdkParams.get("ks_appkey") : ManifestUtil.getMetaString(context, "ks_appkey");
        ks_debugMode = sdkParams.get("ks_debugMode") != null ? Boolean.valueOf(sdkParams.get("ks_debugMode")) : false;
        // A non-empty package id in the walle channel info wins over both earlier sources.
        if (!TextUtils.isEmpty(WFChannelReader.get(context, "ks_package_id"))) {
            ks_package_id = WFChannelReader.get(context, "ks_package_id");
        }
         // A walle channel named exactly "Debug" forces debug mode on, whatever the asset said.
         if (!TextUtils.isEmpty(WFChannelReader.getChannel(context)) && WFChannelReader.getChannel(context).equals("Debug")) {
            Log.e("naf_sdk", "Have walle debug mode!");
            ks_debugMode = true;
        }
    }


    public String getNafGameId() {
        return ks_game_id;
    }


    public String getNafGameName() {
        return ks_game_name;
    }


    public String getNafPackageId() {
        return ks_package_id;
    }


    public String getNafAppId() {
        return ks_app_id;
    }


    public String getNafAppKey() {
        return ks_appkey;
    }


    public boolean getKs_debugMode() {
        return ks_debugMode;
    }


    public static final int SDK_VERSION_INT = 2;
    public static final String SDK_VERSION = "2.0";

    @Override
    public String toString() {
        // The debug flag is left out of this text.
        return "CommonParams [ks_game_id=" + ks_game_id + ", ks_game_name=" + ks_game_name + ", ks_package_id=" + ks_package_id + ", ks_app_id=" + ks_app_id
                + ", ks_appkey=" + ks_appkey + "]";
    }


}
