package ks.sdk.common.utils.lahm;

/**
 * 检测到模拟器时会回调此接口
 */
public interface EmulatorCheckCallback {

    /**
     * 程序检测到了模拟器时才会被调用
     *
     * @param psName 模拟器关键进程的名称
     */
    void findEmulator(String psName);

}
