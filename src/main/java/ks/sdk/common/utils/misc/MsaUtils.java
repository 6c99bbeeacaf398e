/*
 * Starts the MSA device-identifier SDK and reports the outcome to a MsaListener. Below Android M
 * it reports support at once. Otherwise the SDK result arrives asynchronously through an
 * IIdentifierListener whose outcome is forwarded on the UI thread, while a known failure code
 * returned synchronously by MiitHelper.CallFromReflect is raised as an exception and reported
 * through onError. The static flags keep the result, and later callers read it through
 * isIsSupport.
 */
package ks.sdk.common.utils.misc;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import ks.sdk.common.api_new.thread.ThreadUtils;
import ks.sdk.common.utils.MiitHelper;

/**
 * Msa 工具类
 */
public class MsaUtils {

    /**
     * Starts true and becomes false only on a no-support result or an error, unless setIsSupport
     * changes it.
     */
    private static boolean isSupport = true;
    /**
     * Once a failed init sets this flag it stays true, so a support callback arriving afterwards
     * does not call onSupport.
     */
    private static boolean error = false;
    private MsaListener listener;


    public static void init(Context context, final MsaListener listener){
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Runs on the caller's thread, unlike the asynchronous path, and stores no
                // identifier supplier.
                listener.onSupport();
            } else {
                JLibrary.InitEntry(context);
                int errorCode = MiitHelper.CallFromReflect(context, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, final IdSupplier supplier) {
                        if (isSupport) {
                            ThreadUtils.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The OAID is logged and the supplier stored in PhoneInfo only
                                    // when one was given; onSupport is still called when it is
                                    // null.
                                    if (supplier != null) {
                                        FLogger.e("naf_sdk","|<========>| MdidSdkHelper get oaid = " + supplier.getOAID());
                                        PhoneInfo.setIdSupplier(supplier);
                                    }
                                    if (!MsaUtils.error)
                                        listener.onSupport();
                                }
                            });
                        } else {
                            // The flag changes on the callback thread before onNoSupport is
                            // posted, so it is already false when the listener runs.
                            MsaUtils.isSupport = false;
                            ThreadUtils.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onNoSupport();
                                }
                            });
                        }
                    }
                });
                String errorMsg;
                // The known error codes are turned into exceptions so the shared catch below
                // handles them. The delayed-result code and any other code fall through without
                // an error.
                switch (errorCode) {
                    case 1008611:
                        errorMsg = "不支持的设备厂商";
                        throw new Exception("MSA SDK init error! [" + errorMsg + "]");
                    case 1008612:
                        errorMsg = "不支持的设备";
                        throw new Exception("MSA SDK init error! [" + errorMsg + "]");
                    case 1008613:
                        errorMsg = "加载配置文件出错";
                        throw new Exception("MSA SDK init error! [" + errorMsg + "]");
                    case 1008614:
                        // 初始化延迟: the result arrives later through the listener, so it is no error.
                        break;
                    case 1008615:
                        errorMsg = "反射调用出错";
                        throw new Exception("MSA SDK init error! [" + errorMsg + "]");
                    case 1008610:
                        errorMsg = "初始错误";
                        throw new Exception("MSA SDK init error! [" + errorMsg + "]");
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            // Handles both the exceptions raised for the codes above and failures inside the SDK
            // calls; the listener gets the exception's toString, e.g. "java.lang.Exception: MSA
            // SDK init error! [...]".
            FLogger.e("naf_sdk",e.toString());
            MsaUtils.error = true;
            MsaUtils.isSupport = false;
            listener.onError(e.toString());
        }
    }

    public static boolean isIsSupport() {
        return isSupport;
    }

    public static void setIsSupport(boolean isSupport) {
        MsaUtils.isSupport = isSupport;
    }

    public interface MsaListener {
        void onSupport();

        void onNoSupport();

        void onError(String msg);
    }


}
