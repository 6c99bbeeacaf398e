/*
 * Lets a loaded module store and return the name it was created under.
 */
package ks.sdk.shell.module;

/**
 * ModuleFactory 加载的模块，记住自己的类名
 */
public interface IModule {

    String getModuleName();

    void setModuleName(String moduleName);
}
