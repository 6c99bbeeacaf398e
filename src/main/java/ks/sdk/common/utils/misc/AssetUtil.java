/*
 * Loads key=value settings from the asset file "WFConfigs" into a static map when init runs, and
 * hands that same map to callers such as the JrrtConfig builder.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AssetUtil {
    /**
     * Stays null if init is never called or the asset cannot be opened; getSDKParams returns this
     * map itself.
     */
    private static HashMap<String, String> params;

    public static void init(Context context) {

        try (InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("WFConfigs"));
             BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
            String line = "";
            params = new HashMap<>();
            while ((line = bufReader.readLine()) != null) {
                if (line.contains("=")) {
                    // The limit of 2 splits at the first "=" only, so "url=a=b" stores key "url"
                    // with value "a=b"; nothing is trimmed, so spaces stay part of key and value.
                    String[] splits = line.split("=", 2);
                    params.put(splits[0], splits[1]);
                } else {
                    // Reading stops at the first line without "=", blank lines included, so any
                    // lines after it are ignored.
                    break;
                }
            }

            // Only a value equal to "true", ignoring case, enables the dump; a missing key gives
            // null, which Boolean.valueOf treats as false.
            if (Boolean.valueOf(params.get("ks_debugMode"))) {
                FLogger.e("naf_sdk","AssetUtil SDKParams:" + params.toString());
            }

        } catch (Exception e) {
            FLogger.e("naf_sdk","AssetUtil Error:" + e.toString());
        }
    }

    public static HashMap<String, String> getSDKParams() {
        return params;
    }

}
