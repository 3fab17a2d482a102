/*
 * Reports a comparison outcome: success carries a type string, failure optionally an sn string.
 */
package com.sysanor.tjwallet.usbInterfack;

/**
 * 硬件钱包比对回调
 */
public interface UsbComparSerialNumberCallbackListener {


    void comparSuccess(String type);

    void comparFail(String sn);

    void comparFail();

}
