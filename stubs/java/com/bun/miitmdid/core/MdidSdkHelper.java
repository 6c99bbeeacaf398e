package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * STAND-IN for the MSA device-identifier SDK (not served by any registry); the project's
 * MiitHelper calls it by reflection. It answers from the device: without JLibrary.InitEntry
 * 1008610; on a maker the MSA alliance does not cover 1008611 (no callback); on a covered maker
 * (Build.MANUFACTURER) it calls back supported with an OAID derived from the maker and ANDROID_ID,
 * and returns 0; after a test's own {@link #setAnswerLater(boolean)} it returns 1008614 (result
 * delayed) and calls back from another thread instead.
 */
public class MdidSdkHelper {
    private static final List<String> MAKERS = Arrays.asList("huawei", "honor", "xiaomi", "oppo", "vivo",
            "oneplus", "meizu", "samsung", "lenovo", "asus", "zte", "nubia");
    private static boolean answerLater = false;

    /** Test switch: true makes InitSdk answer through the listener later, from another thread. */
    public static void setAnswerLater(boolean later) {
        answerLater = later;
    }

    public static int InitSdk(Context context, boolean log, final IIdentifierListener listener) {
        if (JLibrary.context == null) {
            return 1008610;
        }
        if (!MAKERS.contains(Build.MANUFACTURER.toLowerCase())) {
            return 1008611;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes((Build.MANUFACTURER + androidId).getBytes(Charset.forName("UTF-8"))).toString();
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        };
        if (answerLater) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.OnSupport(true, supplier);
                }
            }).start();
            return 1008614;
        }
        listener.OnSupport(true, supplier);
        return 0;
    }
}
