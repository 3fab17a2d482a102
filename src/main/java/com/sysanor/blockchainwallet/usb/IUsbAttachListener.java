package com.sysanor.blockchainwallet.usb;

/**
 * 热插拔，接入USB监听
 */
public interface IUsbAttachListener {

    /**
     * 设备插入
     */
    void onSecureDiskInsert();

    /**
     * 设备移除
     */
    void onSecureDiskRemove();

}
