// Stands in for the system's USB permission dialog when the app asks to use the stand-in key.
package cpct.wallet.securedisk;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * The user's answer is the key's grantOnRequest; a grant is remembered as Android does, and the
 * answer goes back through the app's PendingIntent with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED.
 */
@Implements(UsbManager.class)
public class ShadowUsbKeyManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        StandInUsbKey key = StandInUsbKey.forDevice(device);
        boolean granted = key != null && key.grantOnRequest;
        if (granted) {
            grantPermission(device);
        }
        Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted);
        try {
            pi.send(RuntimeEnvironment.getApplication(), 0, answer);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
