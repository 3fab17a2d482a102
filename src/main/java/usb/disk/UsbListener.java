package usb.disk;

/**
 * 定义USB监听接口
 */
public interface UsbListener {
    /**
     * 检测到USB设备
     */
    void onDeviceAttached();

    /**
     * USB设备已移除
     */
    void onDeviceDetached();

    /**
     * 请求获取USB设备操作权限
     *
     * @param deviceName 设备名称
     */
    void onPermissionRequested(String deviceName);

    /**
     * USB打开结果
     *
     * @param deviceName 设备名称
     * @param success    打开成功为true，失败false
     */
    void onDeviceOpened(String deviceName, boolean success);

    /**
     * 获取USB的设备操作权限的结果
     *
     * @param deviceName 设备名称
     * @param granted    授权结果，成功为true，失败false
     */
    void onPermissionResult(String deviceName, boolean granted);
}
