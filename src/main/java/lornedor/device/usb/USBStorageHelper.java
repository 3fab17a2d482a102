/*
 * Wraps Android's UsbManager so that USB devices can be listed, opened and driven by a dotted
 * "bus.address" name. The constructor and Create look up the UsbManager and register a broadcast
 * receiver for permission replies. Open runs ConnectUSB, which calls RequestPermission and
 * FindDevice and then opens the device, using the connection's file descriptor as the handle.
 * collectUsbDeviceInfo then fills the public info fields and picks the bulk endpoints that
 * ControlTransfer and BulkTransfer use under a lock on this helper. Permission answers arrive in
 * USBBroadcastReceiver, which sets the F*Permission flags and can post a message to
 * PermissionHandler; Close and Destroy undo the connection and the registration.
 */
package lornedor.device.usb;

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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import lornedor.common.string.StringList;

public class USBStorageHelper {
	private static final String TAG = "Secuzre/Device/usb/USBStorageHelper";
	/**
	 * Interface subclass values compared with getInterfaceSubclass; a class is mapped to a
	 * specific type only when the subclass is one of these two.
	 */
	private static final int USB_SC_SCSI = 0x06;
	private static final int USB_SC_RBC = 0x01;
	/**
	 * Type codes returned by GetUSBType and stored in n_type; GetUSBType(UsbDevice) returns -1
	 * instead when interface 0 cannot be read or its subclass matches neither constant above.
	 */
	private static final int USB_GENERIC = 0;
	private static final int USB_MASS_STORAGE = 1;
	private static final int USB_HID = 2;
	private static final int USB_PRINTER = 3;
	private static final int USB_HUB = 4;
	
	/**
	 * The "what" of the message posted by the receiver; arg1 is 1 when permission was granted and
	 * 0 otherwise.
	 */
	public static final int MSG_USB_PERMISSION = 1234;
	/**
	 * Suffix added to the package name given at creation; the pending intent action and the
	 * receiver filter are both built as package name plus this suffix, so the two must stay equal.
	 */
	public static final String ACTION_USB_PERMISSION = ".USB_PERMISSION";
	private Context FContext;
	private UsbManager FUsbManager;
	public Handler PermissionHandler;
	/**
	 * Set true by RequestPermission when it has to ask, and cleared by the receiver when the
	 * answer arrives.
	 */
	public boolean FRequestingPermission;
	public boolean FReceivePermission;
	public boolean FGrantedPermission;
	public USBBroadcastReceiver FReceiver;
	public boolean FoundDev;
	private UsbDevice mUsbDevice;
	private PendingIntent mPermissionIntent;
	private Intent usbIntent;
	private IntentFilter FFilter;
	public String FReceiveActionName;
	private boolean bRegRcv;
	/**
	 * Connection file descriptor after a successful Open, -1 while closed; transfer calls must
	 * pass this exact value as their handle.
	 */
	public int FileHandle;
	/**
	 * These public fields mirror the open device; collectUsbDeviceInfo fills them and Close clears
	 * them.
	 */
	public int n_type;
	public int n_speed;
	public int nb_ifaces;
	public int wVid;
	public int wPid;
	public String Name;
	public String BusNum;
	public String DevAddr;
	public int endpoint_in;
	public int endpoint_out;
	private UsbDeviceConnection FUsbDeviceConnection;
	private byte[] mTransferBuffer;
	private String mAppPkgName;
	private UsbEndpoint FEndpointIn;
	private UsbEndpoint FEndpointOut;
	/**
	 * Returned by both transfer methods when no device is open or the handle does not match
	 * FileHandle.
	 */
	public final int LIBUSB_ERROR_NOT_SUPPORTED = -12;
	/**
	 * Upper bound on a single bulk chunk; mUSBBuffer is the staging array that every bulk transfer
	 * shares, which is why the transfers lock on this helper.
	 */
	private final int mMaxUSBSize = 64 * 1024;
	private byte[] mUSBBuffer = new byte[mMaxUSBSize];

	/**
	 * Leaves the context null, so Create(Context, String) must be called before use; until then
	 * FUsbManager stays null and the lookups return nothing.
	 */
	public USBStorageHelper(){
		
	}
	/**
	 * Stores the context and package name first, because the no-arg Create needs both to fetch
	 * UsbManager and to build the permission action.
	 */
	public void Create(Context AContext, String PkgName) {
		this.FContext = AContext;
		this.mAppPkgName = PkgName;
		this.Create();
	}

	public USBStorageHelper(Context AContext, String PkgName) {
		this.Create(AContext, PkgName);
	}


	/**
	 * Calls Close(true), so any connection still open is closed and the receiver is unregistered
	 * if the object is collected without an explicit Destroy.
	 */
	@Override
	protected void finalize() {
		this.Destroy();
	}

	/**
	 * Returns -1 when a connection already exists, when permission is not yet held, when the
	 * device is gone, or when the descriptor is 0 or -1. While the permission dialog is pending
	 * the call returns -1; a later call succeeds once hasPermission reports true.
	 */
	public int ConnectUSB(String Name) throws InterruptedException {
		boolean permis;
		// already connected
		if (FUsbDeviceConnection != null)
			return -1;
		permis = this.RequestPermission(Name);
		if (!permis)
			return -1;

		UsbDevice mUsbDevice = this.FindDevice(Name);
		if (mUsbDevice == null)
			return -1;
		this.mUsbDevice = mUsbDevice;
		this.FUsbDeviceConnection = this.FUsbManager.openDevice(this.mUsbDevice);
		int ret = -1;
		if (this.FUsbDeviceConnection != null) {
			// A descriptor of 0 counts as a failure; the connection is closed and nulled so that
			// the non-null check at the top does not block later attempts.
			ret = this.FUsbDeviceConnection.getFileDescriptor();
			if (ret == 0)
				ret = -1;
			if (ret == -1) {
				this.FUsbDeviceConnection.close();
				this.FUsbDeviceConnection = null;
				this.mUsbDevice = null;
			}
		}
		return ret;
	}

	/**
	 * Builds an intent limited to this app's package, wraps it in a broadcast PendingIntent, and
	 * registers the receiver with a matching filter. The intent is mutable on API 31+ so the
	 * system can add EXTRA_PERMISSION_GRANTED, and the receiver is not exported on 33+. bRegRcv
	 * becomes true only if registration returns without an exception, and any exception is
	 * swallowed.
	 */
	public void RegRcv()	{

		this.FReceiver = new USBBroadcastReceiver();
		// receiver init not success
		if (FReceiver == null) return;
		this.FReceiver.FUSB = this;
		this.usbIntent = new Intent();
		this.usbIntent.setAction(mAppPkgName + ".USB_PERMISSION");
		this.usbIntent.setPackage(this.FContext.getPackageName());
		this.mPermissionIntent = PendingIntent.getBroadcast(this.FContext, 0,
				this.usbIntent, (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_MUTABLE : 0);
		this.FFilter = new IntentFilter(mAppPkgName + ACTION_USB_PERMISSION);
		if (FFilter == null) return;
      
		try	{
			if (Build.VERSION.SDK_INT >= 33)
				this.FContext.registerReceiver(this.FReceiver, this.FFilter, Context.RECEIVER_NOT_EXPORTED);
			else
				this.FContext.registerReceiver(this.FReceiver, this.FFilter);
			this.bRegRcv = true;
		} catch (Exception e){	}
	}
	
	/**
	 * Unregisters only when registration succeeded, but always drops the receiver reference when
	 * one exists.
	 */
	public void unRegRcv(){
		if ((FContext != null) && (this.FReceiver != null)) {
			if (bRegRcv)
				FContext.unregisterReceiver(this.FReceiver);
			this.FReceiver = null;
		}
		return;
	}
	
	/**
	 * Resets handle and connection state; without a context or UsbManager it stops early, leaving
	 * the receiver unregistered and mPermissionIntent null.
	 */
	public void Create() {
		this.bRegRcv = false;
		this.FReceiveActionName = "";
		this.FileHandle = -1;
		this.FUsbDeviceConnection = null;
		if (this.FContext == null) return;
		this.FUsbManager = (UsbManager) this.FContext
				.getSystemService(Context.USB_SERVICE);
		if (this.FUsbManager == null) return;
		this.RegRcv();
	}

	public void Destroy() {
		this.Close(true);
	
	}

	public boolean Close() {
		return this.Close(false);
	}

	/**
	 * The device info fields are cleared only when a connection was actually closed; passing true
	 * also unregisters the receiver, which is what Destroy requests.
	 */
	public boolean Close(boolean unRegRcv) {
		boolean rc = this.DisConnectUSB();
		if (rc) {
			this.FileHandle = -1;
			this.Name = "";
			this.BusNum = "";
			this.DevAddr = "";
			n_type = 0;
			n_speed = 0;
			nb_ifaces = 0;
			wVid = 0;
			wPid = 0;
			endpoint_in = 0;
			endpoint_out = 0;
		}
		if (unRegRcv)
			this.unRegRcv();
		return rc;
	}

	/**
	 * Returns false when nothing is open; otherwise it releases the connection, the handle and
	 * both cached endpoints.
	 */
	public boolean DisConnectUSB() {
		if (this.FUsbDeviceConnection == null)
			return false;
		this.FUsbDeviceConnection.close();
		this.FUsbDeviceConnection = null;
		this.mUsbDevice = null;
		this.FileHandle = -1;
		FEndpointIn = null;
		FEndpointOut = null;
		return true;
	}

	/**
	 * Matches names by stripping "/dev/bus/usb/" and turning slashes into dots, ignoring case, so
	 * "/dev/bus/usb/001/004" matches "001.004"; the first match in map order wins.
	 */
	public UsbDevice FindDevice(String Name) {
		UsbDevice Retval = null;

		if ((Name == null) || (this.FUsbManager == null))
			return null;

		HashMap<String, UsbDevice> deviceList = this.FUsbManager
				.getDeviceList();

		if (deviceList.size() == 0)
			return null;

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {
			UsbDevice dev = (UsbDevice) deviceIterator.next();

			if (dev == null)
				continue;

			// Check the device name
			if (dev.getDeviceName().replaceAll("/dev/bus/usb/", "")
					.replaceAll("/", ".").compareToIgnoreCase(Name) != 0)
				continue;
			Retval = dev;
			break;
		}

		return Retval;
	}

	/**
	 * Lists only devices that GetUSBType reports as mass storage, keyed by dotted name, with
	 * "vid.pid" in upper-case hex as the value, e.g. vendor 0x1234 and product 0xabcd give
	 * "1234.ABCD".
	 */
	public StringList GetList() {
		StringList Retval = new StringList();

		if (this.FUsbManager == null)
			return Retval;

		/* Load list of current connected devices */
		HashMap<String, UsbDevice> deviceList = this.FUsbManager
				.getDeviceList();

		if (deviceList.size() == 0)
			return Retval;

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {
			UsbDevice dev = (UsbDevice) deviceIterator.next();

			if (dev == null)
				continue;

			if (this.IsMassStorage(dev)) {
				int nVid = dev.getVendorId();
				int nPid = dev.getProductId();
				Retval.SetValue(
						dev.getDeviceName().replaceAll("/dev/bus/usb/", "")
								.replaceAll("/", "."),
						String.format("%04x.%04x", nVid, nPid).toUpperCase());
			}
		}

		return Retval;
	}

	/**
	 * Opens a temporary connection only to read the serial and closes it again; returns "" when
	 * the device or connection cannot be obtained.
	 */
	public String GetSerialNumber(String Name) {
		String sID = "";
		UsbDevice Dev = this.FindDevice(Name);
		if ((Dev == null) || (this.FUsbManager == null))
			return sID;
		UsbDeviceConnection devCon = this.FUsbManager.openDevice(Dev);
		if (devCon == null)
			return sID;
		sID = devCon.getSerial();
		devCon.close();
		devCon = null;
		return sID;
	}

	/**
	 * Reads from the connection made by Open, so it needs an open device.
	 */
	public String GetSerialNumber() {
		return this.FUsbDeviceConnection.getSerial();
	}

	/**
	 * Looks only at interface 0. A mass storage class with a subclass other than SCSI or RBC
	 * yields -1, not USB_GENERIC.
	 */
	public int GetUSBType(UsbDevice Dev) {
		int Retval = -1; // Error getting the USB Type
		int nFlags;

		if ((Dev == null) || (Dev.getInterfaceCount() == 0))
			return Retval;
		UsbInterface usbInterface = Dev.getInterface(0);
		if (usbInterface == null)
			return Retval;
		nFlags = usbInterface.getInterfaceClass();
		int SubInterfaceClass = usbInterface.getInterfaceSubclass();
		if ((SubInterfaceClass == USB_SC_SCSI)
				|| (SubInterfaceClass == USB_SC_RBC)) {
			if (nFlags == UsbConstants.USB_CLASS_MASS_STORAGE) {
				Retval = USB_MASS_STORAGE;
			} else if (nFlags == UsbConstants.USB_CLASS_HID) {
				Retval = USB_HID;
			} else if (nFlags == UsbConstants.USB_CLASS_PRINTER) {
				Retval = USB_PRINTER;
			} else if (nFlags == UsbConstants.USB_CLASS_HUB) {
				Retval = USB_HUB;
			} else {
				Retval = USB_GENERIC;
			}
		}

		return Retval;

	}

	/**
	 * Returns 0, which equals USB_GENERIC, when there is no manager, no device, or no name match,
	 * so callers cannot tell "not found" from "generic".
	 */
	public int GetUSBType(String Name) {
		int Retval = 0;

		if (this.FUsbManager == null)
			return Retval;

		/* Load list of current connected devices */
		HashMap<String, UsbDevice> deviceList = this.FUsbManager
				.getDeviceList();

		if (deviceList.size() == 0)
			return Retval;

		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

		while (deviceIterator.hasNext()) {
			UsbDevice dev = (UsbDevice) deviceIterator.next();

			if (dev.getDeviceName().replaceAll("/dev/bus/usb/", "")
					.replaceAll("/", ".").compareToIgnoreCase(Name) == 0) {
				Retval = this.GetUSBType(dev);
				break;
			}
		}

		return Retval;
	}

	public boolean IsMassStorage(UsbDevice usbDevice) {
		return (this.GetUSBType(usbDevice) == USB_MASS_STORAGE);
	}

	public boolean IsGeneric(UsbDevice usbDevice) {
		return (this.GetUSBType(usbDevice) == USB_GENERIC);
	}

	public boolean IsMassStorage(String Name) {
		return (this.GetUSBType(Name) == USB_MASS_STORAGE);
	}

	/**
	 * Resets then fills the public info fields. "/dev/bus/usb/001/004" becomes "001.004", giving
	 * BusNum "001" and DevAddr "004". Unlike GetUSBType, an unmatched subclass gives USB_GENERIC
	 * here, and n_speed is always 3.
	 */
	private boolean collectUsbDeviceInfo(UsbDevice usbDevice) { 		
		this.BusNum = "";
		this.DevAddr = "";
		this.n_type = 0;
		this.n_speed = 0;
		this.nb_ifaces = 0;
		this.wVid = 0;
		this.wPid = 0;
		this.endpoint_in = 0;
		this.endpoint_out = 0;
		if (usbDevice == null)
			return false;

		String BusDevAddr = usbDevice.getDeviceName().replaceAll("/dev/bus/usb/", "")
				.replaceAll("/", ".");
		// Bus Number
		int SplitPos = BusDevAddr.indexOf(".");

		if (SplitPos > -1) {
			this.BusNum = BusDevAddr.substring(0, SplitPos);
			// Device Address
			BusDevAddr = BusDevAddr.substring(SplitPos + 1);
			SplitPos = BusDevAddr.indexOf(".");
			// Without a further dot, the whole remainder is the device address.
			if (SplitPos > 0)
				this.DevAddr = BusDevAddr.substring(0, SplitPos);
			else
				this.DevAddr = BusDevAddr;
		}

		this.wVid = usbDevice.getVendorId();
		this.wPid = usbDevice.getProductId();
		// This still need to be adjusted
		this.n_speed = 3;//USB 2.0
		
		this.nb_ifaces = usbDevice.getInterfaceCount();
		if (this.nb_ifaces == 0)
			return false;
			
		UsbInterface usbInterface = usbDevice.getInterface(0);
		if (usbInterface == null)
			return false;
			
		int nFlags = usbInterface.getInterfaceClass();
		int SubInterfaceClass = usbInterface.getInterfaceSubclass();		
		if (SubInterfaceClass == USB_SC_SCSI
				|| SubInterfaceClass == USB_SC_RBC) {
			if (nFlags == UsbConstants.USB_CLASS_MASS_STORAGE) {
				this.n_type = USB_MASS_STORAGE;
			} else if (nFlags == UsbConstants.USB_CLASS_HID) {
				this.n_type = USB_HID;
			} else if (nFlags == UsbConstants.USB_CLASS_PRINTER) {
				this.n_type = USB_PRINTER;
			} else if (nFlags == UsbConstants.USB_CLASS_HUB) {
				this.n_type = USB_HUB;
			} else {
				this.n_type = USB_GENERIC;
			}
		} else {
			this.n_type = USB_GENERIC;
		}
		
		// Scans every endpoint of every interface and keeps the first IN and the first OUT that
		// are not control endpoints. The cached UsbEndpoint objects are set only for the connected
		// device, which Open guarantees by passing mUsbDevice.
		int nRCount = 0;
		this.endpoint_in = 0;
		this.endpoint_out = 0;
		while (nRCount < this.nb_ifaces) {
			usbInterface = usbDevice.getInterface(nRCount);
			++nRCount;
			if (usbInterface == null)
				continue;
			if (usbInterface.getEndpointCount() > 0) {
				int nECount = 0;
				while (nECount < usbInterface.getEndpointCount()) {
					UsbEndpoint usbEndpoint = usbInterface.getEndpoint(nECount);
					++nECount;
					if (usbEndpoint == null)
						continue;
					// skip control endpoints
					if ((usbEndpoint.getAttributes() & 3
							& UsbConstants.USB_ENDPOINT_XFERTYPE_MASK) == 0)
						continue;
					if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
						if (this.endpoint_in == 0) {
							this.endpoint_in = usbEndpoint.getAddress();
							if (usbDevice == this.mUsbDevice)
								this.FEndpointIn = usbEndpoint;
						}
					} else {
						if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
							if (this.endpoint_out == 0) {
								this.endpoint_out = usbEndpoint.getAddress();
								if (usbDevice == this.mUsbDevice)
									this.FEndpointOut = usbEndpoint;
							}
						}

					}
				}
			}
		}
			
			
		return true;
	}

	/**
	 * Refuses when already open. The result of collectUsbDeviceInfo is ignored, so Open returns
	 * true even when no interface or endpoint was found.
	 */
	public boolean Open(String Name) throws InterruptedException {
		int nhandle = -1;
		if ((this.FUsbDeviceConnection != null)
				|| (this.FileHandle != -1))
			return false;
		nhandle = this.ConnectUSB(Name);
		if (nhandle == -1)
			return false;
		this.FileHandle = nhandle;
		this.Name = Name;
		this.collectUsbDeviceInfo(this.mUsbDevice);
		return true;
	}

	/**
	 * A null or empty PortName asks whether any device is open; otherwise the stored Name must
	 * match exactly.
	 */
	public boolean HasOpen(String PortName) {
		boolean Retval = false;
		if ((this.FUsbDeviceConnection == null)
				&& (this.FileHandle == -1))
			return Retval;

		if ((PortName == null) || (PortName.length() == 0))
			Retval = true;
		else
			Retval = this.Name.equals(PortName);

		return Retval;
	}



	/**
	 * Reuses the array only when its length equals the request; any other length replaces it, so
	 * earlier contents and references are no longer shared.
	 */
	public byte[] getTransferBuffer(int LengthNeeded) {
		if ((this.mTransferBuffer == null)
				|| (this.mTransferBuffer.length != LengthNeeded))
			this.mTransferBuffer = new byte[LengthNeeded];
		return this.mTransferBuffer;
	}

	/**
	 * int ControlTransfer (int handle, int requestType, int request, int value, int index, byte[] buffer, int length, int timeout)
	 * Transfers data using control endpoint of this device.
	 * NO DIRECT USB DEVICE CALL SHOULD OCCUR IN OTHER THREADS WITHOUT SYNCHRONIZATION ON THIS HELPER.
	 * 
	 * @param handle
	 *            file handle of the opened device.
	 * @param requestType
	 *            request type characteristics for usb transfer.
	 * @param request
	 *            request field characteristics for usb transfer.
	 * @param value
	 *            value field characteristics for usb transfer.
	 * @param index
	 *            index field characteristics for usb transfer.
	 * @param buffer
	 *            buffer containing data to send or buffer to receive data.
	 * @param length
	 *            length of data to send or to receive.
	 * @param timeout
	 *            operation timeout in millis.
	 * @return length actually transferred or  {@code LIBUSB_ERROR_NOT_SUPPORTED}
	 *         if this Device is not opened.
	 */
	public int ControlTransfer(int handle, int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
		// Locking the helper keeps control and bulk transfers from interleaving on the single
		// connection.
		synchronized(this) {
			if((this.FUsbDeviceConnection == null) || (this.FileHandle == -1)) return LIBUSB_ERROR_NOT_SUPPORTED;

			if(handle == this.FileHandle) {
				return FUsbDeviceConnection.controlTransfer(requestType,request,value,index,buffer,length,timeout);
			}
			return LIBUSB_ERROR_NOT_SUPPORTED;
		}
	}

	/**
	 * Picks the cached endpoint whose address equals endpoint and moves data in chunks no larger
	 * than its max packet size, capped at 64 KiB. With 512-byte packets and length 1300, the
	 * chunks are 512, 512 and 276. It returns the byte total when done or when a chunk moves 0
	 * bytes, but on a negative result it returns that error and not the bytes already moved.
	 */
	public int BulkTransfer(int handle, int endpoint, byte[] buffer, int length, int timeout) {
		int transf;
		int x;
		int nloop;
		int RealSize;
		int totalL;
		int WriteSize;
		int nByteWrite;
		Log.d(TAG, "BulkTransfer endpoint= "+endpoint+" length="+length);
		synchronized(this) {
			if((this.FUsbDeviceConnection == null) || (this.FileHandle == -1)) {
				return LIBUSB_ERROR_NOT_SUPPORTED;
			}
			totalL = 0;
			if(handle == this.FileHandle) {
				if((FEndpointIn == null) && (FEndpointOut == null) ) {
					return LIBUSB_ERROR_NOT_SUPPORTED;
				}
				if ((this.FEndpointIn != null) && (endpoint == this.FEndpointIn.getAddress())) {
					nloop = 0;
					x = this.FEndpointIn.getMaxPacketSize();
					if(x>this.mMaxUSBSize) x = this.mMaxUSBSize;
					while (true)	{
						RealSize = length - nloop;
						if(RealSize <= 0) return totalL;
						// A read shorter than the chunk does not end the loop; it continues until
						// length bytes arrive, a read returns 0, or an error occurs.
						RealSize = (x <= RealSize ? x:RealSize);
						transf = this.FUsbDeviceConnection.bulkTransfer(this.FEndpointIn, this.mUSBBuffer,RealSize,timeout);
						if(transf >= 0)  {
							// The caller's buffer must hold length bytes, since data is copied in
							// at offset nloop.
							System.arraycopy(this.mUSBBuffer,0,buffer,nloop,transf);
						}
						if(transf < 0) {
							x = transf;
							break;
						}
						if(transf == 0) return totalL;
						nloop = nloop + transf;
						totalL = totalL + transf;
					}
					return x;
				} else {
					if ((this.FEndpointOut != null) && (endpoint == this.FEndpointOut.getAddress())) {
						nloop = 0;
						x = this.FEndpointOut.getMaxPacketSize();
						if(x>this.mMaxUSBSize) x = this.mMaxUSBSize;
						while(true)	{
							WriteSize = length - nloop;
							if(WriteSize <= 0)  return totalL;
							nByteWrite = (x <= WriteSize ? x: WriteSize);
							// Each outgoing chunk is copied into the shared staging buffer before
							// it is sent.
							System.arraycopy(buffer,nloop,this.mUSBBuffer,0,nByteWrite);
							transf = this.FUsbDeviceConnection.bulkTransfer(this.FEndpointOut, this.mUSBBuffer,nByteWrite,timeout);			
							if (transf < 0) {
								x = transf;
								break;
							}
							if (transf == 0) return totalL;
							nloop = nloop + transf;
							totalL = totalL + transf;
						}
						return x;
					}
				}
			}
			// Reached when the handle does not match or the address matches neither endpoint,
			// returning 0.
			return totalL;
		}
	}



	public boolean getRequestingPermission() {
		return this.FRequestingPermission;
	}

	/**
	 * Returns true only when permission already exists. Otherwise it asks through a helper thread
	 * and joins it, which waits only for the request to be issued, not for the user's answer, so
	 * the method returns false. The answer comes later through USBBroadcastReceiver.
	 */
	public boolean RequestPermission(String Name) throws InterruptedException {
		this.FRequestingPermission = false;
		this.FoundDev = false;

		// First, get UsbDevice Object

		UsbDevice Dev = this.FindDevice(Name);
		if (Dev == null)
			return false;

		this.FoundDev = true;

		boolean HasPermis = this.FUsbManager.hasPermission(Dev);
		if (!HasPermis)	{
			this.FReceiveActionName = "";
			this.FReceivePermission = false;
			this.FRequestingPermission = true;
			UDevRequestPermissionThread rpt = new UDevRequestPermissionThread(Dev);
			rpt.start();
			rpt.join();
		}
		return HasPermis;
	}

	/**
	 * Issues the permission request on its own thread, using the pending intent built in RegRcv.
	 */
	private class UDevRequestPermissionThread extends Thread
	{
		UsbDevice	FDev;
		public UDevRequestPermissionThread(UsbDevice ADev)
		{
			super();
			this.FDev = ADev;
		}

		@Override
		public void run()
		{
			synchronized(this)
			{
				FUsbManager.requestPermission(this.FDev, mPermissionIntent);
			}
		}
	}

	public class USBBroadcastReceiver extends BroadcastReceiver {
		public USBStorageHelper FUSB;

		/**
		 * Waits 100 ms and then sends MSG_USB_PERMISSION with the grant flag in arg1; it runs on
		 * the thread of PermissionHandler, where onReceive posts it.
		 */
		Runnable PostPermissionMsg = new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg;
				msg = PermissionHandler.obtainMessage(MSG_USB_PERMISSION, null);
				if (FUSB.FGrantedPermission)
					msg.arg1 = 1;
				else
					msg.arg1 = 0;
				PermissionHandler.sendMessage(msg);
			}
		};

		/**
		 * Records every received action, but updates the permission flags only for this app's
		 * permission action, treating a missing grant extra as a refusal. The message is posted
		 * only when a PermissionHandler has been set.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("Secuzre/Device/usb/USBStorageHelper","....................BroadcastReceiver onReceive  action == " + action);
			FReceiveActionName = action;
			if ((mAppPkgName + ACTION_USB_PERMISSION).equals(action))
			{
				synchronized (this)
				{
					FUSB.FRequestingPermission = false;
					boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
					FUSB.FReceivePermission = true;
					FUSB.FGrantedPermission = granted;
					if (PermissionHandler != null)
						PermissionHandler.post(this.PostPermissionMsg);
				}
			}
		}
	}
}
