/*
 * Two no-argument callbacks that let implementers handle success and failure separately.
 */
package com.sysanor.tjwallet.usbInterfack;

/**
 * 硬件钱包删除回调方法
 */
public interface UsbDeleteCallbackListener{

    void UsbDeleteSuccess();

    void UsbDeleteFailed();
}
