/*
 * Reports the outcome of opening the USB disk to one ResultCallback. A successful open first
 * stores the device serial number on the manager, then reports SUCCESS. A failed open reports
 * USB_DISK_OPEN_FAIL, and a denied permission reports USB_DISK_REQUEST_PERMISSION_FAIL. It removes
 * itself from manager.usbDevice after each of these and after a detach, while a granted permission
 * leaves it registered to wait for the open result.
 */
package usb.wallet;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.util.Logger;
import app.wallet.model.ResultCode;

import usb.disk.UsbListener;

public class UsbOpenCallback implements UsbListener {
    public final UsbWalletManager manager;
    public final ResultCallback resultCallback;

    public UsbOpenCallback(UsbWalletManager usbWalletManager, ResultCallback resultCallback) {
        this.manager = usbWalletManager;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onDeviceAttached() {
    }

    @Override
    public void onDeviceDetached() {
        // A detach deregisters without calling resultCallback, so a caller still waiting gets no
        // result from this listener.
        manager.usbDevice.removeListener(this);
    }

    @Override
    public void onDeviceOpened(String device, boolean isSuccess) {
        if (isSuccess) {
            // The serial number is copied before the callback runs, so the callback can read
            // manager.serialNumber.
            manager.serialNumber = manager.usbDevice.getSerialNumber();
            Logger.info(new StringBuilder("USB打开成功... SN = ").append(manager.serialNumber)
                    .toString());
            resultCallback.onResult(ResultCode.SUCCESS, false);
        } else {
            Logger.info("USB打开失败!!!");
            resultCallback.onResult(ResultCode.USB_DISK_OPEN_FAIL, false);
        }
        manager.usbDevice.removeListener(this);
    }

    @Override
    public void onPermissionRequested(String device) {
    }

    @Override
    public void onPermissionResult(String device, boolean isGranted) {
        // A granted permission sends nothing here; the later onDeviceOpened call reports the
        // result.
        if (!isGranted) {
            Logger.info("USB设备获取授权失败!!!");
            resultCallback.onResult(ResultCode.USB_DISK_REQUEST_PERMISSION_FAIL, false);
            manager.usbDevice.removeListener(this);
        }
    }
}
