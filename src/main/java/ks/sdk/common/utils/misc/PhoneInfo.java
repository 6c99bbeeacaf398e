/*
 * Collects device properties once into a lazily created singleton built on the application
 * context, mostly through PhoneInfoUtil, with a few read here directly. utma holds the OAID when
 * one is known, otherwise a random UUID kept in the SDK preferences so it survives restarts.
 * setIdSupplier may run before or after getInstance: before, the constructor reads the stored
 * supplier; after, it updates the existing instance. Network type and location are read on each
 * call rather than cached.
 */
package ks.sdk.common.utils.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.supplier.IdSupplier;

import java.io.File;
import java.util.UUID;

import cn.ks.sdk.util.PhoneInfoUtil;

/**
 * 设备信息（公共请求头用），第一次取用时采集；能由 PhoneInfoUtil 算出的值交给它
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class PhoneInfo {
    // Static fields are filled when the class loads, before any instance exists.
    public static String model = PhoneInfoUtil.getPhoneType();
    public static String brand = Build.BRAND;
    private static IdSupplier idSupplier;
    private static PhoneInfo instance;

    private final Context context;
    public String IMEI, mac, deviceInfo, utma, resolution, androidLevel, androidVersion, isEmulator, isRoot,
            serial, serialNumber, IMSI, android_Id, operatCodeStr, uuidstr, lang;

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity.
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** MSA 回调给出的 OAID 作为 utma */
    public static void setIdSupplier(IdSupplier supplier) {
        idSupplier = supplier;
        // A null or empty OAID leaves utma unchanged.
        if (instance != null && supplier != null && !TextUtils.isEmpty(supplier.getOAID())) {
            instance.utma = supplier.getOAID();
        }
    }

    private PhoneInfo(Context context) {
        this.context = context;
        IMEI = PhoneInfoUtil.getImeiCode(context);
        mac = PhoneInfoUtil.getMacAddress(context);
        deviceInfo = PhoneInfoUtil.getDeviceCode(context);
        resolution = PhoneInfoUtil.getDisplay(context);
        androidLevel = PhoneInfoUtil.getVersionSDK();
        androidVersion = PhoneInfoUtil.getPhoneSystem();
        operatCodeStr = PhoneInfoUtil.getOper(context);
        lang = PhoneInfoUtil.getLanguageEnv();
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        serial = Build.SERIAL;
        // Emulator guess from build markers, stored as the text "1" or "0".
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator") ? "1" : "0";
        // Root guess: "1" when an su binary exists in either system path.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        // Telephony reads can throw without the needed permission; the catch logs and leaves any
        // unread value null.
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = telephony.getSubscriberId();
            serialNumber = telephony.getSimSerialNumber();
        } catch (Exception e) {
            FLogger.e("naf_sdk", "PhoneInfo: " + e);
        }
        // 本机 uuid 首次生成后保存
        uuidstr = SharePreferencesUtil.getString(context, "local_uuid");
        // The empty check also covers the first run, since the preferences helper returns an empty
        // string for a missing key.
        if (TextUtils.isEmpty(uuidstr)) {
            uuidstr = UUID.randomUUID().toString();
            SharePreferencesUtil.setString(context, "local_uuid", uuidstr);
        }
        // An OAID that is already known wins; otherwise the UUID is used until setIdSupplier
        // supplies one.
        utma = idSupplier != null && !TextUtils.isEmpty(idSupplier.getOAID()) ? idSupplier.getOAID() : uuidstr;
    }

    public String getNetWorkType() {
        return PhoneInfoUtil.getNet(context);
    }

    public String getLocation() {
        return PhoneInfoUtil.getLocation(context);
    }
}
