// Stands in for the kernel side of a USB connection to the stand-in key: descriptor and serial of an opened key.
package cpct.wallet.securedisk;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * A connection that UsbManager.openDevice made to a plugged stand-in key gets a descriptor of its
 * own, as the kernel gives one per open; the secure disk finds the key by that descriptor in the
 * disk name the app hands it. Connections to other devices keep Robolectric's behaviour.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbKeyConnection extends ShadowUsbDeviceConnection {
    static final Map<Integer, StandInUsbKey> open = new HashMap<>();
    private static int nextFd = 40;

    @RealObject private UsbDeviceConnection realConnection;
    private int fd;

    private StandInUsbKey key() {
        return StandInUsbKey.forDevice(ReflectionHelpers.<UsbDevice>getField(realConnection, "mDevice"));
    }

    @Implementation
    protected int getFileDescriptor() {
        synchronized (open) {
            if (fd == 0) {
                StandInUsbKey key = key();
                if (key == null) {
                    return -1;
                }
                fd = nextFd++;
                open.put(fd, key);
            }
            return open.containsKey(fd) ? fd : -1;
        }
    }

    @Implementation
    protected String getSerial() {
        StandInUsbKey key = key();
        return key == null ? null : key.serialNumber;
    }

    @Implementation
    protected void close() {
        synchronized (open) {
            open.remove(fd);
        }
    }

    /** The key that the connection with this descriptor is open to, or null. */
    static StandInUsbKey keyForDescriptor(int fd) {
        synchronized (open) {
            return open.get(fd);
        }
    }

    static void keyRemoved(StandInUsbKey key) {
        synchronized (open) {
            open.values().removeIf(k -> k == key);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (open) {
            open.clear();
        }
        StandInUsbKey.reset();
    }
}
