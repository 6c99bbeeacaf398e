/*
 * Starts the device-identifier SDK by finding MdidSdkHelper.InitSdk through reflection, so this
 * class loads even when that SDK is absent; identifiers arrive later through the listener.
 */
package ks.sdk.common.utils;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * 通过反射调用 MSA SDK 的 MdidSdkHelper.InitSdk，结果经 listener 返回；返回 MSA 的错误码，反射失败为 1008615
 */
public class MiitHelper {

    public static int CallFromReflect(Context context, IIdentifierListener listener) {
        try {
            return (Integer) Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
                    .getMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class)
                    .invoke(null, context, true, listener);
        } catch (Exception e) {
            return 1008615;
        }
    }
}
