/*
 * JSON conversion through one shared Gson instance, which can serve several threads; parse
 * failures are logged and turned into null.
 */
package ks.sdk.common.utils.misc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 序列化工具；解析失败返回 null
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        try {
            return gson.fromJson(gsonString, cls);
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return null;
        }
    }

    public static Map<String, String> GsonToMaps(String gsonString) {
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, String> type at
            // runtime so Gson builds a map of strings; null input gives null from Gson itself.
            return gson.fromJson(gsonString, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
            return null;
        }
    }
}
