// Stands in for the USB secure-disk key: a USB device of vendor 61720 whose disk lives in a folder of this machine.
package cpct.wallet.securedisk;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One key: its serial number, disk password and capacity, and the folder that holds the files of
 * its disk ("0:/name" is folder/name). plugIn makes Android see it (ShadowUsbManager plus the
 * attach broadcast); ShadowSecureDiskNative then serves the disk calls of the app for it, once the
 * app has opened a connection to the device (ShadowUsbKeyConnection hands out its descriptor).
 */
public class StandInUsbKey {
    public static final int VENDOR_ID = 61720;
    public static final int PRODUCT_ID = 1;

    static final Map<String, StandInUsbKey> plugged = new HashMap<>();
    private static int nextAddress = 2;

    public final File folder;
    public final String serialNumber;
    public final String password;
    public final long capacity;
    public final UsbDevice device;
    /** Answer of the user when the app asks for permission to use the key. */
    public boolean grantOnRequest = true;

    public StandInUsbKey(File folder, String serialNumber, String password, long capacity) {
        this.folder = folder;
        this.serialNumber = serialNumber;
        this.password = password;
        this.capacity = capacity;
        folder.mkdirs();
        // A mass-storage interface (class 8, subclass 6, bulk-only 0x50) with one bulk IN and one
        // bulk OUT endpoint, as the key reports itself.
        UsbInterface storage = new UsbInterface(0, 0, "secure disk", 8, 6, 0x50);
        storage.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{storage});
        String name = String.format("/dev/bus/usb/001/%03d", nextAddress++);
        this.device = new UsbDevice.Builder(name, VENDOR_ID, PRODUCT_ID, 0, 0, 0, "secure disk", "wallet key", "1.00",
                new UsbConfiguration[]{configuration}, serialNumber, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serialNumber;
                    }
                });
    }

    /** Plugs the key in: the device list shows it and the attach broadcast goes out. */
    public void plugIn(Context context, boolean permissionGranted) {
        synchronized (plugged) {
            plugged.put(device.getDeviceName(), this);
        }
        ShadowUsbManager usb = Shadow.extract(context.getSystemService(Context.USB_SERVICE));
        usb.addOrUpdateUsbDevice(device, permissionGranted);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Pulls the key out: its open disk and connections end, the detach broadcast goes out. */
    public void unplug(Context context) {
        synchronized (plugged) {
            plugged.remove(device.getDeviceName());
        }
        ShadowSecureDiskNative.keyRemoved(this);
        ShadowUsbKeyConnection.keyRemoved(this);
        ShadowUsbManager usb = Shadow.extract(context.getSystemService(Context.USB_SERVICE));
        usb.removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    static StandInUsbKey forDevice(UsbDevice device) {
        synchronized (plugged) {
            return device == null ? null : plugged.get(device.getDeviceName());
        }
    }

    /** Bytes the files of the disk take. */
    long used() {
        long total = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.length();
            }
        }
        return total;
    }

    static void reset() {
        synchronized (plugged) {
            plugged.clear();
        }
    }
}
