/*
 * JNI binding to the jniFSShell library, loaded when the class initializes. Disk calls are
 * instance methods, while file calls are static and pass int file ids (nFileID) to read, write,
 * size and close.
 */
package cpct.wallet.securedisk;

public class SecureDiskNative {

    public static SecureDiskNative instance = null;

    /**
     * Returns the static instance field under the class lock. The field starts as null.
     */
    public static SecureDiskNative getInstance() {
        synchronized (SecureDiskNative.class) {
            return instance;
        }
    }

    public int openDisk(String diskPath) {
        // Passes the path and a constant second argument to the native call and returns its int
        // status unchanged.
        return SFOpenDiskEx(diskPath,"123456");
    }

    public native int SFOpenDiskEx(String sDiskRootPath, String sPassWord);

    public native int SFCloseDiskEx();

    public native String SFDiskGetSN(String sDiskRootPath);

    public static native int SFCreate(String sFileFullName);

    public static native boolean SFDelete(String sFileFullName);

    public static native int SFOpen(String sFileFullName);

    public static native boolean SFClose(int nFileID);

    public static native int SFRead(int nFileID, byte[] pBuffer, int nPos, int nMaxRead);

    public static native int SFWrite(int nFileID, byte[] pBuffer, int nPos, int nToWrite);

    public static native long SFGetSize(int nFileID);

    public static native int SFGetAttrEx(String sFullPath);

    @Override
    public void finalize() {
    }

    public boolean isFile(String sFullPath) {
        int attributes = SFGetAttrEx(sFullPath);
        // -1 gives false, and so does any value with bit 0x10 set. For example, 0x20 gives true,
        // while 0x10 and 0x30 give false.
        return -1 != attributes && ((attributes & 0x10) != 0x10);
    }

    static {
        // If the library fails to load with either error, the stack trace is printed and the
        // process exits with status 1.
        try {
            System.loadLibrary("jniFSShell");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            System.exit(1);
        } catch (SecurityException e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
