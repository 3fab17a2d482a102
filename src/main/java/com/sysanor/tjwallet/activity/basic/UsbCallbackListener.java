/*
 * Callbacks for USB connect and disconnect events and current-state reports.
 */
package com.sysanor.tjwallet.activity.basic;

public interface UsbCallbackListener {
    void onUsbConnect();

    void onUsbDisconnect();

    void usbIsConnected();


    void noUsbConnected();
}
