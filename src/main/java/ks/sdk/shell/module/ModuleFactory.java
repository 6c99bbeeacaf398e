/*
 * Finds the channel implementation class named by the manifest meta-data key "ks_userimp", creates
 * it by reflection with its no-argument constructor, and caches it as the process-wide channel
 * module. getChannelModule drives the flow: it reads the manifest into the type-to-class-name map
 * when that map is empty, then asks loadModule for type 1 and keeps the result. Any failure is
 * logged and gives null, and a null result is not cached, so the next call tries again.
 */
package ks.sdk.shell.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ks.sdk.common.utils.misc.FLogger;
import ks.sdk.common.utils.misc.ManifestUtil;

@SuppressLint("UseSparseArrays")
public class ModuleFactory {

    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a half-built
     * factory.
     */
    private static volatile ModuleFactory instance = null;
    ICommonInterface channelModule;

    private ModuleFactory(){

    }

    public static ModuleFactory getInstance(){
        if(instance == null){
            synchronized (ModuleFactory.class){
                if(instance == null){
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Type code to fully qualified class name. Only loadModuleInfo writes it, and it only ever
     * adds the MODULE_TYPE (1) entry.
     */
    private Map<Integer, String> supportedModules = new HashMap<>();

    // 支持的渠道实现模块总览
     private boolean isSupportModule(final int type) {
        return supportedModules.containsKey(type);
    }

    private String getModuleName(final int type) {
        return supportedModules.containsKey(type) ?  supportedModules.get(type) : null;
    }

    /**
     * Returns null when the type is not registered, when its name is empty, or when reflection
     * throws, for example because the class is missing or has no no-argument constructor.
     * setModuleName stores the class name so optcApi can look the class up again later.
     */
    private <T extends IModule> Object loadModule(final int type) {
        T ret = null;
        try {
            if (!isSupportModule(type)) {
                FLogger.e("naf_sdk", "The config of the naf is not support module typeCode:" + type);
            } else {
                String moduleName = getModuleName(type);
                if (TextUtils.isEmpty(moduleName)) {
                    FLogger.e("naf_sdk", "the module type is exist ,but the name is not find in list");
                } else {
                    Class<?> clazz = Class.forName(moduleName);
                    ret = (T)clazz.getDeclaredConstructor().newInstance();
                    ret.setModuleName(moduleName);
                }
            }
        }catch (Exception e){
            FLogger.Ex("naf_sdk", e);
            ret = null;
        }
        return ret;
    }

    public ICommonInterface getChannelModule(Context context)
    {
        // The map stays empty while the meta-data is missing, so the manifest is read again on
        // every call until the key appears.
        if(supportedModules.isEmpty()) {
            loadModuleInfo(context);
        }

        if(channelModule == null) {
            channelModule = (ICommonInterface) getInstance().loadModule(ICommonInterface.MODULE_TYPE);
        }
        return channelModule;
    }

    private void loadModuleInfo(Context context) {
        String user_module_name = ManifestUtil.getMetaString(context, "ks_userimp");
        if(!TextUtils.isEmpty(user_module_name)) {
            supportedModules.put(ICommonInterface.MODULE_TYPE, user_module_name);
            FLogger.d("naf_sdk", "Cur Supported Module type: " + ICommonInterface.MODULE_TYPE + ", name:" + user_module_name);
        }
        else{
            FLogger.w("naf_sdk", "meta ks_userimp has not declare in manifest ? ");
        }
    }

}
