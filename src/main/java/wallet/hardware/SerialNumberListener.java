package wallet.hardware;

import app.callback2.ResultListener;

/**
 * The outcome of WalletHelper.comparSerialNumber told by name: the connected device is the cached
 * one (matched), another one (changed, with the id read from the device), or could not be read
 * (missing).
 */
public abstract class SerialNumberListener implements ResultListener {

    public abstract void onDeviceMatched(String deviceId);

    public abstract void onDeviceChanged(String deviceId);

    public abstract void onDeviceMissing();

    @Override
    public void deliverResult(String deviceId) {
        onDeviceChanged(deviceId);
    }

    @Override
    public void cancel() {
        onDeviceMissing();
    }

    @Override
    public void deliverError(String deviceId) {
        onDeviceMatched(deviceId);
    }
}
