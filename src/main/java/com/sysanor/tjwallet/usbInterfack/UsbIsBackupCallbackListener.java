/*
 * Three callbacks; isBackUp is overloaded, and one variant also passes a long value.
 */
package com.sysanor.tjwallet.usbInterfack;

/**
 * 硬件钱包是否接触备份回调接口
 */
public interface UsbIsBackupCallbackListener {

    void isBackUp();

    void noBackUp();

    void isBackUp(long accountInfo);
}
