/*
 * Stores a hardware wallet on a USB disk through the shared UsbDiskManager. The files it uses are
 * wallet.json, the Filecoin F3 key file, uuid.json and the bak marker files. The constructor
 * registers one disk listener that keeps the connected flag and passes attach and detach on to the
 * UsbStateListener list. The file helpers turn exceptions and failed calls into false or null. The
 * wallet methods build on them and report a ResultCode, plus a value, through a ResultCallback.
 * The static handlers read the "mnemonic" entry of the map that readWalletInfo returns.
 */
package usb.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;

import crypto.hd.util.WalletUtils;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.util.Logger;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;

import usb.disk.DeviceList;
import usb.disk.UsbDiskManager;
import usb.disk.UsbListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UsbWalletManager {
    /**
     * Set once in the constructor to the process-wide UsbDiskManager.instance, so all managers
     * share one disk manager.
     */
    public UsbDiskManager usbDevice;
    // avoid multi create
    public volatile static UsbWalletManager instance = null;
    /**
     * Notified while holding the list's own monitor on attach and detach; a listener that throws
     * is logged and the remaining listeners still run.
     */
    public final List<UsbStateListener> listeners;
    /**
     * Set to true only by a successful open; set to false by a detach or a failed open. Attach and
     * permission events leave it unchanged.
     */
    public boolean connected = false;
    /**
     * Filled by UsbOpenCallback after a successful open.
     */
    public String serialNumber;

    public AccountOwnerType walletType = AccountOwnerType.PERSON;

    public UsbWalletManager(Context context) {
        this.listeners = new LinkedList<>();
        // usb初始化
        if (usbDevice == null) {
            Logger.info("SecureDiskManager getInstance");
            UsbDiskManager diskManager;
            // Locking on UsbDiskManager.class means two managers built at the same time still end
            // up with the same disk manager.
            synchronized (UsbDiskManager.class) {
                if (UsbDiskManager.instance == null) {
                    UsbDiskManager.instance = new UsbDiskManager(context);
                }
                diskManager = UsbDiskManager.instance;
            }
            usbDevice = diskManager;
            // This listener is never removed, so it stays for the life of the shared disk manager.
            usbDevice.addListener(new UsbListener() {
                @Override
                public void onDeviceAttached() {
                    updateConnection(UsbWalletManager.this, true);
                    // 将onconnect 回调设备监听
                    synchronized (listeners) {
                        for (UsbStateListener listener :
                                listeners) {
                            try {
                                listener.onConnected();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDeviceDetached() {
                    updateConnection(UsbWalletManager.this, false);
                    // Cleared before listeners run, so onDisconnected handlers already see
                    // connected as false.
                    connected = false;
                    synchronized (listeners) {
                        for (UsbStateListener l :
                                listeners) {
                            try {
                                l.onDisconnected();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onDeviceOpened(String device, boolean isSuccess) {
                    if (isSuccess) {
                        updateConnection(UsbWalletManager.this, true);
                        connected = true;
                    } else {
                        connected = false;
                    }
                }

                @Override
                public void onPermissionRequested(String device) {
                }

                @Override
                public void onPermissionResult(String device, boolean isGranted) {
                    // A grant only logs; connected waits for the open result below.
                    if (isGranted) {
                        Logger.info("USB设备获取授权成功...");
                        updateConnection(UsbWalletManager.this, true);
                    } else {
                        Logger.info("USB设备获取授权失败!!!");
                    }
                }
            });
        }
    }

    public static void updateConnection(UsbWalletManager manager, boolean connected) {
        // Does nothing; the callers set the connected field themselves.
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing manager and ignore their argument.
     */
    public static UsbWalletManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UsbWalletManager.class) {
                if (instance == null) {
                    instance = new UsbWalletManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Both an empty device list and an exception give null, so callers see "no devices" either
     * way; for example, size 0 returns null rather than the empty list.
     */
    public DeviceList listUsbDevices() {
        try {
            DeviceList deviceList = usbDevice.listSupportedDevices();
            int size = deviceList.size();
            Logger.info("USB列表数量 - " + size);
            if (size > 0) {
                return deviceList;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports the disk's delete result as a boolean; an exception is logged and counts as a failed
     * delete.
     */
    public boolean deleteFile(String fileName) {
        try {
            boolean deleted = usbDevice.deleteFile(fileName);
            if (deleted) {
                Logger.info("文件删除成功");
                return true;
            } else {
                Logger.info("文件删除失败");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("USB硬盘删除文件发生异常，删除文件 " + fileName + " 失败");
            return false;
        }
    }

    /**
     * Answers from the exists flag of the disk's lookup result; any exception counts as "does not
     * exist".
     */
    public boolean fileExists(String fileName) {
        try {
            if (usbDevice.fileExists(fileName).exists) {
                Logger.info("USB文件 " + fileName + " 存在...");
                return true;
            } else {
                Logger.info("USB文件 " + fileName + " 不存在!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing, empty or failing read all return null, never "", so the TextUtils.isEmpty checks
     * below treat all three alike. The bytes are decoded with the platform default charset.
     */
    public String readFile(String fileName) {
        try {
            UsbDiskManager.ReadResult readResult = usbDevice.readFile(fileName);
            if (readResult.data == null || readResult.data.length == 0) {
                Logger.info("文件 " + fileName + " 为空!!!");
                return null;
            }

            return new String(readResult.data);
        } catch (Exception e) {
            Logger.info("读取文件 " + fileName + " 时发生异常!!!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the file exists and is not empty but its read failed.
     */
    private boolean unreadable(String fileName) {
        // Reads the file a second time and checks its rc against -406; because of the
        // short-circuit, fileExists is asked only when rc differs.
        return usbDevice.readFile(fileName).rc != -406 && fileExists(fileName);
    }

    /**
     * Encodes with the platform default charset and passes the byte length; a return of 0 counts
     * as success and any other value as failure. A null text throws inside the try and returns
     * false.
     */
    public boolean writeFile(String fileName, String text) {
        try {
            byte[] content = text.getBytes();
            int ret = usbDevice.writeFile(fileName, content, content.length);
            if (ret == 0) {
                Logger.info("创建文件 " + fileName + " 成功");
                return true;
            } else {
                Logger.info("创建文件 " + fileName + " 失败!!!");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("写入文件到USB硬盘发生异常，创建文件 " + fileName + " 失败!!!");
            return false;
        }
    }

    /**
     * For PERSON the mnemonic argument is not read. It gets or creates the wallet.json mnemonic
     * and, if isFilecoin is set, the F3 key, and returns them in the map under "mnemonic" and
     * "filecoinF3PrivateKeyEncode". COMPANY overwrites wallet.json and returns a null map. Any
     * other type returns without calling the callback.
     */
    public void createWallet(String mnemonic, String homePageConfirmCode, String password,
                             UsbWalletInfo wallet, boolean isFilecoin,
                             ResultCallback<Map<String, String>> resultCallback) {
        switch (wallet.getUsbWalletType()) {
            case PERSON: {
                HashMap<String, String> map = new HashMap<>();
                // Set on the wallet object in every case, but it reaches the disk only when a file
                // is written below.
                wallet.setCreateTime(System.currentTimeMillis() / 1000);
                // A missing or empty wallet.json means first use; a nonempty file is never
                // rewritten on this path, even when it could not be read.
                if (TextUtils.isEmpty(readFile("wallet.json"))) {
                    if (unreadable("wallet.json")) {
                        Logger.error("硬件钱包文件读取失败!!!");
                        resultCallback.onResult(ResultCode.FAIL, null);
                        return;
                    }
                    // The new mnemonic is written only in encrypted form; the plain value goes
                    // back to the caller through the map.
                    String newMnemonic = WalletUtils.generateMnemonic(16);
                    wallet.setEncWalletProofContent(WalletUtils.encryptWalletProof(password, newMnemonic));
                    if (!writeFile("wallet.json", JSON.toJSONString(wallet))) {
                        Logger.error("硬件助记词钱包生成失败!!!");
                        resultCallback.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
                        return;
                    }
                    map.put("mnemonic", newMnemonic);
                } else {
                    try {
                        UsbWalletInfo usbWalletInfo = JSON.parseObject(readFile("wallet.json"), UsbWalletInfo.class);
                        // A parse failure or an exception from getMnemonic(password) is reported
                        // as WALLET_FILE_CONTENT_ERROR instead of creating a new wallet.
                        String walletProofContent = usbWalletInfo.getMnemonic(password);
                        map.put("mnemonic", walletProofContent);
                    } catch (Exception e) {
                        Logger.info("硬件钱包格式错误");
                        e.printStackTrace();
                        resultCallback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                        return;
                    }
                }

                // A non-Filecoin caller gets a map with only the "mnemonic" entry.
                if (!isFilecoin) {
                    Logger.debug("硬件助记词钱包生成成功...");
                    resultCallback.onResult(ResultCode.SUCCESS, map);
                    return;
                }
                // The F3 key file follows the same rule as wallet.json: a missing or empty file is
                // created, and a nonempty one is only read back.
                if (TextUtils.isEmpty(readFile("wallet_filecoin_f3_private_key.json"))) {
                    if (unreadable("wallet_filecoin_f3_private_key.json")) {
                        Logger.error("硬件钱包文件读取失败!!!");
                        resultCallback.onResult(ResultCode.FAIL, null);
                        return;
                    }
                    // 生成BLS私钥
                    byte[] bytes = BLSTHelper.getInstance().generatePrivateKeyJNI();
                    // Base64.DEFAULT adds line breaks, so the encrypted and returned string
                    // includes them.
                    String f3PrivateKey = Base64.encodeToString(bytes, Base64.DEFAULT);
                    // The same wallet object is reused, so the F3 file holds the same fields as
                    // wallet.json, with the encrypted proof replaced by the F3 key.
                    wallet.setEncWalletProofContent(WalletUtils.encryptWalletProof(password, f3PrivateKey));
                    if (!writeFile("wallet_filecoin_f3_private_key.json", JSON.toJSONString(wallet))) {
                        Logger.error("硬件Filecoin F3 私钥钱包生成失败!!!");
                        resultCallback.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
                        return;
                    }
                    map.put("filecoinF3PrivateKeyEncode", f3PrivateKey);
                } else {
                    try {
                        UsbWalletInfo usbWalletInfo =
                                JSON.parseObject(readFile("wallet_filecoin_f3_private_key.json"),
                                                 UsbWalletInfo.class);
                        String walletProofContent = usbWalletInfo.getFilecoinF3PrivateKey(password);
                        map.put("filecoinF3PrivateKeyEncode", walletProofContent);
                    } catch (Exception e) {
                        Logger.info("硬件钱包格式错误");
                        e.printStackTrace();
                        resultCallback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                        return;
                    }
                }
                Logger.debug("硬件助记词钱包生成成功...");
                resultCallback.onResult(ResultCode.SUCCESS, map);
            }
            break;
            case COMPANY: {
                // 创建观察钱包
                // 保存证明
                String encObserverAddress = WalletUtils.encryptWalletProof(password, homePageConfirmCode);
                String encWalletProofContent = WalletUtils.encryptWalletProof(password, mnemonic);
                wallet.setEncWalletProofContent(encWalletProofContent);
                wallet.setEncObserverAddress(encObserverAddress);
                wallet.setCreateTime(System.currentTimeMillis() / 1000);
                wallet.setSN(usbDevice.getSerialNumber());
                if (writeFile("wallet.json", JSON.toJSONString(wallet))) {
                    resultCallback.onResult(ResultCode.SUCCESS, null);
                } else {
                    resultCallback.onResult(ResultCode.USB_DISK_WALLET_INIT_FAIL, null);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * On SUCCESS the map always has "mnemonic". It has "filecoinF3PrivateKeyEncode" only when
     * isFilecoin is set and the F3 file is nonempty; a missing F3 file is not an error. Errors
     * outside the parse steps are reported as FAIL.
     */
    public void readWalletInfo(ResultCallback<Map<String, UsbWalletInfo>> resultCallback,
                               boolean isFilecoin) {
        Map<String, UsbWalletInfo> map = new HashMap<>();
        try {
            String wallets = readFile("wallet.json");
            if (TextUtils.isEmpty(wallets)) {
                Logger.info("硬件钱包文件不存在或者为空");
                resultCallback.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                return;
            }
            try {
                UsbWalletInfo wallet = JSON.parseObject(wallets, UsbWalletInfo.class);
                // Missing type and creation time get defaults in memory only; the file is not
                // rewritten. This is why handleCreateTime can unbox the time from a map built
                // here.
                if (wallet.getUsbWalletType() == null) {
                    wallet.setUsbWalletType(AccountOwnerType.PERSON);
                }
                if (wallet.getCreateTime() == null) {
                    wallet.setCreateTime(System.currentTimeMillis() / 1000);
                }
                map.put("mnemonic", wallet);
            } catch (Exception e) {
                Logger.info("硬件钱包格式错误");
                e.printStackTrace();
                resultCallback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                return;
            }
            if (isFilecoin) {
                String filecoinF3PrivateKeyWallets = readFile("wallet_filecoin_f3_private_key.json");
                if (!TextUtils.isEmpty(filecoinF3PrivateKeyWallets)) {
                    try {
                        UsbWalletInfo filecoinF3PrivateKey =
                                JSON.parseObject(filecoinF3PrivateKeyWallets, UsbWalletInfo.class);
                        map.put("filecoinF3PrivateKeyEncode", filecoinF3PrivateKey);
                    } catch (Exception e) {
                        Logger.info("硬件钱包格式错误");
                        e.printStackTrace();
                        resultCallback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onResult(ResultCode.FAIL, null);
            return;
        }
        resultCallback.onResult(ResultCode.SUCCESS, map);
    }

    /**
     * Returns the "uuid" string from uuid.json. A missing or empty file gives
     * USB_DISK_WALLET_NOT_INIT, and a parse exception gives FAIL.
     */
    public void readUuid(ResultCallback<String> resultCallback) {
        try {
            String uuidString = readFile("uuid.json");
            if (TextUtils.isEmpty(uuidString)) {
                resultCallback.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                return;
            }

            JSONObject uuidJSONObject = JSON.parseObject(uuidString);
            String uuid = uuidJSONObject.getString("uuid");
            resultCallback.onResult(ResultCode.SUCCESS, uuid);
        } catch (Exception e) {
            Logger.error("获取UUID发生异常!!!");
            e.printStackTrace();
            resultCallback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * Only checks whether bak.json exists: SUCCESS with true, or FAIL with false. This pair has
     * the same shape as the backUpResult and params arguments of the methods below.
     */
    public void backupWallet(ResultCallback<Boolean> callback) {
        if (fileExists("bak.json")) {
            callback.onResult(ResultCode.SUCCESS, true);
        } else {
            callback.onResult(ResultCode.FAIL, false);
        }
    }

    public void backupFilecoin(ResultCallback<Boolean> callback) {
        if (fileExists("bak_filecoin_f3_private_key.json")) {
            callback.onResult(ResultCode.SUCCESS, true);
        } else {
            callback.onResult(ResultCode.FAIL, false);
        }
    }

    /**
     * A FAIL result writes bak.json with no content and reports the write's outcome; SUCCESS
     * reports success with nothing written. The value passed is true in every branch, failures
     * included. Any other code calls no callback.
     */
    public void restoreWallet(ResultCallback callback, ResultCode backUpResult, Boolean params) {
        switch (backUpResult) {
            case FAIL:
                if (!writeFile("bak.json", "")) {
                    callback.onResult(ResultCode.FAIL, true);
                    return;
                }
                callback.onResult(ResultCode.SUCCESS, true);
                break;
            case SUCCESS:
                callback.onResult(ResultCode.SUCCESS, true);
                break;
        }
    }

    /**
     * Deletes bak.json only when backUpResult is SUCCESS; FAIL reports success at once, and any
     * other code calls no callback.
     */
    public void deleteBackup(ResultCallback callback, ResultCode backUpResult, Boolean params) {
        switch (backUpResult) {
            case FAIL:
                callback.onResult(ResultCode.SUCCESS, true);
                break;
            case SUCCESS:
                if (!deleteFile("bak.json")) {
                    callback.onResult(ResultCode.FAIL, true);
                    return;
                }
                callback.onResult(ResultCode.SUCCESS, true);
                break;
        }
    }

    /**
     * Same steps as restoreWallet, applied to the Filecoin backup marker file.
     */
    public void restoreFilecoin(ResultCallback callback, ResultCode backUpResult, Boolean params) {
        switch (backUpResult) {
            case FAIL:
                if (!writeFile("bak_filecoin_f3_private_key.json", "")) {
                    callback.onResult(ResultCode.FAIL, true);
                    return;
                }
                callback.onResult(ResultCode.SUCCESS, true);
                break;
            case SUCCESS:
                callback.onResult(ResultCode.SUCCESS, true);
                break;
        }
    }

    /**
     * Takes a readWalletInfo result: a stored null type is reported as PERSON. A non-SUCCESS code,
     * or a map without a "mnemonic" entry, gives USB_DISK_WALLET_NOT_INIT with a null value.
     */
    public static void handleWalletType(ResultCallback callback, ResultCode resultCode, Map result) {
        if (ResultCode.SUCCESS == resultCode) {
            UsbWalletInfo usbWalletInfo = (UsbWalletInfo) result.get("mnemonic");
            if (usbWalletInfo != null) {
                if (usbWalletInfo.getUsbWalletType() == null) {
                    callback.onResult(ResultCode.SUCCESS, AccountOwnerType.PERSON);
                } else {
                    callback.onResult(ResultCode.SUCCESS, usbWalletInfo.getUsbWalletType());
                }
                return;
            }
        }
        callback.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
    }

    /**
     * Passes a non-SUCCESS code through unchanged with a null value. On SUCCESS it unboxes the
     * creation time and rejects any value of zero or below; for example, createTime 0 gives
     * WALLET_FILE_CONTENT_ERROR, while 1700000000 is returned as is.
     */
    public static void handleCreateTime(ResultCallback callback, ResultCode resultCode, Map result) {
        if (ResultCode.SUCCESS == resultCode) {
            UsbWalletInfo usbWalletInfo = (UsbWalletInfo) result.get("mnemonic");
            long createTime = usbWalletInfo.getCreateTime();
            if (createTime <= 0) {
                Logger.info("钱包创建时间异常 createTime = " + createTime);
                callback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                return;
            }
            callback.onResult(ResultCode.SUCCESS, usbWalletInfo.getCreateTime());
        } else {
            callback.onResult(resultCode, null);
        }
    }
}
