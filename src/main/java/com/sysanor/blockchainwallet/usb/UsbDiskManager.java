/*
 * Wraps a secure USB disk driver so the wallet app can track the disk's attach, permission and
 * open state, and keep wallet secrets in named files on the disk. The single instance registers a
 * driver listener when it is built. That listener updates the connected, permission and opened
 * flags and passes insert and remove events on to registered IUsbAttachListener objects. Callers
 * run init first to open the first listed device. The file helpers then read, write and delete
 * JSON files such as wallet.json, the Filecoin F3 key file, the backup markers and uuid.json, and
 * the wallet methods on top of them encrypt mnemonics, keys and proofs with a password and report
 * through a ResultCallback, invoked, if at all, before the method returns except on init's
 * deferred path.
 */
package com.sysanor.blockchainwallet.usb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.util.AESUtils;
import com.sysanor.blockchainwallet.util.ArrangeUtils;
import com.sysanor.blockchainwallet.util.HDWalletUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import com.sysanor.blockchainwallet.util.MD5Utils;
import com.sysanor.blockchainwallet.util.secretshare.SecretShare;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.blockchainwallet.wallet.base.Mnemonic;

import cpct.wallet.securedisk.ISecureDiskListener;
import cpct.wallet.securedisk.SecureDiskManager;
import cpct.wallet.securedisk.StringList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * USB硬件加密设备管理类
 */
//TODO 线程安全，每个方法不同的线程中执行调用会不会出现问题？需要测试！！！
public class UsbDiskManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance. destroy
     * sets it back to null, so the next getInstance builds a fresh manager.
     */
    private static volatile UsbDiskManager instance;

    /**
     * Driver handle used by every method. It is null after destroy, so only a manager obtained
     * from a later getInstance call should be used.
     */
    private SecureDiskManager secureDiskManager;

    /**
     * Cached device serial. It is filled by init's open callback or lazily by getSerialNumber, and
     * nothing in this class clears it when the disk is removed.
     */
    private String SN;

    /**
     * These three flags change only through the driver listener built in the constructor and the
     * public setters. init consults only isUsbOpened.
     */
    private boolean isUsbConnected = false;
    private boolean isHasUsbPermission = false;
    private boolean isUsbOpened = false;
    private boolean isUsbWalletInit = false;

    private AccountOwnerType usbWalletType = AccountOwnerType.PERSON;

    /**
     * Guarded by synchronizing on the list itself in register, remove and both notify methods.
     */
    private final List<IUsbAttachListener> listeners = new LinkedList<>();

    /**
     * The listener registered here lives as long as the manager and keeps the flags in step with
     * driver events. Insert sets connected, removal clears all three flags, a granted permission
     * sets connected and permission, and a successful open sets all three.
     */
    private UsbDiskManager(Context context) {
        if (secureDiskManager == null) {
            secureDiskManager = SecureDiskManager.getInstance(context);
            ISecureDiskListener iSecureDiskListener = new ISecureDiskListener() {
                @Override
                public void onSecureDiskInsert() {
                    setUsbConnected(true);
                    notifySecureDiskInsert();
                }

                @Override
                public void onRequestPermissionStart(String devName) {

                }

                @Override
                public void onSecureDiskRemove() {
                    setUsbConnected(false);
                    setHasUsbPermission(false);
                    setUsbOpened(false);
                    notifySecureDiskRemove();
                }

                @Override
                public void onRequestPermissionResult(String devName, boolean nResult) {
                    if (nResult) {
                        LogUtils.d("USB设备获取授权成功...");
                        setUsbConnected(true);
                        setHasUsbPermission(true);
                    } else {
                        LogUtils.d("USB设备获取授权失败!!!");
                        setHasUsbPermission(false);
                    }
                }

                @Override
                public void onSecureDiskOpenResult(String devName, boolean nResult) {
                    if (nResult) {
                        setUsbConnected(true);
                        setHasUsbPermission(true);
                        setUsbOpened(true);
                    } else {
                        setUsbOpened(false);
                    }
                }
            };
            secureDiskManager.registerListener(iSecureDiskListener);
        }
    }

    /**
     * TODO 双重锁会不会出现问题
     * 创建USB硬件加密设备管理对象【保证USB操作是线程安全的，避免重复创建和连接】
     *
     * @param context 用于获取USB管理者
     * @return USB硬件加密设备管理对象
     */
    public static UsbDiskManager getInstance(Context context) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each constructing a manager. Only the first call that builds the instance uses its
        // context.
        if (instance == null) {
            synchronized (UsbDiskManager.class) {
                if (instance == null) {
                    instance = new UsbDiskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens the first device the driver lists. The listener gets SUCCESS with true when the disk
     * was already marked open or Open returned 1 right away. Otherwise a one-shot driver listener
     * reports later: SUCCESS with false after a successful open, USB_DISK_OPEN_FAIL on a failed
     * open, or USB_DISK_REQUEST_PERMISSION_FAIL on a denied permission. A null listener makes the
     * call return without doing anything.
     */
    public void init(ResultCallback<Boolean> listener) {
        if (listener == null) {
            LogUtils.d("回调不能为空!!!");
            return;
        }
        try {
            // getUsbDeviceNameList returns null for an empty list, so a non-null list always has
            // an entry at index 0.
            StringList devList = getUsbDeviceNameList();
            if (devList == null) {
                LogUtils.d("未发现USB设备!!!");
                listener.onResult(ResultCode.USB_DISK_NOT_FOUND, false);
            } else {
                LogUtils.d("发现USB设备...");
                String devName = devList.GetName(0);
                try {
                    // isUsbOpened is set by the constructor's listener after a successful open, so
                    // a later init returns at once without calling Open again.
                    if (isUsbOpened) {
                        listener.onResult(ResultCode.SUCCESS, true);
                    } else if (secureDiskManager.Open(devName) == 1) {
                        LogUtils.d("USB已经获得授权，直接操作...");
                        listener.onResult(ResultCode.SUCCESS, true);
                    } else {
                        // 尚未授权，等待授权及打开结果
                        ISecureDiskListener iSecureDiskListener = new ISecureDiskListener() {
                            @Override
                            public void onSecureDiskInsert() {

                            }

                            @Override
                            public void onRequestPermissionStart(String devName) {

                            }

                            @Override
                            public void onSecureDiskRemove() {
                                // If the disk is removed before a permission or open result
                                // arrives, this listener unregisters itself without ever calling
                                // the caller's listener.
                                secureDiskManager.removeListener(this);
                            }

                            @Override
                            public void onRequestPermissionResult(String devName, boolean nResult) {
                                // Only a denial ends the wait here. A grant leaves the listener
                                // registered until the open result.
                                if (!nResult) {
                                    LogUtils.d("USB设备获取授权失败!!!");
                                    listener.onResult(ResultCode.USB_DISK_REQUEST_PERMISSION_FAIL, false);
                                    secureDiskManager.removeListener(this);
                                }
                            }

                            @Override
                            public void onSecureDiskOpenResult(String devName, boolean nResult) {
                                if (nResult) {
                                    // The serial is cached here so that getSerialNumber can answer
                                    // without asking the driver again.
                                    SN = secureDiskManager.getSerialNumber();
                                    LogUtils.d("USB打开成功... SN = " + SN);
                                    listener.onResult(ResultCode.SUCCESS, false);
                                } else {
                                    LogUtils.d("USB打开失败!!!");
                                    listener.onResult(ResultCode.USB_DISK_OPEN_FAIL, false);
                                }
                                // Unregistering after either open outcome makes the listener
                                // one-shot, so a later open does not invoke this caller's callback
                                // a second time.
                                secureDiskManager.removeListener(this);
                            }
                        };
                        secureDiskManager.registerListener(iSecureDiskListener);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    listener.onResult(ResultCode.USB_DISK_OPEN_FAIL, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.USB_DISK_INIT_FAIL, false);
        }
    }

    /**
     * 判断当前是否连接了USB设备
     *
     * @return true 连接了USB设备，否则没有
     */
    public boolean isHasUsbDevice() {
        // Any exception from the driver counts as no device.
        try {
            StringList iUsbDevList = getUsbDeviceNameList();
            return iUsbDevList != null && iUsbDevList.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取USB设备名称列表
     *
     * @return USB设备名称列表，没有设备时返回null
     */
    public StringList getUsbDeviceNameList() {
        // Three cases collapse into null: the driver throws, returns null, or returns a list with
        // zero entries. Callers therefore need only a null check before reading entries.
        StringList devList;
        int count;
        try {
            devList = secureDiskManager.GetList();
            count = devList != null ? devList.getCount() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return count > 0 ? devList : null;
    }

    /**
     * 读取指定名称的文件内容
     *
     * @param fileName 指定名称的文件
     * @return 文件内容
     */
    public String readFileContent(String fileName) {
        // Returns the file's bytes decoded with the platform default charset. It returns null when
        // the buffer is null or empty or the read throws, so a zero-length file and a missing file
        // look the same to callers; unreadable and isFileExits tell them apart.
        try {
            SecureDiskManager.FileReadResult fileReadResult = secureDiskManager.readFileContent(fileName);
            if (fileReadResult.buffer == null || fileReadResult.buffer.length == 0) {
                LogUtils.d("文件 " + fileName + " 为空!!!");
                return null;
            } else {
                return new String(fileReadResult.buffer);
            }
        } catch (Exception e) {
            LogUtils.d("读取文件 " + fileName + " 时发生异常!!!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取指定名称的文件内容
     *
     * @param dir      指定目录
     * @param fileName 指定名称的文件
     * @return 文件内容
     */
    public String readFileContent(String dir, String fileName) {
        // Joins the parts with File.separator, so "a" and "b.json" become "a/b.json" on Android.
        String path = dir + File.separator + fileName;
        return readFileContent(path);
    }

    /**
     * 写文件到默认目录
     *
     * @param fileName 目录包括文件名
     * @param contents 内容
     * @return true 创建文件成功，false 创建文件失败
     */
    public boolean writeFile(String fileName, String contents) {
        // Encodes with the platform default charset and succeeds only when the driver returns 0.
        // Any other return, or any exception including one from a null contents string, yields
        // false. An empty string writes a zero-length file, which is how the backup marker files
        // are created.
        try {
            byte[] fileBuffer = contents.getBytes();
            int val = secureDiskManager.writeFileContent(fileName, fileBuffer, fileBuffer.length);
            if (val == 0) {
                LogUtils.d("创建文件 " + fileName + " 成功...");
                return true;
            } else {
                LogUtils.d("创建文件 " + fileName + " 失败!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("写入文件到USB硬盘发生异常，创建文件 " + fileName + " 失败!!!");
        }
        return false;
    }

    /**
     * 删除指定文件
     *
     * @param fileName 目录包括文件名
     * @return true 删除成功，false 删除失败
     */
    public boolean deleteFile(String fileName) {
        try {
            // Passes the driver's boolean through. An exception is reported as false.
            if (secureDiskManager.deleteFile(fileName)) {
                LogUtils.d("文件删除成功");
                return true;
            } else {
                LogUtils.d("文件删除失败");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("USB硬盘删除文件发生异常，删除文件 " + fileName + " 失败");
            return false;
        }
    }

    /**
     * 获取当前正在使用的USB硬件加密设备的SN
     *
     * @param listener 回调
     */
    public void getSerialNumber(ResultCallback<String> listener) {
        // Asks the driver only while the cached value is empty, so once a serial has been read it
        // stays in use for later calls. A null or empty value from the driver gives FAIL with
        // null.
        if (TextUtils.isEmpty(SN)) {
            SN = secureDiskManager.getSerialNumber();
        }
        if (TextUtils.isEmpty(SN)) {
            listener.onResult(ResultCode.FAIL, null);
        } else {
            listener.onResult(ResultCode.SUCCESS, SN);
        }
    }

    /**
     * 关闭USB设备连接
     */
    public void destroy() {
        LogUtils.d("关闭USB监听");
        // Closes the driver and drops both the handle and the singleton, so the next getInstance
        // creates a new manager and registers a new driver listener.
        secureDiskManager.Close();
        secureDiskManager = null;
        instance = null;
    }

    /**
     * USB硬件加密设备是否已经连接
     *
     * @return true 是，false 否
     */
    public boolean isUsbConnected() {
        return isUsbConnected;
    }

    /**
     * Private, so the connected flag changes only from driver events, unlike the public permission
     * and opened setters.
     */
    private void setUsbConnected(boolean usbConnected) {
        isUsbConnected = usbConnected;
    }

    /**
     * 是否有使用USB硬件加密设备的权限
     *
     * @return true 有权限，false 没有
     */
    public boolean isHasUsbPermission() {
        return isHasUsbPermission;
    }

    public void setHasUsbPermission(boolean hasUsbPermission) {
        isHasUsbPermission = hasUsbPermission;
    }

    /**
     * USB硬件加密设备是否已经打开
     *
     * @return true 是，false 否
     */
    public boolean isUsbOpened() {
        return isUsbOpened;
    }

    public void setUsbOpened(boolean usbOpened) {
        isUsbOpened = usbOpened;
    }

    /**
     * 注册事件监听器
     *
     * @param listener 事件监听器
     */
    public void registerListener(IUsbAttachListener listener) {
        synchronized (listeners) {
            // contains uses equals, so registering the same listener twice keeps a single entry
            // and it is notified once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 删除事件监听器
     *
     * @param listener 事件监听器
     */
    public void removeListener(IUsbAttachListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Each listener is called while the list lock is held. An exception from one listener is
     * printed and the loop moves on to the next.
     */
    private void notifySecureDiskInsert() {
        synchronized (listeners) {
            for (IUsbAttachListener listener : listeners) {
                try {
                    listener.onSecureDiskInsert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifySecureDiskRemove() {
        synchronized (listeners) {
            for (IUsbAttachListener listener : listeners) {
                try {
                    listener.onSecureDiskRemove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 硬件助记词钱包是否已经初始化
     *
     * @param listener 回调：true 已初始化，false 未初始化
     */
    public void isUsbWalletInit(ResultCallback<Boolean> listener) {
        // Any non-empty wallet.json counts as initialized, and its content is not parsed. An
        // empty, missing or failed read reports FAIL with false.
        String mnemonicContent = readFileContent("wallet.json");
        if (TextUtils.isEmpty(mnemonicContent)) {
            listener.onResult(ResultCode.FAIL, false);
        } else {
            listener.onResult(ResultCode.SUCCESS, true);
        }
    }

    /**
     * 获取硬件助记词钱包类型
     *
     * @param listener 回调：硬件助记词钱包类型
     */
    public void getUsbWalletType(ResultCallback<AccountOwnerType> listener) {
        // Reads only wallet.json, because the F3 flag is false. A SUCCESS without a "mnemonic"
        // entry, or any failure code, is reported as USB_DISK_WALLET_NOT_INIT, so a malformed file
        // and a missing file look the same here. The null-type fallback to PERSON matches the
        // default getUsbWalletInfo already applies.
        getUsbWalletInfo((ResultCode code, Map<String, UsbWalletInfo> usbWalletInfoMap) -> {
            if (code == ResultCode.SUCCESS) {
                UsbWalletInfo usbWalletInfo = usbWalletInfoMap.get("mnemonic");
                if (usbWalletInfo != null) {
                    if (usbWalletInfo.getUsbWalletType() == null) {
                        listener.onResult(ResultCode.SUCCESS, AccountOwnerType.PERSON);
                    } else {
                        listener.onResult(ResultCode.SUCCESS, usbWalletInfo.getUsbWalletType());
                    }
                } else {
                    listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                }
            } else {
                listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
            }
        }, false);
    }

    /**
     * 硬件助记词钱包生成/恢复
     *
     * @param walletProofContent 钱包凭证内容，用于恢复钱包
     * @param observerAddress    观察者地址
     * @param password           硬件助记词钱包密码
     * @param usbWalletInfo      硬件助记词钱包信息
     * @param includeFilecoinF3  是否包含Filecoin F3 BLS私钥
     * @param listener           回调
     */
    public void usbWalletInit(String walletProofContent, String observerAddress, String password, UsbWalletInfo usbWalletInfo, boolean includeFilecoinF3, ResultCallback<Map<String, String>> listener) {
        // Dispatches on the type stored in usbWalletInfo: PERSON creates or reuses a mnemonic, and
        // COMPANY writes the supplied proof. walletProofContent and observerAddress are used only
        // by COMPANY, and includeFilecoinF3 only by PERSON. For any other type the listener is not
        // called, and a null type makes the switch throw NullPointerException.
        AccountOwnerType usbWalletType = usbWalletInfo.getUsbWalletType();
        switch (usbWalletType) {
            case PERSON:
                createUsbWalletPerson(password, usbWalletInfo, includeFilecoinF3, listener);
                break;
            case COMPANY:
                createUsbWalletCompany(walletProofContent, observerAddress, password, usbWalletInfo, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 自然人助记词钱包系统（U盾）生成/恢复
     *
     * @param password                硬件助记词钱包密码
     * @param usbWalletInfo           硬件助记词钱包信息
     * @param generateFilecoinF3Key   同时生成Filecoin F3系统的BLS签名私钥
     * @param listener                回调
     */
    private void createUsbWalletPerson(String password, UsbWalletInfo usbWalletInfo, boolean generateFilecoinF3Key, ResultCallback<Map<String, String>> listener) {
        // On SUCCESS the map holds the plain mnemonic under "mnemonic" and, when requested, the
        // Base64 F3 key under "filecoinF3PrivateKeyEncode". Every failure reports null instead of
        // a partial map.
        Map<String, String> result = new HashMap<>();
        // The timestamp, in seconds, is set before any write, so newly written files carry it.
        // When existing files are reused it only changes the caller's object.
        usbWalletInfo.setCreateTime(System.currentTimeMillis() / 1000);

        String mnemonicStr;
        // An existing wallet.json is never overwritten, even when it could not be read. The
        // mnemonic is read back with the password instead, so repeating this call after a partial
        // failure reuses the same mnemonic.
        if (TextUtils.isEmpty(readFileContent("wallet.json"))) {
            // An empty read can mean a missing file or a failed read of an existing one.
            // unreadable stops the second case from being taken as absence, which would otherwise
            // create a new mnemonic for a disk that already holds one.
            if (unreadable("wallet.json")) {
                listener.onResult(ResultCode.FAIL, null);
                return;
            }
            // The mnemonic is encrypted with the password and serialized as encWalletProofContent.
            // The plain text goes only into the result map.
            mnemonicStr = Mnemonic.create(16);
            String encWalletProofContent = AESUtils.encrypt(password, mnemonicStr);
            usbWalletInfo.setEncWalletProofContent(encWalletProofContent);
            String walletContent = JSON.toJSONString(usbWalletInfo);
            if (!writeFile("wallet.json", walletContent)) {
                LogUtils.e("硬件助记词钱包生成失败!!!");
                listener.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
                return;
            }
        } else {
            try {
                // Decryption happens inside UsbWalletInfo.getMnemonic. Any exception from parsing
                // or decrypting, including one caused by a null parse result, is reported as
                // WALLET_FILE_CONTENT_ERROR.
                mnemonicStr = JSON.parseObject(readFileContent("wallet.json"), UsbWalletInfo.class).getMnemonic(password);
            } catch (Exception e) {
                LogUtils.d("硬件钱包格式错误");
                e.printStackTrace();
                listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                return;
            }
        }
        result.put("mnemonic", mnemonicStr);

        // The F3 key file goes through the same create-or-reuse steps as wallet.json, with its own
        // unreadable check. A retry after the mnemonic step has succeeded therefore reuses the
        // mnemonic and only then creates the key.
        if (generateFilecoinF3Key) {
            //生成Filecoin BLS私钥
            String filecoinF3PrivateKey;
            if (TextUtils.isEmpty(readFileContent("wallet_filecoin_f3_private_key.json"))) {
                if (unreadable("wallet_filecoin_f3_private_key.json")) {
                    listener.onResult(ResultCode.FAIL, null);
                    return;
                }
                // The key bytes are encoded with Base64.DEFAULT, which adds line breaks, and that
                // same string is both encrypted for the file and returned to the caller.
                byte[] data = BLSTHelper.getInstance().generatePrivateKey();
                filecoinF3PrivateKey = Base64.encodeToString(data, Base64.DEFAULT);
                String walletContent = AESUtils.encrypt(password, filecoinF3PrivateKey);
                // Overwrites encWalletProofContent on the caller's UsbWalletInfo, which was
                // already serialized into wallet.json. The following assignment only aliases the
                // same object. The F3 file thus holds the same metadata with the encrypted key in
                // that field, and the caller's object ends up holding the key's cipher text.
                usbWalletInfo.setEncWalletProofContent(walletContent);
                UsbWalletInfo filecoinF3UsbWalletInfo = usbWalletInfo;
                walletContent = JSON.toJSONString(filecoinF3UsbWalletInfo);
                if (!writeFile("wallet_filecoin_f3_private_key.json", walletContent)) {
                    LogUtils.e("硬件Filecoin F3 私钥钱包生成失败!!!");
                    listener.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
                    return;
                }
            } else {
                try {
                    filecoinF3PrivateKey = JSON.parseObject(readFileContent("wallet_filecoin_f3_private_key.json"), UsbWalletInfo.class).getFilecoinF3PrivateKey(password);
                } catch (Exception e) {
                    LogUtils.d("硬件钱包格式错误");
                    e.printStackTrace();
                    listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                    return;
                }
            }
            result.put("filecoinF3PrivateKeyEncode", filecoinF3PrivateKey);
        }

        LogUtils.i("硬件助记词钱包生成成功...");
        listener.onResult(ResultCode.SUCCESS, result);
    }

    /**
     * 机构助记词钱包系统（U盾） 初始化
     *
     * @param walletProofContent  钱包凭证内容
     * @param observerAddress     观察者地址
     * @param password            AES加密秘钥
     * @param usbWalletInfo       硬件助记词钱包信息
     * @param listener            回调
     */
    private void createUsbWalletCompany(String walletProofContent, String observerAddress, String password, UsbWalletInfo usbWalletInfo, ResultCallback<Map<String, String>> listener) {
        // Unlike the PERSON path, this always writes wallet.json without checking whether it
        // exists, and its SUCCESS carries a null map. The proof and the observer address are
        // encrypted with the same password, and the serial is read from the driver rather than
        // from the cached SN.
        usbWalletInfo.setEncWalletProofContent(AESUtils.encrypt(password, walletProofContent));
        usbWalletInfo.setEncObserverAddress(AESUtils.encrypt(password, observerAddress));
        usbWalletInfo.setCreateTime(System.currentTimeMillis() / 1000);
        usbWalletInfo.setSN(secureDiskManager.getSerialNumber());
        String walletContent = JSON.toJSONString(usbWalletInfo);
        if (!writeFile("wallet.json", walletContent)) {
            listener.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
        } else {
            listener.onResult(ResultCode.SUCCESS, null);
        }
    }

    /**
     * 获取硬件钱包Filecoin私钥
     *
     * @param listener 回调：钱包信息，其中包括钱包分类，钱包创建时间
     */
    public void getUsbWalletFilecoinF3PrivateKey(ResultCallback<UsbWalletInfo> listener) {
        // Takes no password, so the caller gets the parsed object with the key still in its
        // stored, encrypted form. A missing or empty file gives USB_DISK_WALLET_NOT_INIT.
        try {
            String usbWalletInfoFileContent = readFileContent("wallet_filecoin_f3_private_key.json");
            if (TextUtils.isEmpty(usbWalletInfoFileContent)) {
                LogUtils.d("硬件钱包文件不存在或者为空");
                listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
            } else {
                try {
                    UsbWalletInfo usbWalletInfo = JSON.parseObject(usbWalletInfoFileContent, UsbWalletInfo.class);
                    listener.onResult(ResultCode.SUCCESS, usbWalletInfo);
                } catch (Exception e) {
                    LogUtils.d("硬件钱包格式错误");
                    e.printStackTrace();
                    listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * True when the file exists and is not empty but its read failed.
     */
    private boolean unreadable(String fileName) {
        // Performs a second raw driver read and reports true only when that read's return code is
        // anything other than -406 and the existence query also succeeds. An exception thrown by
        // this read is not caught here or in createUsbWalletPerson, so it reaches the caller of
        // usbWalletInit.
        return secureDiskManager.readFileContent(fileName).retCode != -406 && isFileExits(fileName);
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName 文件名
     * @return true 存在，false 不存在
     */
    public boolean isFileExits(String fileName) {
        try {
            // Uses the driver's existence query instead of a read, so a zero-length file such as a
            // backup marker still counts as existing. Exceptions count as absent.
            if (secureDiskManager.isFileExist(fileName).bResult) {
                LogUtils.d("USB文件 " + fileName + " 存在...");
                return true;
            } else {
                LogUtils.d("USB文件 " + fileName + " 不存在!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 查询硬件钱包是否具有备份
     *
     * @param listener 回调：硬件钱包备份状态 true 有备份，false 没有备份
     */
    public void isUsbWalletBak(ResultCallback<Boolean> listener) {
        // Backup state is only the presence of bak.json, and its content is never read. Absence
        // reports FAIL with false.
        if (isFileExits("bak.json")) {
            listener.onResult(ResultCode.SUCCESS, true);
        } else {
            listener.onResult(ResultCode.FAIL, false);
        }
    }

    /**
     * 查询硬件Filecoin私钥钱包是否具有备份
     *
     * @param listener 回调：硬件钱包备份状态 true 有备份，false 没有备份
     */
    public void isUsbWalletFilecoinF3PrivateKeyBak(ResultCallback<Boolean> listener) {
        if (isFileExits("bak_filecoin_f3_private_key.json")) {
            listener.onResult(ResultCode.SUCCESS, true);
        } else {
            listener.onResult(ResultCode.FAIL, false);
        }
    }

    /**
     * 修改硬件钱包备份状态
     *
     * @param usbWalletBak true 有备份，新增备份文件，false 没有备份，删除备份文件
     * @param listener     回调：备份是否成功 true 备份成功，false 备份失败
     */
    public void setUsbWalletBakState(boolean usbWalletBak, ResultCallback<Boolean> listener) {
        // Relies on isUsbWalletBak calling back synchronously, so the whole change finishes before
        // this method returns. Setting true writes an empty bak.json unless one exists, and
        // setting false deletes it if present. In every branch the Boolean sent is true, so only
        // the ResultCode carries the outcome.
        if (usbWalletBak) {
            isUsbWalletBak((ResultCode code, Boolean isBak) -> {
                switch (code) {
                    case SUCCESS://已经备份过，直接备份成功
                        listener.onResult(ResultCode.SUCCESS, true);
                        break;
                    case FAIL://没有备份过，写入空文件
                        if (writeFile("bak.json", "")) {
                            listener.onResult(ResultCode.SUCCESS, true);
                        } else {
                            listener.onResult(ResultCode.FAIL, true);
                        }
                        break;
                    default:
                        break;
                }
            });
        } else {
            isUsbWalletBak((ResultCode code, Boolean isBak) -> {
                switch (code) {
                    case SUCCESS://有备份，删除备份文件
                        if (deleteFile("bak.json")) {
                            listener.onResult(ResultCode.SUCCESS, true);
                        } else {
                            listener.onResult(ResultCode.FAIL, true);
                        }
                        break;
                    case FAIL://没有备份，操作成功，不需要处理
                        // Control falls through into default, which only breaks.
                        listener.onResult(ResultCode.SUCCESS, true);
                    default:
                        break;
                }
            });
        }
    }

    /**
     * 修改硬件Filecoin钱包备份状态
     *
     * @param usbWalletFilecoinF3PrivateKeyBak true 有备份，新增备份文件，false 没有备份，删除备份文件
     * @param listener                         回调：备份是否成功 true 备份成功，false 备份失败
     */
    public void setUsbWalletFilecoinF3PrivateKeyBakState(boolean usbWalletFilecoinF3PrivateKeyBak, ResultCallback<Boolean> listener) {
        // Mirrors setUsbWalletBakState for the bak_filecoin_f3_private_key.json marker. As there,
        // only the ResultCode carries the outcome.
        if (usbWalletFilecoinF3PrivateKeyBak) {
            isUsbWalletFilecoinF3PrivateKeyBak((ResultCode code, Boolean isBak) -> {
                switch (code) {
                    case SUCCESS://已经备份过，直接备份成功
                        listener.onResult(ResultCode.SUCCESS, true);
                        break;
                    case FAIL://没有备份过，写入空文件
                        if (writeFile("bak_filecoin_f3_private_key.json", "")) {
                            listener.onResult(ResultCode.SUCCESS, true);
                        } else {
                            listener.onResult(ResultCode.FAIL, true);
                        }
                        break;
                    default:
                        break;
                }
            });
        } else {
            isUsbWalletFilecoinF3PrivateKeyBak((ResultCode code, Boolean isBak) -> {
                switch (code) {
                    case SUCCESS://有备份，删除备份文件
                        if (deleteFile("bak_filecoin_f3_private_key.json")) {
                            listener.onResult(ResultCode.SUCCESS, true);
                        } else {
                            listener.onResult(ResultCode.FAIL, true);
                        }
                        break;
                    case FAIL://没有备份，操作成功，不需要处理
                        // Falls through into default, which only breaks.
                        listener.onResult(ResultCode.SUCCESS, true);
                    default:
                        break;
                }
            });
        }
    }

    /**
     * 删除硬件钱包
     *
     * @param listener 回调：是否删除成功 true 删除成功，false 删除失败
     */
    public void deleteUsbWallet(ResultCallback<Boolean> listener) {
        // Deletes the five wallet files in turn and ignores each driver result, so files that were
        // never created do not cause a failure. Only an exception stops the loop, leaving earlier
        // deletions in place, and reports FAIL.
        try {
            List<String> fileNames = new ArrayList<>();
            fileNames.add("wallet.json");//硬件钱包文件名称
            fileNames.add("bak.json");//硬件钱包备份文件名称
            fileNames.add("wallet_filecoin_f3_private_key.json");//硬件钱包Filecoin签名私钥文件名称
            fileNames.add("bak_filecoin_f3_private_key.json");//硬件钱包Filecoin签名私钥备份状态文件名称
            fileNames.add("uuid.json");//硬件钱包UUID文件名称
            for (String fileName : fileNames) {
                secureDiskManager.deleteFile(fileName);
            }
            listener.onResult(ResultCode.SUCCESS, true);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, false);
        }
    }

    /**
     * 获取硬件钱包的创建时间
     *
     * @param listener 回调：钱包创建时间
     */
    public void getUsbWalletCreatedTime(ResultCallback<Long> listener) {
        try {
            // getUsbWalletInfo fills a missing createTime with the current time, so a file without
            // that field reports roughly now instead of an error. Only a stored value of zero or
            // less gives WALLET_FILE_CONTENT_ERROR, and other failure codes are passed through
            // unchanged.
            getUsbWalletInfo((code, usbWalletInfoMap) -> {
                if (code == ResultCode.SUCCESS) {
                    UsbWalletInfo usbWalletInfo = usbWalletInfoMap.get("mnemonic");
                    // getCreateTime is boxed, since getUsbWalletInfo compares it with null. It is
                    // unboxed here, where that default guarantees it is not null.
                    long createTime = usbWalletInfo.getCreateTime();
                    if (createTime <= 0) {
                        LogUtils.d("钱包创建时间异常 createTime = " + createTime);
                        listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                    } else {
                        listener.onResult(ResultCode.SUCCESS, usbWalletInfo.getCreateTime());
                    }
                } else {
                    listener.onResult(code, null);
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 获取硬件助记词钱包信息
     *
     * @param listener          回调：钱包信息，其中包括钱包分类，钱包创建时间
     * @param includeFilecoinF3 是否包含Filecoin F3 BLS私钥
     */
    public void getUsbWalletInfo(ResultCallback<Map<String, UsbWalletInfo>> listener, boolean includeFilecoinF3) {
        // On SUCCESS the map always has "mnemonic". It has "filecoinF3PrivateKeyEncode" only when
        // requested and the F3 file is non-empty, and a missing F3 file is not an error. The type
        // and creation-time defaults change only the parsed object and are not written back to the
        // disk.
        Map<String, UsbWalletInfo> walletInfos = new HashMap<>();
        try {
            String usbWalletInfoFileContent = readFileContent("wallet.json");
            if (TextUtils.isEmpty(usbWalletInfoFileContent)) {
                LogUtils.d("硬件钱包文件不存在或者为空");
                listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                return;
            } else {
                try {
                    UsbWalletInfo usbWalletInfo = JSON.parseObject(usbWalletInfoFileContent, UsbWalletInfo.class);
                    if (usbWalletInfo.getUsbWalletType() == null) {//处理旧版本钱包未序列化钱包类型字段
                        usbWalletInfo.setUsbWalletType(AccountOwnerType.PERSON);
                    }
                    if (usbWalletInfo.getCreateTime() == null) {//处理旧版本钱包未序列化创建时间字段
                        usbWalletInfo.setCreateTime(System.currentTimeMillis() / 1000);
                    }
                    walletInfos.put("mnemonic", usbWalletInfo);
                } catch (Exception e) {
                    LogUtils.d("硬件钱包格式错误");
                    e.printStackTrace();
                    listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                    return;
                }
            }

            if (includeFilecoinF3) {
                usbWalletInfoFileContent = readFileContent("wallet_filecoin_f3_private_key.json");
                if (!TextUtils.isEmpty(usbWalletInfoFileContent)) {
                    try {
                        UsbWalletInfo usbWalletInfo = JSON.parseObject(usbWalletInfoFileContent, UsbWalletInfo.class);
                        walletInfos.put("filecoinF3PrivateKeyEncode", usbWalletInfo);
                    } catch (Exception e) {
                        LogUtils.d("硬件钱包格式错误");
                        e.printStackTrace();
                        listener.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, null);
            return;
        }
        listener.onResult(ResultCode.SUCCESS, walletInfos);
    }

    /**
     * 创建UUID文件，用于获取UUID
     *
     * @param uuid     UUID
     * @param listener 回调：文件是否创建成功 true 文件创建成功，false 文件创建失败
     */
    public void createUuidFile(String uuid, ResultCallback<Boolean> listener) {
        // Stores the value as {"uuid": value} through fastjson, the shape getUuid parses back.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", uuid);
        String content = jsonObject.toString();
        if (writeFile("uuid.json", content)) {
            listener.onResult(ResultCode.SUCCESS, true);
        } else {
            listener.onResult(ResultCode.FAIL, false);
        }
    }

    /**
     * 删除UUID文件，更新UUID
     *
     * @param listener 回调：文件是否删除成功 true 文件删除成功，false 文件删除失败
     */
    public void deleteUuidFile(ResultCallback<Boolean> listener) {
        // deleteFile returns false both for a driver failure and for an exception, and both give
        // FAIL with false.
        if (!deleteFile("uuid.json")) {
            listener.onResult(ResultCode.FAIL, false);
            return;
        }

        listener.onResult(ResultCode.SUCCESS, true);
    }

    /**
     * 获取UUID
     *
     * @param listener 回调：UUID
     */
    public void getUuid(ResultCallback<String> listener) {
        // When reading or parsing throws, the listener gets FAIL.
        try {
            String content = readFileContent("uuid.json");
            // A missing or empty uuid.json is reported as USB_DISK_WALLET_NOT_INIT. Valid JSON
            // without a "uuid" key gives SUCCESS with null.
            if (TextUtils.isEmpty(content)) {
                listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                return;
            }

            JSONObject jsonObject = JSON.parseObject(content);
            String uuid = jsonObject.getString("uuid");
            listener.onResult(ResultCode.SUCCESS, uuid);
        } catch (Exception e) {
            LogUtils.e("获取UUID发生异常!!!");
            e.printStackTrace();
            listener.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * 获取助记词MD5和助记词分片列表，用于备份
     *
     * @param piecesCount 总份数
     * @param piecesNeed  恢复份数
     * @return 助记词MD5和助记词分片列表
     */
    public Map<String, Object> getMnemonicSplitArray(int piecesCount, int piecesNeed) {
        // Writes nothing to the disk. It makes a fresh mnemonic, records its MD5 for later
        // verification, and splits the text into piecesCount pieces with piecesNeed as the restore
        // count. It also derives per-chain wallets, stamped as locally created, externally stored
        // company wallets sharing one creation time in seconds. Any exception yields null rather
        // than a partial map.
        try {
            Map<String, Object> result = new HashMap<>();
            String mnemonicStr = Mnemonic.create(16);
            String mnemonicMD5 = MD5Utils.md5(mnemonicStr);
            result.put("mnemonicMD5", mnemonicMD5);
            SecretShare ss = new SecretShare();
            result.put("mnemonicSplitArray", ss.splitSecretIntoPieces(false, mnemonicStr, piecesCount, piecesNeed));

            Map<ChainType, List<WalletInfo>> chainWalletListMap = HDWalletUtils.createChainWallet(mnemonicStr);
            long createdTime = System.currentTimeMillis() / 1000;
            for (Map.Entry<ChainType, List<WalletInfo>> chainListEntry : chainWalletListMap.entrySet()) {
                for (WalletInfo walletInfo : chainListEntry.getValue()) {
                    walletInfo.setWalletCreatedType(WalletCreationMode.LOCAL_CREATED);
                    walletInfo.setStorageSaveType(WalletSourceType.EXTERNAL_COMPANY);
                    walletInfo.setCreatedTime(createdTime);
                }
            }
            result.put("observerAddress", chainWalletListMap);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 硬件机构助记词钱包验证
     *
     * @param listener 回调：硬件助记词钱包信息
     */
    public void verifyCompanyUsbWallet(Context context, List<JSONObject> usbWalletInfoList, ResultCallback<UsbWalletInfo> listener) {
        // Each entry must carry a UsbWalletInfo under "usbWalletInfo" and its password under
        // "password". The first entry's info sets the expected piece count, group UUID, restore
        // count and MD5 for the whole check.
        if (usbWalletInfoList.isEmpty()) {
            LogUtils.e("硬件钱包信息列表为空!!!");
            listener.onResult(ResultCode.FAIL, null);
            return;
        }

        JSONObject firstJSONObject = usbWalletInfoList.get(0);
        UsbWalletInfo firstUsbWalletInfo = (UsbWalletInfo) firstJSONObject.get("usbWalletInfo");
        int splitPiecesCount = firstUsbWalletInfo.getSplitPiecesCount();
        // Example: an info that declares 3 pieces with only 2 entries supplied fails here, before
        // any decryption.
        if (splitPiecesCount != usbWalletInfoList.size()) {
            LogUtils.e("分片总数不正确!!! splitPiecesCount = " + splitPiecesCount + ", usbWalletInfoList.size() = " + usbWalletInfoList.size());
            listener.onResult(ResultCode.FAIL, null);
            return;
        }

        String groupUUID = firstUsbWalletInfo.getGroupUUID();
        // Every later entry must share the first entry's group UUID, and the first mismatch is
        // sent with FAIL.
        for (int i = 1; i < usbWalletInfoList.size(); i++) {
            JSONObject secondJSONObject = usbWalletInfoList.get(i);
            UsbWalletInfo secondUsbWalletInfo = (UsbWalletInfo) secondJSONObject.get("usbWalletInfo");
            if (!groupUUID.equals(secondUsbWalletInfo.getGroupUUID())) {
                LogUtils.e("存在非同组数据!!!");
                listener.onResult(ResultCode.FAIL, secondUsbWalletInfo);
                return;
            }
        }

        String mnemonicMD5 = firstUsbWalletInfo.getMnemonicMD5();
        List<List<JSONObject>> errorGroupList = new ArrayList<>();
        int restorePiecesNeed = firstUsbWalletInfo.getRestorePiecesNeed();
        // Each selection returned by ArrangeUtils is read at indices 0 to restorePiecesNeed minus
        // one, and each piece is decrypted with its own password. The pieces are then merged and
        // the merged text's MD5 compared with the stored one. A mismatch records that selection,
        // while an exception from merging ends the check at once with
        // USB_DISK_COMPANY_VERIFY_ERROR.
        List<List<JSONObject>> selectJSONObjectList = ArrangeUtils.arrangeSelectDisorder(usbWalletInfoList, restorePiecesNeed);
        for (List<JSONObject> jsonObjectList : selectJSONObjectList) {
            String[] mnemonicPieces = new String[restorePiecesNeed];
            for (int i = 0; i < restorePiecesNeed; i++) {
                JSONObject jsonObject = jsonObjectList.get(i);
                UsbWalletInfo usbWalletInfo = (UsbWalletInfo) jsonObject.get("usbWalletInfo");
                String password = (String) jsonObject.get("password");
                String walletProofContent = AESUtils.decrypt(password, usbWalletInfo.getEncWalletProofContent());
                mnemonicPieces[i] = walletProofContent;
            }
            try {
                SecretShare ss = new SecretShare();
                ss.mergePiecesIntoSecret(mnemonicPieces);
                byte[] mnemonicBuffer = ss.mergePiecesIntoSecretBuffer(mnemonicPieces);
                if (!MD5Utils.md5(new String(mnemonicBuffer)).equals(mnemonicMD5)) {
                    errorGroupList.add(jsonObjectList);
                }
            } catch (Exception e) {
                listener.onResult(ResultCode.USB_DISK_COMPANY_VERIFY_ERROR, null);
                return;
            }
        }

        // SUCCESS only when no selection produced a different MD5, otherwise FAIL. The failing
        // selections stay local and are not passed to the listener.
        if (errorGroupList.isEmpty()) {
            listener.onResult(ResultCode.SUCCESS, null);
        } else {
            listener.onResult(ResultCode.FAIL, null);
        }
    }
}
