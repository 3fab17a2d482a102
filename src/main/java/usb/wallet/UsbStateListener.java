/*
 * Receives UsbWalletManager's attach and detach notifications for the USB disk.
 */
package usb.wallet;

public interface UsbStateListener {
    /**
     * USB对接安卓成功
     */
    void onConnected();

    /**
     * USB从安卓断开
     */
    void onDisconnected();
}
