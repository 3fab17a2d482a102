// Stands in for the native jniFSShell library behind SecureDiskNative: the key's secure disk, kept in the key's folder.
package cpct.wallet.securedisk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * The disk name the app passes ("001.002=fd;busnum=...;fd=N;...") names the USB connection; the
 * disk opens when that connection is open to a plugged stand-in key and the password is the key's.
 * While a disk is open, paths "0:/name" are files of the key's folder; handles are open files with
 * their own position. Closing the disk closes its handles. Writes stop where the capacity ends.
 */
@Implements(SecureDiskNative.class)
public class ShadowSecureDiskNative {
    /** Return codes of the stand-in (0 is success, as the callers check). */
    public static final int ERR_NO_DISK = -2;
    public static final int ERR_PASSWORD = -5;
    /** FAT attribute bits reported by SFGetAttrEx. */
    public static final int ATTR_DIRECTORY = 0x10;
    public static final int ATTR_ARCHIVE = 0x20;

    private static final String ROOT = "0:/";
    private static StandInUsbKey disk;
    private static final Map<Integer, RandomAccessFile> handles = new HashMap<>();
    private static int nextHandle = 1;

    /** The class loads no library here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The key whose connection the disk name carries, or null. */
    private static StandInUsbKey keyOf(String diskName) {
        if (diskName == null) {
            return null;
        }
        for (String part : diskName.split(";")) {
            if (part.startsWith("fd=")) {
                try {
                    StandInUsbKey key = ShadowUsbKeyConnection.keyForDescriptor(Integer.parseInt(part.substring(3)));
                    String name = diskName.substring(0, Math.max(0, diskName.indexOf('=')));
                    // The name before '=' is the device path in the app's dotted form.
                    if (key != null && key.device.getDeviceName().replace("/dev/bus/usb/", "").replace('/', '.').equalsIgnoreCase(name)) {
                        return key;
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The file of the open disk that a "0:/name" path names, or null. */
    private static File fileOf(String path) {
        if (disk == null || path == null || !path.startsWith(ROOT)) {
            return null;
        }
        String name = path.substring(ROOT.length());
        if (name.isEmpty()) {
            return disk.folder;
        }
        if (name.contains("/") || name.contains("\\") || name.equals("..") || name.equals(".")) {
            return null;
        }
        return new File(disk.folder, name);
    }

    @Implementation
    protected int SFOpenDiskEx(String sDiskRootPath, String sPassWord) {
        synchronized (handles) {
            StandInUsbKey key = keyOf(sDiskRootPath);
            if (key == null) {
                return ERR_NO_DISK;
            }
            if (!key.password.equals(sPassWord)) {
                return ERR_PASSWORD;
            }
            closeHandles();
            disk = key;
            return 0;
        }
    }

    @Implementation
    protected int SFCloseDiskEx() {
        synchronized (handles) {
            closeHandles();
            disk = null;
            return 0;
        }
    }

    @Implementation
    protected String SFDiskGetSN(String sDiskRootPath) {
        StandInUsbKey key = keyOf(sDiskRootPath);
        return key == null ? null : key.serialNumber;
    }

    @Implementation
    protected static int SFCreate(String sFileFullName) {
        synchronized (handles) {
            File f = fileOf(sFileFullName);
            if (f == null || f.isDirectory()) {
                return -1;
            }
            try {
                RandomAccessFile raf = new RandomAccessFile(f, "rw");
                raf.setLength(0);
                return register(raf);
            } catch (IOException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static boolean SFDelete(String sFileFullName) {
        synchronized (handles) {
            File f = fileOf(sFileFullName);
            return f != null && f.isFile() && f.delete();
        }
    }

    @Implementation
    protected static int SFOpen(String sFileFullName) {
        synchronized (handles) {
            File f = fileOf(sFileFullName);
            if (f == null || !f.isFile()) {
                return -1;
            }
            try {
                return register(new RandomAccessFile(f, "rw"));
            } catch (IOException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static boolean SFClose(int nFileID) {
        synchronized (handles) {
            RandomAccessFile raf = handles.remove(nFileID);
            if (raf == null) {
                return false;
            }
            try {
                raf.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /** Reads up to nMaxRead bytes at the handle's position into pBuffer from nPos; 0 at the end. */
    @Implementation
    protected static int SFRead(int nFileID, byte[] pBuffer, int nPos, int nMaxRead) {
        synchronized (handles) {
            RandomAccessFile raf = handles.get(nFileID);
            if (raf == null || pBuffer == null || nPos < 0 || nMaxRead < 0 || nPos + nMaxRead > pBuffer.length) {
                return -1;
            }
            try {
                int n = raf.read(pBuffer, nPos, nMaxRead);
                return n < 0 ? 0 : n;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    /** Writes nToWrite bytes of pBuffer from nPos at the handle's position, as many as the disk has room for. */
    @Implementation
    protected static int SFWrite(int nFileID, byte[] pBuffer, int nPos, int nToWrite) {
        synchronized (handles) {
            RandomAccessFile raf = handles.get(nFileID);
            if (raf == null || pBuffer == null || nPos < 0 || nToWrite < 0 || nPos + nToWrite > pBuffer.length) {
                return -1;
            }
            try {
                long grows = Math.max(0, raf.getFilePointer() + nToWrite - raf.length());
                long room = disk.capacity - disk.used();
                int n = grows > room ? (int) Math.max(0, nToWrite - (grows - room)) : nToWrite;
                raf.write(pBuffer, nPos, n);
                return n;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    @Implementation
    protected static long SFGetSize(int nFileID) {
        synchronized (handles) {
            RandomAccessFile raf = handles.get(nFileID);
            try {
                return raf == null ? -1 : raf.length();
            } catch (IOException e) {
                return -1;
            }
        }
    }

    /** -1 when the path is missing, ATTR_DIRECTORY for the root, ATTR_ARCHIVE for a file. */
    @Implementation
    protected static int SFGetAttrEx(String sFullPath) {
        synchronized (handles) {
            File f = fileOf(sFullPath);
            if (f == null || !f.exists()) {
                return -1;
            }
            return f.isDirectory() ? ATTR_DIRECTORY : ATTR_ARCHIVE;
        }
    }

    private static int register(RandomAccessFile raf) {
        int h = nextHandle++;
        handles.put(h, raf);
        return h;
    }

    private static void closeHandles() {
        for (RandomAccessFile raf : handles.values()) {
            try {
                raf.close();
            } catch (IOException ignored) {
            }
        }
        handles.clear();
    }

    static void keyRemoved(StandInUsbKey key) {
        synchronized (handles) {
            if (disk == key) {
                closeHandles();
                disk = null;
            }
        }
    }

    @Resetter
    public static void reset() {
        synchronized (handles) {
            closeHandles();
            disk = null;
        }
    }
}
