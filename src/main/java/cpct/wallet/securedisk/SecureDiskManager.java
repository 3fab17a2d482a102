/*
 * Manages one USB secure disk. It finds attached devices by vendor id, gets USB permission, opens
 * a connection, and records the device's bus address, file descriptor and endpoints. From those it
 * builds a text descriptor that the native file library receives on every file call. When
 * permission is missing, opening takes two stages: Open stores the device and requests permission,
 * and the broadcast receiver finishes the connection once permission is granted. Each file method
 * opens the disk through the native library, does one operation and closes it again, all under a
 * lock on the shared native instance. ControlTransfer and BulkTransfer pass raw USB transfers
 * through the open connection, locked on this manager together with disconnect, and listeners hear
 * of insertion, removal, permission and open results.
 */
package cpct.wallet.securedisk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.sysanor.blockchainwallet.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The constructor registers the USB broadcast receiver through Create, so each direct construction
 * registers one more receiver; getInstance keeps a single shared instance.
 */
public class SecureDiskManager {
    /**
     * The file methods below write these same numbers as literals rather than naming the
     * constants, so the two must be kept in step.
     */
    public static final int ERROR_CODE_DATA_IO_ERROR = -4;
    public static final int ERROR_CODE_FSSHELL_DATA_RES_ERROR = -1107;
    public static final int ERROR_CODE_ITEM_INVALID = -405;
    public static final int ERROR_CODE_ITEM_OBJECT_EMPTY = -406;
    public static final int ERROR_CODE_NOT_SUPPORTED = -12;
    public static final int ERROR_CODE_PARAM_ILL = -3;
    public static final String ACTION_USB_PERMISSION = "CPCTWallet.USB_PERMISSION";
    /**
     * Created lazily by getInstance under the class lock; only the first caller's Context is kept.
     */
    private static SecureDiskManager sInstance;
    /**
     * Bounce buffer for BulkTransfer: each chunk passes through here, which is why chunk sizes are
     * capped at its 65536 bytes.
     */
    private byte[] mUSBBuffer;
    private final int mMaxUSBSize = 65536;
    private byte[] mTransferBuffer;
    /**
     * Holds the connection's file descriptor, or -1 when nothing is open; ControlTransfer and
     * BulkTransfer accept a handle only if it equals this value.
     */
    private int FileHandle;
    private String DevAddr;
    /**
     * Name passed to the last public Open; the receiver reports permission results under it after
     * the request finishes.
     */
    private String deviceName;
    /**
     * Prefix joined to every file name before it is passed to the native library, e.g. "a.bin"
     * becomes "0:/a.bin".
     */
    private String ROOT_DIR = "0:/";
    private List<ISecureDiskListener> listeners = new LinkedList<ISecureDiskListener>();
    private Context FContext;
    private UsbDeviceConnection FUsbDeviceConnection;
    private UsbInterface FUsbInterface;
    private UsbEndpoint FEndpointIn;
    private UsbEndpoint FEndpointOut;
    private UsbManager FUsbManager;
    private USBBroadcastReceiver FReceiver;
    private IntentFilter FFilter;
    private PendingIntent mPermissionIntent;
    private Intent usbIntent;
    /**
     * Remembered from Open so the receiver can finish a permission-delayed open and claim the
     * interface the same way.
     */
    private boolean FDriverMode = true;
    private SecureDiskNative mLibFSShell;
    private UsbDevice mUsbDevice;
    /**
     * Current device in "bus.device" form, e.g. "001.002"; set by collectUsbDeviceInfo and reset
     * to empty by a successful Close.
     */
    private String Name;
    private String BusNum;
    private int n_type;
    private int n_speed;
    private int nb_ifaces;
    private int wVid;
    private int wPid;
    /**
     * Endpoint addresses found by collectUsbDeviceInfo, 0 when none was found; both go into the
     * disk descriptor.
     */
    private int endpoint_in;
    private int endpoint_out;

    public SecureDiskManager(Context context) {
        this.mUSBBuffer = new byte[65536];
        this.FContext = context;
        this.Create();
    }

    @Override
    public void finalize() {
        this.Destroy();
    }

    /**
     * The Context from the first call is the one used for the USB service and receiver
     * registration; later arguments are ignored.
     */
    public static SecureDiskManager getInstance(Context context) {
        synchronized (SecureDiskManager.class) {
            if (sInstance == null) {
                sInstance = new SecureDiskManager(context);
            }
            return sInstance;
        }
    }

    /**
     * Reuses an existing native instance if there is one. The receiver is registered only when
     * both a Context and the USB service are available, so without them permission results never
     * arrive.
     */
    public void Create() {
        this.FileHandle = -1;
        this.FUsbDeviceConnection = null;
        this.mLibFSShell = SecureDiskNative.getExistingInstance();
        if (this.mLibFSShell == null) {
            this.mLibFSShell = SecureDiskNative.getInstance();
        }
        if (this.FContext != null) {
            this.FUsbManager = (UsbManager) this.FContext.getSystemService("usb");
            if (this.FUsbManager != null) {
                this.RegRcv();
            }
        }
    }

    /**
     * Closes the connection and also unregisters the receiver, unlike the public Close, which
     * keeps the receiver.
     */
    public void Destroy() {
        this.Close(true);
    }

    /**
     * Adding an already registered listener is ignored, so each listener is notified at most once
     * per event.
     */
    public void registerListener(ISecureDiskListener listener) {
        synchronized (this.listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeListener(ISecureDiskListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    public String getDeviceName() {
        return this.Name;
    }

    /**
     * Maps each attached device with the accepted vendor id to its vendor and product ids. An
     * empty list is returned when the USB service is missing or no such device is attached.
     */
    public StringList GetList() {
        StringList result = new StringList();
        if (null != this.FUsbManager) {
            HashMap<String, UsbDevice> drivers = this.FUsbManager.getDeviceList();
            if (drivers.size() != 0) {
                for (UsbDevice device : drivers.values()) {
                    if (null == device) {
                        continue;
                    }
                    // Only devices with the secure disk vendor id are listed
                    int vid = device.getVendorId();
                    if (61720 != vid) {
                        continue;
                    }
                    int pid = device.getProductId();
                    // The key turns the system device path into dotted form, e.g.
                    // "/dev/bus/usb/001/002" becomes "001.002", the same form Open and FindDevice
                    // expect; the value is vid and pid as four hex digits each, upper-cased.
                    result.SetValue(device.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", "."), String.format("%04x.%04x", vid, pid).toUpperCase());
                }
            }
        }
        return result;
    }

    /**
     * Opens without claiming the interface, even though the field's default driver mode is true.
     */
    public int Open(String sName) throws InterruptedException {
        return this.Open(sName, false);
    }

    /**
     * Returns 0 when the name matches no attached device or connecting fails, 1 when opened or
     * when the same device is already open, and -1 when permission must first be granted; in that
     * case the receiver finishes the open later.
     */
    public int Open(String sName, boolean driverMode) throws InterruptedException {
        UsbDevice device = this.FindDevice(sName);
        if (null == device) {
            return 0;
        }
        this.FDriverMode = driverMode;
        boolean result = false;
        // A different device being open is closed first, keeping its receiver, so that
        // RequestPermission and ConnectUSB start from no connection.
        if (this.FUsbDeviceConnection != null || this.FileHandle != -1) {
            if (this.Name.compareToIgnoreCase(sName) == 0) {
                return 1;
            }
            this.Close(false);
        }
        this.deviceName = sName;
        if (!this.RequestPermission(device)) {
            return -1;
        }
        // ConnectUSB uses mUsbDevice, which RequestPermission has just stored.
        this.FileHandle = this.ConnectUSB(this.mUsbDevice);
        if (this.FileHandle != -1) {
            result = true;
        }
        if (result) {
            // Fills Name, BusNum, DevAddr and the endpoints and chooses FUsbInterface; this must
            // run before getDiskName is used.
            this.collectUsbDeviceInfo(this.mUsbDevice);
            // The force flag asks the system to detach any kernel driver bound to the interface.
            if (driverMode && this.FUsbInterface != null) {
                this.FUsbDeviceConnection.claimInterface(this.FUsbInterface, true);
            }
        }
        LogUtils.i("Open (String sName, boolean driverMode)");
        // On failure, Name has not been filled, so listeners receive the requested name instead.
        this.notifySecureDiskOpenResult(result ? this.Name : sName, result);
        return result ? 1 : 0;
    }

    public boolean Close() {
        return this.Close(false);
    }

    /**
     * Asks the native library for the serial using the current descriptor, so the device must have
     * been opened first.
     */
    public String getSerialNumber() {
        synchronized (this.mLibFSShell) {
            return this.mLibFSShell.SFDiskGetSN(this.getDiskName());
        }
    }

    /**
     * Reads the serial straight from the USB connection, which exists only while the device is
     * open.
     */
    public String GetSerialNumber() {
        return this.FUsbDeviceConnection.getSerial();
    }

    public DiskCapacityResult getDiskCapacity() {
        synchronized (this.mLibFSShell) {
            // Every file method follows this pattern: open the disk with the descriptor, run one
            // call, close the disk, all inside the native lock so open and close pairs from
            // different threads cannot interleave.
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            // Two values filled by SFGetCapacity; if opening the disk fails, retCode carries that
            // error and both stay zero.
            long[] nCapacitys = new long[2];
            if (retCode == 0) {
                retCode = this.mLibFSShell.SFGetCapacity(this.ROOT_DIR, nCapacitys);
                this.mLibFSShell.SFCloseDiskEx();
            }
            DiskCapacityResult result = new DiskCapacityResult(retCode, nCapacitys);
            return result;
        }
    }

    /**
     * If opening the disk fails, the result carries that code and an empty list.
     */
    public ListFileResult getFileList() {
        synchronized (this.mLibFSShell) {
            ArrayList<String> files = new ArrayList<String>();
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                retCode = this.mLibFSShell.GetFileList(this.ROOT_DIR, files);
                this.mLibFSShell.SFCloseDiskEx();
            }
            ListFileResult result = new ListFileResult(retCode, files);
            return result;
        }
    }

    /**
     * retCode reflects only opening the disk; bResult is false both when the file is absent and
     * when the open failed, so callers must check retCode first.
     */
    public FileExistResult isFileExist(String fileName) {
        synchronized (this.mLibFSShell) {
            boolean bRet = false;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                bRet = this.mLibFSShell.SFFileExists(this.ROOT_DIR + fileName);
                this.mLibFSShell.SFCloseDiskEx();
            }
            FileExistResult result = new FileExistResult(retCode, bRet);
            return result;
        }
    }

    /**
     * Returns only a boolean, so a failed disk open and a failed delete both look like false.
     */
    public boolean deleteFile(String fileName) {
        synchronized (this.mLibFSShell) {
            boolean bRet = false;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                bRet = this.mLibFSShell.SFDeleteFile(this.ROOT_DIR + fileName);
                this.mLibFSShell.SFCloseDiskEx();
            }
            return bRet;
        }
    }

    /**
     * Distinguishes a missing file (-405), an empty file (-406) and a short read (-1107). buffer
     * is null in all of them.
     */
    public FileReadResult readFileContent(String fileName) {
        synchronized (this.mLibFSShell) {
            ByteArrayOutputStream outStream = null;
            int offset = 0;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                int handle = this.mLibFSShell.SFOpen(this.ROOT_DIR + fileName);
                if (handle != -1) {
                    // The size is narrowed to int, so the whole file must fit one byte array.
                    // Example: 150000 bytes are read as 65536, 65536 and 18928.
                    int size = (int) this.mLibFSShell.SFGetSize(handle);
                    if (size > 0) {
                        byte[] buff = new byte[65536];
                        outStream = new ByteArrayOutputStream(size);
                        while (offset < size) {
                            int byteLen = size - offset;
                            if (byteLen > 65536) {
                                byteLen = 65536;
                            }
                            int lens = this.mLibFSShell.SFRead(handle, buff, byteLen);
                            if (lens != -1) {
                                // A zero-length read stops the loop instead of spinning; the
                                // shortfall then turns into -1107 below.
                                if (lens == 0) break;
                                outStream.write(buff, 0, lens);
                                offset += lens;
                                continue;
                            }
                            break;
                        }
                        if (offset != size) {
                            retCode = -1107;
                        }
                    } else {
                        retCode = -406;
                    }
                    // The file handle is closed before the disk, on every path where SFOpen
                    // succeeded.
                    this.mLibFSShell.SFClose(handle);
                } else {
                    retCode = -405;
                }
                this.mLibFSShell.SFCloseDiskEx();
            }
            FileReadResult result = new FileReadResult(retCode, outStream, offset);
            return result;
        }
    }

    /**
     * Streams the file into the caller's stream in 64 KiB chunks. Returns -3 for a null stream,
     * -405 when the file cannot be opened, -1107 on a failed or empty read, -4 when the stream
     * throws, otherwise the disk-open result.
     */
    public int readFileContent(String fileName, OutputStream outStream) {
        if (outStream == null) {
            return -3;
        }
        synchronized (this.mLibFSShell) {
            int offset = 0;
            byte[] buff = null;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                int handle = this.mLibFSShell.SFOpen(this.ROOT_DIR + fileName);
                if (handle != -1) {
                    int size = (int) this.mLibFSShell.SFGetSize(handle);
                    // Unlike the buffer variant, a file of size zero is not an error here: nothing
                    // is written and 0 is returned.
                    if (size > 0) {
                        buff = new byte[65536];
                        while (offset < size) {
                            int lens;
                            int byteLen = size - offset;
                            if (byteLen > 65536) {
                                byteLen = 65536;
                            }
                            if ((lens = this.mLibFSShell.SFRead(handle, buff, byteLen)) == -1 || lens == 0) {
                                retCode = -1107;
                                break;
                            }
                            // The stream is neither flushed nor closed here; that stays with the
                            // caller. Bytes written before an IOException remain in it.
                            try {
                                outStream.write(buff, 0, lens);
                                offset += lens;
                            } catch (IOException e) {
                                e.printStackTrace();
                                retCode = -4;
                                break;
                            }
                        }
                    }
                    this.mLibFSShell.SFClose(handle);
                } else {
                    retCode = -405;
                }
                this.mLibFSShell.SFCloseDiskEx();
            }
            return retCode;
        }
    }

    /**
     * byteLen must not exceed buff.length, or System.arraycopy throws. A byteLen of 0 still opens
     * or creates the file and returns 0 without writing.
     */
    public int writeFileContent(String fileName, byte[] buff, int byteLen) {
        if (buff == null || byteLen < 0) {
            return -3;
        }
        synchronized (this.mLibFSShell) {
            int offset = 0;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                // An existing file is opened and a missing one created; -405 covers failure of
                // either.
                int handle = this.mLibFSShell.SFFileExists(this.ROOT_DIR + fileName) ? this.mLibFSShell.SFOpen(this.ROOT_DIR + fileName) : this.mLibFSShell.SFCreate(this.ROOT_DIR + fileName);
                if (handle != -1) {
                    byte[] tempBuff = new byte[65536];
                    while (offset < byteLen) {
                        int lens;
                        int size = byteLen - offset;
                        if (size > 65536) {
                            size = 65536;
                        }
                        // Copies each chunk to offset 0 of a scratch buffer, because SFWrite takes
                        // only a buffer and a length, not an offset.
                        System.arraycopy(buff, offset, tempBuff, 0, size);
                        // Any short write ends the loop with -1107; earlier chunks stay written.
                        if ((lens = this.mLibFSShell.SFWrite(handle, tempBuff, size)) != size) {
                            retCode = -1107;
                            break;
                        }
                        offset += lens;
                    }
                    this.mLibFSShell.SFClose(handle);
                } else {
                    retCode = -405;
                }
                this.mLibFSShell.SFCloseDiskEx();
            }
            return retCode;
        }
    }

    /**
     * Copies the stream to the file in reads of up to 64 KiB until the stream reports end. The
     * stream is not closed here.
     */
    public int writeFileContent(String fileName, InputStream inStream) {
        if (inStream == null) {
            return -3;
        }
        synchronized (this.mLibFSShell) {
            int lens = 0;
            int retCode = this.mLibFSShell.SFOpenDisk2(this.getDiskName());
            if (retCode == 0) {
                int handle = this.mLibFSShell.SFFileExists(this.ROOT_DIR + fileName) ? this.mLibFSShell.SFOpen(this.ROOT_DIR + fileName) : this.mLibFSShell.SFCreate(this.ROOT_DIR + fileName);
                if (handle != -1) {
                    byte[] buff = new byte[65536];
                    while (true) {
                        try {
                            // A read returning 0 or -1 ends the copy, so a stream that returns 0
                            // before its end is cut short without an error code.
                            if ((lens = inStream.read(buff, 0, buff.length)) <= 0) break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            retCode = -4;
                            break;
                        }
                        // The full chunk must be written, otherwise the method fails with -1107.
                        if (this.mLibFSShell.SFWrite(handle, buff, lens) == lens) continue;
                        retCode = -1107;
                        break;
                    }
                    this.mLibFSShell.SFClose(handle);
                } else {
                    retCode = -405;
                }
                this.mLibFSShell.SFCloseDiskEx();
            }
            return retCode;
        }
    }

    /**
     * Returns one shared array. It is reallocated only when the requested size differs, so old
     * contents are lost on a size change and callers share the same array.
     */
    public byte[] getTransferBuffer(int needSize) {
        if (null == this.mTransferBuffer || this.mTransferBuffer.length != needSize) {
            this.mTransferBuffer = new byte[needSize];
        }
        return this.mTransferBuffer;
    }

    /**
     * Forwards to the connection's controlTransfer only for the current handle and returns its
     * byte count or negative error; otherwise returns -12. Holding this monitor keeps
     * DisConnectUSB from closing the connection mid-transfer.
     */
    public int ControlTransfer(int handle, int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        int retLen;
        synchronized (this) {
            if (this.FUsbDeviceConnection != null && this.FileHandle != -1 && handle == this.FileHandle) {
                retLen = this.FUsbDeviceConnection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
            } else {
                retLen = -12;
            }
        }
        return retLen;
    }

    /**
     * Splits a transfer into chunks through mUSBBuffer and returns the total bytes moved, or a
     * negative value; -12 means no connection, a wrong handle or an unknown endpoint address.
     */
    public int BulkTransfer(int handle, int endpoint, byte[] buffer, int length, int timeout) {
        synchronized (this) {
            if (this.FUsbDeviceConnection == null || this.FileHandle == -1 || handle != this.FileHandle) {
                return -12;
            }
            if (this.FEndpointIn != null || this.FEndpointOut != null) {
                int MaxPacketSize;
                if (this.FEndpointIn != null && endpoint == this.FEndpointIn.getAddress()) {
                    MaxPacketSize = this.FEndpointIn.getMaxPacketSize();
                    // The cap keeps each chunk within mUSBBuffer.
                    if (MaxPacketSize > 65536) {
                        MaxPacketSize = 65536;
                    }
                    int maxLen = MaxPacketSize;
                    int offset = 0;
                    int totalLen = 0;
                    // Example with a 512-byte packet size and length 1000: chunks of 512 and 488.
                    // If the device returns only 100 bytes first, the next request starts at
                    // offset 100.
                    while ((length - offset) > 0) {
                        int retLen2;
                        MaxPacketSize = maxLen;
                        if (MaxPacketSize > length - offset) {
                            MaxPacketSize = length - offset;
                        }
                        // A negative result is returned as is, and bytes already copied into
                        // buffer stay there; a zero result ends the loop with the partial total.
                        if ((retLen2 = this.FUsbDeviceConnection.bulkTransfer(this.FEndpointIn, this.mUSBBuffer, MaxPacketSize, timeout)) < 0) {
                            return retLen2;
                        }
                        if (retLen2 == 0) break;
                        if (retLen2 >= 0) {
                            // buffer must hold at least length bytes, since chunks land at the
                            // running offset.
                            System.arraycopy(this.mUSBBuffer, 0, buffer, offset, retLen2);
                        }
                        offset += retLen2;
                        totalLen += retLen2;
                    }
                    return totalLen;
                }
                if (this.FEndpointOut != null && endpoint == this.FEndpointOut.getAddress()) {
                    MaxPacketSize = this.FEndpointOut.getMaxPacketSize();
                    int maxLen = 65536;
                    if (MaxPacketSize <= 65536) {
                        maxLen = MaxPacketSize;
                    }
                    int offset = 0;
                    int totalLen = 0;
                    while ((length - offset) > 0) {
                        int retLen3;
                        MaxPacketSize = maxLen;
                        if (MaxPacketSize > length - offset) {
                            MaxPacketSize = length - offset;
                        }
                        // Chunks are staged at the start of mUSBBuffer because bulkTransfer here
                        // sends from index 0.
                        System.arraycopy(buffer, offset, this.mUSBBuffer, 0, MaxPacketSize);
                        if ((retLen3 = this.FUsbDeviceConnection.bulkTransfer(this.FEndpointOut, this.mUSBBuffer, MaxPacketSize, timeout)) < 0) {
                            return retLen3;
                        }
                        if (retLen3 == 0) break;
                        offset += retLen3;
                        totalLen += retLen3;
                    }
                    return totalLen;
                }
                // The address matches neither recorded endpoint.
                return -12;
            }
            return -12;
        }
    }

    /**
     * Matches the dotted name case-insensitively against attached devices and returns the first
     * match, or null.
     */
    private UsbDevice FindDevice(String sName) {
        UsbDevice result = null;
        if (null != sName && null != this.FUsbManager) {
            HashMap<String, UsbDevice> drivers = this.FUsbManager.getDeviceList();
            if (drivers.size() == 0) {
                return null;
            }
            for (UsbDevice device : drivers.values()) {
                if (null == device || device.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", ".").compareToIgnoreCase(sName) != 0) {
                    continue;
                }
                result = device;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true at once when a connection already exists. Otherwise stores the device for
     * ConnectUSB, and if permission is missing, notifies listeners, fires the asynchronous request
     * and returns false.
     */
    private boolean RequestPermission(UsbDevice dev) throws InterruptedException {
        if (this.FUsbDeviceConnection != null || this.FileHandle != -1) {
            return true;
        }
        this.mUsbDevice = dev;
        boolean has = this.FUsbManager.hasPermission(this.mUsbDevice);
        if (!has) {
            this.notifyRequestPermissionStart(this.deviceName);
            this.FUsbManager.requestPermission(this.mUsbDevice, this.mPermissionIntent);
        }
        return has;
    }

    private boolean Open() throws InterruptedException {
        return this.Open(false);
    }

    /**
     * Called by the receiver after permission is granted. It reuses mUsbDevice and deviceName
     * stored by the public Open and does nothing if a connection already exists.
     */
    private boolean Open(Boolean bClaimIntf) throws InterruptedException {
        if (this.FUsbDeviceConnection != null || this.FileHandle != -1) {
            return true;
        }
        this.FileHandle = this.ConnectUSB(this.mUsbDevice);
        boolean bResult = false;
        if (this.FileHandle != -1) {
            bResult = true;
        }
        if (bResult) {
            this.collectUsbDeviceInfo(this.mUsbDevice);
            if (bClaimIntf.booleanValue() && this.FUsbInterface != null) {
                this.FUsbDeviceConnection.claimInterface(this.FUsbInterface, true);
            }
        }
        LogUtils.i("Open (Boolean bClaimIntf)");
        this.notifySecureDiskOpenResult(bResult ? this.Name : this.deviceName, bResult);
        return bResult;
    }

    private boolean Close(boolean bRemoveRecv) {
        return this.Close(bRemoveRecv, false);
    }

    /**
     * Device fields are cleared only when a connection was actually closed; with no connection the
     * result is false, though the receiver may still be unregistered.
     */
    private boolean Close(boolean bRemoveRecv, boolean releaseIntf) {
        boolean bResult = false;
        if (this.DisConnectUSB(releaseIntf)) {
            this.Name = "";
            this.FileHandle = -1;
            this.BusNum = "";
            this.DevAddr = "";
            this.n_type = 0;
            this.n_speed = 0;
            this.nb_ifaces = 0;
            this.wVid = 0;
            this.wPid = 0;
            this.endpoint_in = 0;
            this.endpoint_out = 0;
            bResult = true;
        }
        if (bRemoveRecv) {
            this.unRegRcv();
        }
        return bResult;
    }

    // Device descriptor string handed to the native disk library
    private String getDiskName() {
        // Example: Name "001.002", descriptor 57, type 1 and endpoints 129 and 2 give
        // "001.002=57;busnum=001;devaddr=002;fd=57;type=1;speed=3;ifaces=1;vid=…;pid=…;ep_in=129;ep_out=2;".
        // The descriptor number appears twice.
        return String.valueOf(this.Name) + "=" + Integer.toString(this.FileHandle) + ";busnum=" + this.BusNum + ";devaddr=" + this.DevAddr + ";fd=" + Integer.toString(this.FileHandle) + ";type=" + Integer.toString(this.n_type) + ";speed=" + Integer.toString(this.n_speed) + ";ifaces=" + Integer.toString(this.nb_ifaces) + ";vid=" + Integer.toString(this.wVid) + ";pid=" + Integer.toString(this.wPid) + ";ep_in=" + Integer.toString(this.endpoint_in) + ";ep_out=" + Integer.toString(this.endpoint_out) + ";";
    }

    /**
     * Opens a connection only when none exists and returns its file descriptor, or -1 on any
     * failure, including when a connection is already present.
     */
    private int ConnectUSB(UsbDevice dev) throws InterruptedException {
        if (dev == null) {
            return -1;
        }
        if (this.FUsbDeviceConnection == null && (this.FUsbDeviceConnection = this.FUsbManager.openDevice(dev)) != null) {
            int result = this.FUsbDeviceConnection.getFileDescriptor();
            // A descriptor of 0 is treated as failure, and the connection just opened is closed
            // again.
            if (result == 0) {
                result = -1;
            }
            if (result == -1) {
                this.FUsbInterface = null;
                this.FUsbDeviceConnection.close();
                this.FUsbDeviceConnection = null;
            }
            return result;
        }
        return -1;
    }

    private boolean DisConnectUSB() {
        return this.DisConnectUSB(false);
    }

    /**
     * Synchronized on this, the same monitor as the transfer methods, so the connection cannot be
     * nulled while a transfer runs. Releases the interface only when asked, then drops all
     * endpoint and interface references.
     */
    private synchronized boolean DisConnectUSB(boolean releaseIntf) {
        if (this.FUsbDeviceConnection == null) {
            return false;
        }
        if (releaseIntf && this.FUsbInterface != null) {
            this.FUsbDeviceConnection.releaseInterface(this.FUsbInterface);
        }
        this.FUsbDeviceConnection.close();
        this.FUsbDeviceConnection = null;
        this.FUsbInterface = null;
        this.FEndpointIn = null;
        this.FEndpointOut = null;
        return true;
    }

    /**
     * The receiver gets a back-reference here. The PendingIntent carries the custom action, so
     * permission results come back to this receiver.
     */
    private void RegRcv() {
        if (null == this.FReceiver) {
            this.FReceiver = new USBBroadcastReceiver();
        }
        if (null != this.FReceiver) {
            this.FReceiver.FUSB = this;
            this.usbIntent = new Intent();
            this.usbIntent.setAction(ACTION_USB_PERMISSION);
            this.mPermissionIntent = PendingIntent.getBroadcast(this.FContext, 0, this.usbIntent, 0);
            this.FFilter = new IntentFilter();
            if (null != this.FFilter) {
                this.FFilter.addAction(ACTION_USB_PERMISSION);
                this.FFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                this.FFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                // Only senders holding the named permission can deliver broadcasts. new Handler()
                // needs a Looper on the calling thread, so construction must happen on such a
                // thread.
                this.FContext.registerReceiver(this.FReceiver, this.FFilter, "com.sysanor.tjwallet.myper", new Handler());
            }
        }
    }

    /**
     * Clearing FReceiver lets a later Create register a fresh receiver.
     */
    private void unRegRcv() {
        if (null != this.FContext && this.FReceiver != null) {
            this.FContext.unregisterReceiver(this.FReceiver);
            this.FReceiver = null;
        }
    }

    /**
     * Resets all device fields, then fills them from dev. Returns false when dev is null or has no
     * usable first interface, though Name, BusNum and DevAddr may already be set.
     */
    private boolean collectUsbDeviceInfo(UsbDevice dev) {
        this.Name = "";
        this.BusNum = "";
        this.DevAddr = "";
        this.n_type = 0;
        this.n_speed = 0;
        this.nb_ifaces = 0;
        this.wVid = 0;
        this.wPid = 0;
        this.endpoint_in = 0;
        this.endpoint_out = 0;
        if (dev == null) {
            return false;
        }
        this.Name = dev.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", ".");
        int n = this.Name.indexOf(".");
        // Example: "001.002" gives BusNum "001" and DevAddr "002". Without a dot, both stay empty.
        if (n > -1) {
            this.BusNum = this.Name.substring(0, n);
            String tmp = this.Name.substring(n + 1);
            n = tmp.indexOf(".");
            this.DevAddr = n > 0 ? tmp.substring(0, n) : tmp;
        }
        this.wVid = dev.getVendorId();
        this.wPid = dev.getProductId();
        // The speed value is fixed rather than read from the device.
        this.n_speed = 3;
        this.nb_ifaces = dev.getInterfaceCount();
        if (this.nb_ifaces == 0) {
            return false;
        }
        UsbInterface tmpif = dev.getInterface(0);
        if (null == tmpif) {
            return false;
        }
        int n_protocol = tmpif.getInterfaceClass();
        int n_subprot = tmpif.getInterfaceSubclass();
        // Only subclass 6 or 1 sets a type, mapping the first interface's class 8, 3, 7 or 9 to
        // types 1 to 4. Any other combination leaves 0.
        if (n_subprot == 6 || n_subprot == 1) {
            if (n_protocol == 8) {
                this.n_type = 1;
            } else if (n_protocol == 3) {
                this.n_type = 2;
            } else if (n_protocol == 7) {
                this.n_type = 3;
            } else if (n_protocol == 9) {
                this.n_type = 4;
            } else {
                this.n_type = 0;
            }
        }
        this.endpoint_in = 0;
        this.endpoint_out = 0;
        // Scans every interface and keeps the first input and first output endpoint found across
        // them.
        for (int i = 0; i < this.nb_ifaces; ++i) {
            tmpif = dev.getInterface(i);
            if (null == tmpif || tmpif.getEndpointCount() <= 0) continue;
            for (int j = 0; j < tmpif.getEndpointCount(); ++j) {
                UsbEndpoint tmpep = tmpif.getEndpoint(j);
                if (null == tmpep) continue;
                // An endpoint is kept if it is bulk (type 2) or its transfer-type attribute bits
                // are non-zero; only non-bulk endpoints with those bits zero are skipped.
                if ((tmpep.getType() != 2) && ((tmpep.getAttributes() & 3 & 3) == 0)) continue;
                // Direction 128 is device-to-host, the input side.
                if (tmpep.getDirection() == 128) {
                    if (this.endpoint_in == 0) {
                        this.endpoint_in = tmpep.getAddress();
                        this.FEndpointIn = tmpep;
                        // The interface is recorded when the second endpoint of the pair is found,
                        // so it is the one that completes the in/out pair.
                        if (this.FUsbInterface == null && this.endpoint_out != 0) {
                            this.FUsbInterface = tmpif;
                        }
                    }
                    continue;
                }
                // Direction 0 is host-to-device; later output endpoints are ignored once one is
                // recorded.
                if (tmpep.getDirection() != 0 || this.endpoint_out != 0) continue;
                this.endpoint_out = tmpep.getAddress();
                this.FEndpointOut = tmpep;
                if (this.FUsbInterface != null || this.endpoint_out == 0) continue;
                this.FUsbInterface = tmpif;
            }
        }
        return true;
    }

    /**
     * Each notify method iterates under the listeners lock and catches exceptions per listener, so
     * one failing listener does not stop the rest.
     */
    private void notifySecureDiskInsert() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ISecureDiskListener listener = (ISecureDiskListener) iterator.next();
                try {
                    listener.onSecureDiskInsert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifySecureDiskRemove() {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ISecureDiskListener listener = (ISecureDiskListener) iterator.next();
                try {
                    listener.onSecureDiskRemove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyRequestPermissionStart(String deviceName) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ISecureDiskListener listener = (ISecureDiskListener) iterator.next();
                try {
                    listener.onRequestPermissionStart(deviceName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyRequestPermissionResult(String deviceName, boolean bResult) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ISecureDiskListener listener = (ISecureDiskListener) iterator.next();
                try {
                    listener.onRequestPermissionResult(deviceName, bResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifySecureDiskOpenResult(String deviceName, boolean bResult) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                ISecureDiskListener listener = (ISecureDiskListener) iterator.next();
                try {
                    listener.onSecureDiskOpenResult(deviceName, bResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returned even on failure, with retCode holding the native or disk-open error.
     */
    public class DiskCapacityResult {
        public int retCode;
        public long[] nCapacitys;

        public DiskCapacityResult(int retCode, long[] nCapacitys) {
            this.retCode = retCode;
            this.nCapacitys = nCapacitys;
        }
    }

    /**
     * files is empty when the disk could not be opened.
     */
    public class ListFileResult {
        public int retCode;
        public ArrayList<String> files;

        public ListFileResult(int retCode, ArrayList<String> files) {
            this.retCode = retCode;
            this.files = files;
        }
    }

    /**
     * Check retCode before bResult, since a failed disk open also yields false.
     */
    public class FileExistResult {
        public int retCode;
        public boolean bResult;

        public FileExistResult(int retCode, boolean bResult) {
            this.retCode = retCode;
            this.bResult = bResult;
        }
    }

    public class FileReadResult {
        public int retCode;
        public byte[] buffer;

        /**
         * total is not stored. The buffer is a copy of the stream contents, or null when no stream
         * was created or the read failed or stopped short.
         */
        public FileReadResult(int retCode, ByteArrayOutputStream outStream, int total) {
            this.retCode = retCode;
            this.buffer = (outStream == null || retCode != 0) ? null : outStream.toByteArray();
        }
    }

    /**
     * Holds FUSB, set by RegRcv, and drives the second stage of opening as well as insert and
     * remove notices.
     */
    private class USBBroadcastReceiver extends BroadcastReceiver {
        public SecureDiskManager FUSB;

        public USBBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while handling a broadcast is dropped silently.
            try {
                String action = intent.getAction();
                if (SecureDiskManager.ACTION_USB_PERMISSION.equals(action)) {
                    boolean permission = false;
                    synchronized (this) {
                        permission = intent.getBooleanExtra("permission", false);
                    }
                    // Reports the result under the name from the last public Open, then finishes
                    // the open only if permission was granted.
                    FUSB.notifyRequestPermissionResult(FUSB.deviceName, permission);
                    if (permission) {
                        FUSB.Open(FUSB.FDriverMode);
                    }
                    return;
                }
                if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    StringList list = null;
                    synchronized (this) {
                        list = FUSB.GetList();
                    }
                    // Listeners hear of insertion only when at least one device with the accepted
                    // vendor id is present, so unrelated devices stay silent.
                    if (list.getCount() > 0) {
                        FUSB.notifySecureDiskInsert();
                    }
                    return;
                }
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                    StringList list = null;
                    synchronized (this) {
                        list = FUSB.GetList();
                        // Closes only when no matching device remains; the public Close keeps the
                        // receiver registered so later attach events still arrive.
                        if (list.getCount() <= 0) {
                            FUSB.Close();
                        }
                    }
                    if (list.getCount() <= 0) {
                        FUSB.notifySecureDiskRemove();
                    }
                }

            } catch (Exception e) {
            }
        }
    }
}
