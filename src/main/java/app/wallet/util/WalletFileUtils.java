/*
 * Builds wallet and backup file paths, then sends each read, write, existence check and delete
 * either to the phone's file system or to the USB device manager. The higher-level helpers combine
 * these. walletExists, writeWalletFile and deleteWallet derive the path from chain and address.
 * verifyPassword reads, parses and decrypts. processUsbWalletsInfo turns the USB record from a
 * device read into per-chain wallet lists.
 */
package app.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletFileInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.WalletStorageFolder;
import app.wallet.model.coin.ChainType;
import crypto.hd.util.WalletUtils;
import usb.wallet.UsbWalletManager;

/**
 * 钱包文件的路径与读写。本地钱包在 files/wallets/&lt;链&gt;/&lt;地址&gt;.json；USB钱包的文件名相对于设备根目录，
 * 备份文件都在本地。
 */
public class WalletFileUtils {

    public static String getWalletFilePath(Context context, WalletSourceType storageSaveType, ChainType chain, String address) {
        String relative = WalletStorageFolder.NORMAL.getName() + File.separator + chain.getName() + File.separator + address + ".json";
        if (storageSaveType == WalletSourceType.LOCAL) {
            return context.getFilesDir().getAbsolutePath() + File.separator + relative;
        }
        // Non-local wallets get the relative path with no leading separator, which isLocal takes
        // as a USB device file name.
        return relative;
    }

    public static String getBackupFolderPath(Context context, WalletSourceType storageSaveType, ChainType chain) {
        // Local wallets back up to one folder and every other source type to another, but both sit
        // under the phone's files directory.
        WalletStorageFolder folder = storageSaveType == WalletSourceType.LOCAL ? WalletStorageFolder.BAK_LOCAL : WalletStorageFolder.BAK_EXTERNAL;
        return context.getFilesDir().getAbsolutePath() + File.separator + folder.getName() + File.separator + chain.getName() + File.separator;
    }

    public static String getBackupFileName(String address) {
        return address + ".json";
    }

    public static String getBackupFilePath(Context context, WalletSourceType storageSaveType, ChainType chain, String address) {
        return getBackupFolderPath(context, storageSaveType, chain) + getBackupFileName(address);
    }

    /** Absolute paths are on the phone; other paths are file names on the USB device. */
    private static boolean isLocal(WalletSourceType storageSaveType, String path) {
        // E.g. a USB wallet's backup path starts with the files directory and is handled locally,
        // while its wallet path does not start with a separator and goes to the device.
        return storageSaveType == WalletSourceType.LOCAL || path.startsWith(File.separator);
    }

    public static boolean fileExists(Context context, WalletSourceType storageSaveType, String path) {
        if (isLocal(storageSaveType, path)) {
            // isFile() is false for directories as well as for missing paths.
            return new File(path).isFile();
        }
        return UsbWalletManager.getInstance(context).fileExists(path);
    }

    public static String readFileContent(Context context, WalletSourceType storageSaveType, String path) {
        if (isLocal(storageSaveType, path)) {
            try {
                // Any local read failure, including a missing file, comes back as null rather than
                // being thrown; parseWalletFile treats null as "not a wallet file".
                return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return UsbWalletManager.getInstance(context).readFile(path);
    }

    public static boolean deleteFile(Context context, WalletSourceType storageSaveType, String path) {
        if (isLocal(storageSaveType, path)) {
            return new File(path).delete();
        }
        return UsbWalletManager.getInstance(context).deleteFile(path);
    }

    /** The wallet file's content, or null when it is not a wallet file. */
    public static WalletFileInfo parseWalletFile(String content) {
        // Content counts as a wallet file only if it parses and carries encrypted proof content;
        // malformed JSON also yields null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            WalletFileInfo walletFileInfo = JSON.parseObject(content, WalletFileInfo.class);
            if (walletFileInfo == null || TextUtils.isEmpty(walletFileInfo.getEncWalletProofContent())) {
                return null;
            }
            return walletFileInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean walletExists(Context context, WalletSourceType storageSaveType, ChainType chain, String address) {
        return fileExists(context, storageSaveType, getWalletFilePath(context, storageSaveType, chain, address));
    }

    public static boolean writeWalletFile(Context context, WalletSourceType storageSaveType, ChainType chain, String address, String content) {
        String path = getWalletFilePath(context, storageSaveType, chain, address);
        if (isLocal(storageSaveType, path)) {
            File file = new File(path);
            // The path is split into parent folder and file name for the local writer, while the
            // USB branch passes the relative path whole.
            return WalletUtils.writeStringToFile(file.getParent(), file.getName(), content);
        }
        return UsbWalletManager.getInstance(context).writeFile(path, content);
    }

    public static boolean deleteWallet(Context context, WalletSourceType storageSaveType, ChainType chain, String address) {
        return deleteFile(context, storageSaveType, getWalletFilePath(context, storageSaveType, chain, address));
    }

    /** Whether the password opens the wallet file. */
    public static boolean verifyPassword(Context context, WalletSourceType storageSaveType, ChainType chain, String address, String password) {
        // A missing, unreadable or unparsable file gives false, the same result as a wrong
        // password.
        WalletFileInfo walletFileInfo = parseWalletFile(readFileContent(context, storageSaveType,
                getWalletFilePath(context, storageSaveType, chain, address)));
        // A password counts as correct when decrypting the proof yields non-empty text.
        return walletFileInfo != null
                && !TextUtils.isEmpty(WalletUtils.decryptWalletProof(password, walletFileInfo.getEncWalletProofContent()));
    }

    /**
     * Turns the USB wallet record into the wallet list: its observer addresses (or, on a personal
     * key, the wallets of its mnemonic), opened with the device password, marked with the storage type and the device's owner type.
     */
    public static void processUsbWalletsInfo(WalletSourceType walletSourceType, ResultCallback<Map<ChainType, List<WalletInfo>>> callback,
                                             String password, boolean availableAsset, Context context,
                                             ResultCode resultCode, Map<String, UsbWalletInfo> walletMap) {
        // A failed read passes its own code through, while a successful read without a "mnemonic"
        // entry is reported as USB_DISK_WALLET_NOT_INIT. E.g. SUCCESS with an empty map gives
        // USB_DISK_WALLET_NOT_INIT, and USB_DISK_OPEN_FAIL stays USB_DISK_OPEN_FAIL whatever the
        // map holds.
        if (resultCode != ResultCode.SUCCESS || walletMap == null || walletMap.get("mnemonic") == null) {
            callback.onResult(resultCode == ResultCode.SUCCESS ? ResultCode.USB_DISK_WALLET_NOT_INIT : resultCode, null);
            return;
        }
        UsbWalletInfo usbWalletInfo = walletMap.get("mnemonic");
        Map<ChainType, List<WalletInfo>> wallets;
        if (TextUtils.isEmpty(usbWalletInfo.getEncObserverAddress())) {
            // A personal key holds only its mnemonic: its wallets are those of the mnemonic opened with the PIN.
            String mnemonic = usbWalletInfo.getMnemonic(password);
            wallets = mnemonic == null ? null : WalletUtils.createWalletsFromMnemonic(mnemonic);
        } else {
            // Otherwise the encrypted observer addresses are decrypted with the password straight
            // into the per-chain map.
            wallets = usbWalletInfo.getObserverAddressMap(password);
        }
        // A null result from either branch is reported as a wrong device password, and the
        // callback receives no wallets.
        if (wallets == null) {
            callback.onResult(ResultCode.USB_DISK_PASSWORD_ERROR, null);
            return;
        }
        // Every wallet is tagged in place with the caller's source type and the device's wallet
        // type before the map goes to the callback.
        for (List<WalletInfo> list : wallets.values()) {
            for (WalletInfo walletInfo : list) {
                walletInfo.setStorageSaveType(walletSourceType);
                walletInfo.setUsbWalletType(usbWalletInfo.getUsbWalletType());
            }
        }
        callback.onResult(ResultCode.SUCCESS, wallets);
    }
}
