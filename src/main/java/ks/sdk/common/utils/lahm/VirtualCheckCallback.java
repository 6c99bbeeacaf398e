package ks.sdk.common.utils.lahm;

/**
 * 检测到虚拟机时会回调此接口
 */
public interface VirtualCheckCallback {

    /**
     * 可能检测到虚拟机时被调用
     */
    void findSuspect();

}
