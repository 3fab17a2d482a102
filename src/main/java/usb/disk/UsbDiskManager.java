/*
 * Manages one USB storage device at a time through Android's UsbManager and runs file operations
 * on it through the native SecureDiskNative layer. A registered UsbReceiver turns permission
 * results and attach or detach broadcasts into UsbListener callbacks, and a granted permission
 * leads to openClaimed. Opening, by openByName or openClaimed, runs openConnection and then
 * parseDevice, which fill connection, fileDescriptor and the device fields. buildDiskName turns
 * those fields into the descriptor string every disk call takes, so the file methods only describe
 * the device after a successful open. deleteFile, readFile, writeFile and fileExists each open the
 * disk, act on it and close it again while holding the secureDisk lock.
 */
package usb.disk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import cpct.wallet.securedisk.SecureDiskNative;

import app.wallet.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UsbDiskManager
{
    public static UsbDiskManager instance;
    private static final String ACTION_USB_PERMISSION = "CPCTWallet.USB_PERMISSION";
    /**
     * Prefix joined to every file name before a native call, so readFile("a.bin") uses the path
     * "0:/a.bin".
     */
    public String rootPath = "0:/";

    /**
     * Every read and change of this list in the class synchronizes on the list itself, so
     * callbacks, addListener and removeListener do not interleave.
     */
    public List<UsbListener> listeners = new LinkedList<>();
    public UsbReceiver receiver;
    public UsbManager usbManager;
    public UsbDevice usbDevice;
    public UsbInterface usbInterface;
    public UsbDeviceConnection connection;
    public Context context;
    public PendingIntent pendingIntent;
    public Intent intent;
    public IntentFilter intentFilter;
    /**
     * Read only by the receiver's permission branch when it calls openClaimed. openByName sets it
     * to false, so an open that follows a granted request does not claim the interface.
     */
    public boolean autoClaim = true;
    /**
     * Name last passed to openByName. Listeners receive it for permission events and for a failed
     * open, because deviceName is only filled after a successful parse.
     */
    public String requestedName;
    /**
     * Bus and address joined by a dot, as "001.002" for /dev/bus/usb/001/002; set by parseDevice
     * and emptied by close.
     */
    public String deviceName;
    public String busNumber;
    public String deviceAddress;
    public int deviceType;
    public int vendorId;
    public int productId;
    /**
     * Addresses of the first qualifying IN and OUT endpoints found by parseDevice; 0 means none
     * was found.
     */
    public int inEndpoint;
    public int outEndpoint;
    public int speed;
    /**
     * -1 means no connection is open; openClaimed and openByName test it together with connection
     * before opening.
     */
    public int fileDescriptor;
    public int interfaceCount;
    public SecureDiskNative secureDisk;

    public UsbDiskManager(Context context)
    {
        this.context = context;
        this.fileDescriptor = -1;
        this.connection = null;

        // The shared native instance is reused if it already exists. Otherwise it is created under
        // a lock on the class with a second null check, so concurrent constructors end up with one
        // instance.
        this.secureDisk = SecureDiskNative.getInstance();
        if (this.secureDisk == null)
        {
            //初始化
            synchronized (SecureDiskNative.class)
            {
                if (SecureDiskNative.instance == null)
                {
                    SecureDiskNative.instance = new SecureDiskNative();
                }
                this.secureDisk = SecureDiskNative.instance;
            }
        }

        // Without a context, usbManager stays null and no receiver is registered;
        // listSupportedDevices then returns an empty list and openByName returns 0.
        if (this.context != null)
        {
            this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (this.usbManager != null)
            {
                if (this.receiver == null)
                {
                    this.receiver = new UsbReceiver();
                }
                if (this.receiver != null)
                {
                    this.receiver.manager = this;
                    this.intent = new Intent();
                    this.intent.setAction(ACTION_USB_PERMISSION);
                    // The broadcast sent when the user answers a permission request carries this
                    // action, and the filter below routes it back to the receiver.
                    this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, this.intent, 0);
                    this.intentFilter = new IntentFilter();
                    this.intentFilter.addAction(ACTION_USB_PERMISSION);
                    this.intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                    this.intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                    // The receiver only gets broadcasts from senders holding the named permission,
                    // and it runs on a Handler bound to the constructing thread's Looper, so the
                    // constructor needs a thread that has a Looper.
                    this.context.registerReceiver(this.receiver, this.intentFilter, "com.sysanor.tjwallet.myper", new Handler());
                }
            }
        }
    }

    /**
     * Returned by readFile; the constructor shows how data and rc relate.
     */
    public class ReadResult
    {
        public byte[] data;
        public int rc;

        /**
         * data is null when the disk or file could not be opened, the file was empty or the read
         * stopped short; rc holds the code of that failure, 0 on success.
         */
        public ReadResult(int rc, ByteArrayOutputStream stream)
        {
            this.rc = rc;
            data = (stream == null || rc != 0) ? null : stream.toByteArray();
        }
    }

    /**
     * Turns the three registered broadcasts into listener callbacks. Any exception from the whole
     * handler is caught and dropped, and each listener call has its own catch, so one failing
     * listener does not stop the others.
     */
    public class UsbReceiver extends BroadcastReceiver
    {
        public UsbDiskManager manager;

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                String action = intent.getAction();
                // Listeners hear the permission result before any open is attempted, and only a
                // grant leads to openClaimed on the device stored by openByName.
                if (ACTION_USB_PERMISSION.equals(action))
                {
                    //权限检测结果
                    boolean success;
                    synchronized (this)
                    {
                        success = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    }
                    // The device name comes from the manager, not from the intent, so it is
                    // whatever openByName last requested.
                    String name = manager.requestedName;
                    synchronized (manager.listeners)
                    {
                        for (UsbListener listener : manager.listeners)
                        {
                            try
                            {
                                listener.onPermissionResult(name, success);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (success)
                    {
                        // openClaimed does nothing and returns true when a connection or
                        // descriptor is already open.
                        UsbDiskManager.openClaimed(manager, manager.autoClaim);
                    }
                }
                else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
                {
                    //USB设备插入
                    DeviceList list;
                    synchronized (this)
                    {
                        list = manager.listSupportedDevices();
                    }
                    // Listeners are told of an attach only while at least one device with the
                    // filtered vendor id is present, which need not be the device just plugged in.
                    if (list.size() > 0)
                    {
                        synchronized (manager.listeners)
                        {
                            for (UsbListener listener : manager.listeners)
                            {
                                try
                                {
                                    listener.onDeviceAttached();
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
                {
                    //USB设备拔出
                    DeviceList list;
                    synchronized (this)
                    {
                        list = manager.listSupportedDevices();
                        // The open connection is closed only once no supported device remains. If
                        // another supported device is still plugged in, nothing is closed and no
                        // detach callback is sent. close(false) keeps the receiver registered for
                        // later attaches.
                        if (list.size() <= 0)
                        {
                            manager.close(false);
                        }
                    }
                    if (list.size() <= 0)
                    {
                        synchronized (manager.listeners)
                        {
                            for (UsbListener listener : manager.listeners)
                            {
                                try
                                {
                                    listener.onDeviceDetached();
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Result of fileExists; exists stays false when the disk could not be opened as well as when
     * the file is missing.
     */
    public class ExistsResult {
        public boolean exists;

        public ExistsResult(int rc, boolean exists) {
            this.exists = exists;
        }
    }

	//主要用于USB打开操作。
    public static boolean openClaimed(UsbDiskManager manager, Boolean bClaimIntf) {
        // Starts as true, so the call reports success without doing anything when a connection or
        // descriptor is already in place.
        boolean succ = true;
        if ((manager.connection == null) && (manager.fileDescriptor == -1)) {
            // openConnection stores the opened connection on the manager as a side effect, and
            // claimInterface below relies on it.
            manager.fileDescriptor = manager.openConnection(manager.usbDevice);
            succ = manager.fileDescriptor != -1;
            if (succ) {
                manager.parseDevice(manager.usbDevice);
                // With force set to true, claimInterface detaches a kernel driver bound to the
                // interface if needed; usbInterface is the one parseDevice chose during its
                // endpoint scan.
                if (bClaimIntf) {
                    if (manager.usbInterface != null) {
                        manager.connection.claimInterface(manager.usbInterface, true);
                    }
                }
            }

            Logger.e("Open (Boolean bClaimIntf) this.Name - " + manager.deviceName);
            Logger.e("Open (Boolean bClaimIntf) this.deviceName - " + manager.requestedName);
            // On success listeners get the parsed bus.address name; on failure they get the name
            // that was requested.
            manager.notifyOpened(succ ? manager.deviceName : manager.requestedName, succ);
        }
        return succ;
    }

	//主要用于USB关闭操作。
    public final boolean close(boolean shutdown) {
        // Returns true only when a connection was open. The descriptor and parsed fields are
        // cleared only in that case, after which buildDiskName stops describing the old device.
        Boolean closed = false;
        if (connection == null) {
            closed = false;
        }
        else {
            this.connection.close();
            this.connection = null;
            this.usbInterface = null;
            closed = true;
        }

        if (closed) {
            this.deviceName = "";
            this.fileDescriptor = -1;
            this.busNumber = "";
            this.deviceAddress = "";
            this.deviceType = 0;
            this.speed = 0;
            this.interfaceCount = 0;
            this.vendorId = 0;
            this.productId = 0;
            this.inEndpoint = 0;
            this.outEndpoint = 0;
        }
        else {
            closed = false;
        }

        // Unregisters the receiver for good, so attach, detach and permission broadcasts are no
        // longer handled; finalize is the only caller in this class that passes true.
        if (shutdown)    {
            if (context != null) {
                if (receiver != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }

        return closed;
    }

    /**
     * Builds entries of the form bus.address=VVVV.PPPP for devices of one vendor id, with both ids
     * as four-digit uppercase hex. For example, a device at /dev/bus/usb/001/002 with product id
     * 10 yields the key 001.002 and an id part ending in .000A.
     */
    public DeviceList listSupportedDevices()
    {
        DeviceList list = new DeviceList();
        if (usbManager != null)
        {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            if (devices.size() != 0)
            {
                for (UsbDevice device : devices.values())
                {
                    if (device != null)
                    {
                        //过滤VandorId=61720 的设备
                        int vendorId = device.getVendorId();
			            if (61720 == vendorId)
                        {
                            int productId = device.getProductId();
                            // Strips the fixed directory prefix and turns the remaining slashes
                            // into dots: "/dev/bus/usb/001/002" becomes "001.002".
                            String name = device.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", ".");
                            String extra = String.format("%04x.%04x", vendorId, productId).toUpperCase();
                            int idx = -1;
                            // Looks for an entry whose part before '=' equals the new name, so a
                            // second device reporting the same path replaces the earlier entry
                            // instead of adding a duplicate.
                            if (list.size() > 0)
                            {
                                int i, limit = list.size();
                                String str;
                                for (i = 0; i < limit; i++)
                                {
                                    str = list.get(i);
                                    int separatorIndex = str.indexOf('=');
                                    if (separatorIndex > 0)
                                    {
                                        str = str.substring(0, separatorIndex);
                                    }
                                    int len;
                                    if (list.caseSensitive)
                                    {
                                        len = str.compareTo(name);
                                    }
                                    else
                                    {
                                        len = str.compareToIgnoreCase(name);
                                    }
                                    if (len == 0)
                                    {
                                        idx = i;
                                        break;
                                    }
                                }
                            }
                            String strname = name + "=" + extra;
                            if (idx > -1)
                            {
                                if (list.sorted)
                                {
                                    throw new IllegalStateException("list sorted!");
                                }
                                else
                                {
                                    list.names.set(idx, strname);
                                }
                            }
                            else
                            {
                                idx = -1;
                                // The list built here is unsorted, so new entries go at the end.
                                // extras gets a null at the same index to keep both lists the same
                                // length.
                                if (!list.sorted)
                                {
                                    idx = list.size();
                                }
                                else
                                {
                                    int i, limit = list.size();
                                    String str;
                                    for (i = 0; i < limit; i++)
                                    {
                                        str = list.get(i);
                                        int len;
                                        if (list.caseSensitive)
                                        {
                                            len = str.compareTo(strname);
                                        } else
                                        {
                                            len = str.compareToIgnoreCase(strname);
                                        }
                                        if (len == 0)
                                        {
                                            idx = i;
                                            break;
                                        }
                                    }
                                }
                                list.names.add(idx, strname);
                                list.extras.add(idx, null);
                            }
                        }
                    }
                }
            }
         }
        return list;
    }

	//打开名称为sName的USB存储器
    public int openByName(String sName) throws InterruptedException
    {
        // Returns 1 when the named device is open or already was, and 0 when no matching device
        // exists or opening fails. It returns -1 when permission is missing and a request was
        // sent; the open then happens later through the receiver and openClaimed.
        boolean ok = false;
		//获取U盘设备
        UsbDevice ud = null;
        if ((sName != null) && (usbManager != null))
        {
            HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
            if (devices.size() != 0)
            {
                for (UsbDevice ud_ : devices.values())
                {
                    if (null == ud_)
                    {
                        continue;
                    }
                    
                    // Matches case-insensitively against the same bus.address form that
                    // listSupportedDevices and parseDevice produce.
                    if (0 == (ud_.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", "."))
				               .compareToIgnoreCase(sName))
                    {
                        ud = ud_;
                        break;
                    }
                }
            }
        }
        int rc = 0;
        if (ud != null)
        {
            // Cleared so that, if permission has to be requested, the later open from the receiver
            // does not claim the interface.
            autoClaim = false;
			//已经打开
            if ((connection != null) || (fileDescriptor != -1))
            {
                // The same device is already open, compared case-insensitively with the parsed
                // name.
                if (0 == deviceName.compareToIgnoreCase(sName))
                {
                    //说明已经打开。
                    return 1;
                }
				//已经打开要先关闭，这个可能是不同的存储器。
                close(false);
            }
			
			//申请权限
            requestedName = sName;
            // Normally true after the close above. The permission check runs here, and a missing
            // permission triggers a request whose answer arrives later at the receiver.
            if ((connection == null) && (fileDescriptor == -1))
            {
                //打开USB设备
                usbDevice = ud;
                ok = usbManager.hasPermission(usbDevice);
                if (!ok)
                {
					//如果没有权限的话请求权限。
                    String name = requestedName;
                    synchronized (listeners)
                    {
                        for (UsbListener listener : listeners)
                        {
                            try
                            {
                                listener.onPermissionRequested(name);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The request is asynchronous: the answer comes back as the
                    // ACTION_USB_PERMISSION broadcast, while this call goes on to return -1.
                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            }
            else
            {
                ok = true;
            }
			
            if (!ok)
            {
                rc = -1;
            }
            else
            {
                // openConnection returns the descriptor or -1, and parseDevice fills the fields
                // buildDiskName needs before any file call.
                fileDescriptor = openConnection(usbDevice);
                ok = fileDescriptor != -1;
                if (ok)
                {
                    parseDevice(usbDevice);
                }
                Logger.e("Open (String sName, boolean driverMode)");
                // As in openClaimed, listeners get the parsed name on success and the requested
                // name on failure.
                notifyOpened(ok ? deviceName : requestedName, ok);

                if (ok)
                {
                    rc = 1;
                }
            }
        }
        return rc;
    }

    @Override
    public void finalize() {
       // Passes true so the receiver is also unregistered when the object is collected.
       close(true);
    }

    /**
     * Returns false when the disk cannot be opened; otherwise it returns the result of SFDelete on
     * the rooted path, and the disk is closed again afterwards.
     */
    public boolean deleteFile(String fn) {
        boolean rc = false;
        // Locking on the shared native instance keeps each open, act, close sequence whole when
        // several callers use the disk at once.
        synchronized (secureDisk) {
            int openResult = secureDisk.openDisk(this.buildDiskName());
            if (openResult == 0) {
                rc = SecureDiskNative.SFDelete(this.rootPath + fn);
                secureDisk.SFCloseDiskEx();
            }
        }
        return rc;
    }

    /**
     * rc carries the disk open code when that fails and otherwise the file-level codes set below;
     * it is 0 only when every byte of a non-empty file was read.
     */
    public ReadResult readFile(String fileName) {
        int rc;

        ByteArrayOutputStream fileData = null;

        synchronized (this.secureDisk) {
            rc = secureDisk.openDisk(buildDiskName());
            if (rc != 0) {
                Logger.d(fileName + " 文件打开失败");
            } else {
                int fd = SecureDiskNative.SFOpen(this.rootPath + fileName);

                if (fd != -1) {
                    //文件存在
                    int fileSize = (int) SecureDiskNative.SFGetSize(fd);

                    if (fileSize > 0) {
                        int bufferSize = 65536;
                        byte[] buffer = new byte[bufferSize];
                        int totalRead = 0;

                        fileData = new ByteArrayOutputStream(fileSize);
                        int readSize, copyLen;

                        // Each pass reads at most 65536 bytes, so a 150000-byte file is read as
                        // 65536, 65536 and 18928 bytes.
                        while (totalRead < fileSize) {
                            copyLen = fileSize - totalRead;
                            if (copyLen > bufferSize) copyLen = bufferSize;
                            readSize = secureDisk.SFRead(fd, buffer, 0, copyLen);
                            // A zero-byte read while bytes remain counts as a failure, so the loop
                            // stops and the short total sets rc below instead of spinning.
                            if ((readSize == 0) && (copyLen > 0)) readSize = -1;
                            if ((readSize == -1) || (readSize == 0)) break;

                            fileData.write(buffer, 0, readSize);
                            totalRead += readSize;
                        }

                        if (totalRead != fileSize) rc = -1107;//读文件出错
                    } else rc = -406; //文件为空

                    // Wherever the file was opened, it is closed before the disk.
                    SecureDiskNative.SFClose(fd);
                } else rc = -405;//文件打开失败

                secureDisk.SFCloseDiskEx();
             }
        }

        return new ReadResult(rc, fileData);
    }

    /**
     * 写文件
     *
     * @param fn      文件名
     * @param data    数据
     * @param dataLen 数据长度
     * @return 0 成功，其他为错误码
     */
    public int writeFile(String fn, byte[] data, int dataLen) {
        int rc;

        // Checked before the disk is touched. A length of 0 still opens or creates the file,
        // writes nothing and returns 0 when the file opens.
        if (dataLen < 0) {
            return -3; //"长度不正确";
        }

        synchronized (this.secureDisk) {
            // A failed disk open returns its code at once; leaving the synchronized block releases
            // the lock.
            rc = secureDisk.openDisk(buildDiskName());
            if (rc != 0) {
                return rc; //"密盘打开失败";
            }

            int fd;

            // An existing path is opened with SFOpen; any other path is created with SFCreate.
            if (secureDisk.isFile(this.rootPath + fn))
                fd = SecureDiskNative.SFOpen(this.rootPath + fn);
            else
                fd = SecureDiskNative.SFCreate(this.rootPath + fn);

            if (fd == -1) {
                rc = -405;
            } else {
                int bufferSize = 65536;
                byte[] buffer = new byte[bufferSize];
                int totalWrite = 0;

                while (totalWrite < dataLen) {
                    int copyLen = dataLen - totalWrite;

                    if (copyLen > bufferSize) {
                        copyLen = bufferSize;
                    }

                    // data must hold at least dataLen bytes or System.arraycopy throws. A
                    // 70000-byte write goes out as 65536 and then 4464 bytes.
                    System.arraycopy(data, totalWrite, buffer, 0, copyLen);

                    int writeLen = SecureDiskNative.SFWrite(fd, buffer, 0, copyLen);
                    // A short write stops the loop with -1107; the file and disk are still closed
                    // below.
                    if (writeLen != copyLen) {
                        rc = -1107; //"写文件失败";
                        break;
                    }

                    totalWrite += copyLen;
                }

                SecureDiskNative.SFClose(fd);
            }
            secureDisk.SFCloseDiskEx();
        }

        return rc;
    }

    /**
     * Returns the connection's file descriptor, or -1 when the device is null, a connection
     * already exists or opening fails. A descriptor of 0 is also treated as failure, and that
     * connection is closed so connection stays null.
     */
    public final int openConnection(UsbDevice device) {
        int rc = -1;
        if (device == null) return rc;
        if (connection == null) {
            connection = usbManager.openDevice(device);
            if (connection != null) {
                rc = connection.getFileDescriptor();
                if (rc == 0) rc = -1;
                if (rc == -1) {
                    usbInterface = null;
                    connection.close();
                    connection = null;
                }
             }
        }
        return rc;
    }


    /**
     * Clears every parsed field first, so values from an earlier device do not survive. It returns
     * false for a null device, no interfaces or a null first interface, with only the fields set
     * before that point filled.
     */
    public final boolean parseDevice(UsbDevice device)
    {
        int i, k, endCount, ivfCls, ivfSubCls;
        UsbInterface iface = null;
        UsbEndpoint endpoint = null;

        deviceName = "";
        busNumber = "";
        deviceAddress = "";
        deviceType = 0;
        speed = 0;
        interfaceCount = 0;
        vendorId = 0;
        productId = 0;
        inEndpoint = 0;
        outEndpoint = 0;

        if (device == null) return false;

        deviceName = device.getDeviceName().replaceAll("/dev/bus/usb/", "").replaceAll("/", ".");


        // Splits the name into bus and address: "001.002" gives busNumber "001" and deviceAddress
        // "002", and anything after a further dot is dropped from the address.
        k = deviceName.indexOf(".");

        if (k > -1){
            busNumber = deviceName.substring(0, k);
            deviceAddress = deviceName.substring(k + 1);
            k = deviceAddress.indexOf(".");
            if (k > 0) deviceAddress = deviceAddress.substring(0, k);
        }

        vendorId = device.getVendorId();
        productId = device.getProductId();

        // Speed is always set to 3 and is not read from the device.
        speed = 3;


        interfaceCount = device.getInterfaceCount();
        if (interfaceCount == 0) return false;

        iface = device.getInterface(0);
        if (iface == null) return false;

        ivfCls = iface.getInterfaceClass();
        ivfSubCls = iface.getInterfaceSubclass();

        deviceType = 0;
        // deviceType comes from the first interface only. With subclass 6 or 1, classes 8, 3, 7
        // and 9 map to 1, 2, 3 and 4; anything else leaves 0.
        if (((ivfSubCls == 6) || (ivfSubCls == 1)))
        {
            if (ivfCls == 8) deviceType = 1;
            else if (ivfCls == 3) deviceType = 2;
            else if (ivfCls == 7) deviceType = 3;
            else if (ivfCls == 9) deviceType = 4;
        }

        inEndpoint = 0;
        outEndpoint = 0;

        // Scans every interface and keeps the first qualifying IN and the first qualifying OUT
        // endpoint address, skipping later ones. usbInterface, which openClaimed claims, is
        // assigned from this scan only while it is still null.
        for ( i = 0; i < interfaceCount; i++){
            iface = device.getInterface(i);
            if (iface != null){
                endCount = iface.getEndpointCount();
                if (endCount > 0){
                    for ( k = 0; k < iface.getEndpointCount(); k++){
                        endpoint = iface.getEndpoint(k);
                        if (endpoint == null) continue;
                        // Keeps bulk endpoints and any endpoint whose low two attribute bits, the
                        // transfer type, are nonzero, which excludes only control endpoints.
                        if (!((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) || ((endpoint.getAttributes() & 3 & 3) != 0))) continue;
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN){
                            if (inEndpoint != 0) continue;
                            inEndpoint = endpoint.getAddress();
                            if ((usbInterface == null) && (outEndpoint != 0)) usbInterface = iface;
                        }
                        else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT){
                            if (outEndpoint != 0) continue;
                            outEndpoint = endpoint.getAddress();
                            if ((usbInterface == null) && (outEndpoint != 0)) usbInterface = iface;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Passes the descriptor string straight to the native call under the disk lock, without the
     * openDisk and SFCloseDiskEx pair the file methods use.
     */
    public String getSerialNumber() {

        synchronized (this.secureDisk) {
            return secureDisk.SFDiskGetSN(this.buildDiskName());
        }
    }


    /**
     * 文件是否存在
     *
     * @param fn 文件名
     * @return 查询结果
     */
    public ExistsResult fileExists(String fn) {

        // rc stays 0 when the disk opens, and the disk is closed again right after the check.
        int rc = 0;
        boolean exists = false;

        synchronized (this.secureDisk) {

            rc = secureDisk.openDisk(this.buildDiskName());
            if (rc == 0) {
                exists = this.secureDisk.isFile(this.rootPath + fn);
                secureDisk.SFCloseDiskEx();
             }
        }
        return new ExistsResult(rc, exists);
    }


    public final String buildDiskName()
    {
        // Built fresh from the current fields on each call and logged, e.g.
        // "001.002=57;busnum=001;devaddr=002;fd=57;type=1;speed=3;..." with the descriptor
        // appearing twice. After close it carries an empty name and -1.
        String diskName = this.deviceName + "=" + Integer.toString(this.fileDescriptor) + ";" +
              "busnum=" + this.busNumber + ";" +
              "devaddr=" + this.deviceAddress + ";" +
              "fd=" + Integer.toString(this.fileDescriptor) + ";" +
              "type=" + Integer.toString(this.deviceType) + ";" +
              "speed=" + Integer.toString(this.speed) + ";" +
              "ifaces=" + Integer.toString(this.interfaceCount) + ";" +
              "vid=" + Integer.toString(this.vendorId) + ";" +
              "pid=" + Integer.toString(this.productId) + ";" +
              "ep_in=" + Integer.toString(this.inEndpoint) + ";" +
              "ep_out=" + Integer.toString(this.outEndpoint) + ";";
        Logger.e("diskName - " + diskName);
        return diskName;
    }

    /**
     * Called by openClaimed and openByName. Listeners are called in list order, and each one's
     * exceptions are printed and skipped.
     */
    public final void notifyOpened(String deviceName, boolean success)
    {
        synchronized (listeners)
        {
            for (UsbListener listener : listeners)
            {
                try
                {
                    listener.onDeviceOpened(deviceName, success);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
	
	//添加USB监听
    public void addListener(UsbListener listener)
    {
        synchronized (listeners)
        {
            // contains uses equals, so a listener already registered is not added twice and gets
            // each callback once.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

	//移除USB监听
    public void removeListener(UsbListener listener)
    {
        synchronized (listeners)
        {
            // Removing a listener that is not registered does nothing.
            if (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }


}
