/*
 * Base for each chain's wallet logic: subclasses supply key generation, mnemonic and key
 * derivation, address making and signing, while this class runs the shared flows. Creation turns
 * the given secret into an address, encrypts that secret with the password into a wallet file
 * keyed by storage type, chain and address, then saves name and tips as remarks. Export reads the
 * secret back from that file or from a USB wallet and converts it to the asked form. Verification
 * turns any form into a private key and checks it against the stored address. These flows answer
 * through a ResultCallback with a ResultCode, and failures carry null.
 */
package app.wallet.chain.base;

import android.content.Context;
import android.text.TextUtils;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletFileInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.entity.WalletRemarksInfo;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.protocol.ObjectMapperFactory;
import org.web3j.utils.Numeric;

import java.util.Map;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletImportType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.util.Logger;
import app.wallet.util.WalletFileUtils;
import crypto.hd.util.WalletUtils;
import usb.wallet.UsbWalletManager;

/**
 * 各链钱包的基类
 */
public abstract class ChainWallet {

    /** Fills the chain's fields of walletInfo for a wallet made from a mnemonic. */
    public abstract WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic);

    /** Signs a legacy (gasPrice) transfer with the private key. */
    public abstract void signTransfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback);

    /** Signs an EIP-1559 (maxFeePerGas) transfer with the private key. */
    public abstract void signEip1559Transfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback);

    /** A new random private key for the wallet's coin, or null where the chain makes none. */
    public abstract String generatePrivateKey(WalletInfo walletInfo);

    /**
     * Unlike the transfer signers, this takes the wallet and its password instead of a private
     * key, and answers through the callback.
     */
    public abstract void signMessage(Context context, WalletInfo walletInfo, String password, byte[] message, ResultCallback<String> callback);

    /** Mnemonic to address. */
    public abstract String deriveAddress(WalletInfo walletInfo, String mnemonic);

    /** Private key to address. */
    public abstract String addressFromPrivateKey(WalletInfo walletInfo, String privateKey);

    /** Mnemonic to private key. */
    public abstract String derivePrivateKey(WalletInfo walletInfo, String mnemonic);

    /**
     * Makes the wallet's address from the secret that its creation mode names (mnemonic, private
     * key, keystore, or for a read-only wallet the address itself), then writes the encrypted
     * secret to the wallet file and the name and tips to the remarks.
     */
    public void createWallet(Context context, WalletInfo walletInfo, String password, String mnemonic, ResultCallback<WalletInfo> callback) {
        // Any exception from derivation, keystore parsing or file writing lands in the catch and
        // is reported as FAIL with null.
        try {
            WalletCreationMode mode = walletInfo.getWalletCreatedType();
            WalletImportType proofType;
            // The mnemonic argument carries whatever secret the mode needs: a private key,
            // keystore JSON or, for read-only, the address itself.
            String proof = mnemonic;
            String address;
            if (mode == WalletCreationMode.IMPORTED_PRIVATE_KEY || mode == WalletCreationMode.LOCAL_CREATED_PRIVATE_KEY) {
                // An empty argument in either private-key mode means a fresh key from the
                // subclass, and that key becomes the stored proof.
                if (TextUtils.isEmpty(proof)) {
                    proof = generatePrivateKey(walletInfo);
                }
                proofType = WalletImportType.PRIVATE_KEY;
                address = addressFromPrivateKey(walletInfo, proof);
            } else if (mode == WalletCreationMode.IMPORTED_KEYSTORE) {
                proofType = WalletImportType.KEYSTORE;
                // The keystore itself stays the stored proof and is only decrypted here to learn
                // the address, so a wrong password throws and ends as FAIL.
                address = addressFromPrivateKey(walletInfo, keystoreToPrivateKey(proof, password));
            } else if (mode == WalletCreationMode.LOCAL_CREATE_ONLY_READ) {
                proofType = WalletImportType.ONLY_READ;
                // The given string is used unchanged as the address and is also what gets
                // encrypted and written below.
                address = proof;
                walletInfo.setOnlyRead(true);
            } else {
                // Every other mode, including a null mode, is treated as a mnemonic import.
                proofType = WalletImportType.MNEMONIC;
                address = deriveAddress(walletInfo, proof);
            }
            // Stopping here means no wallet file or remarks are written for a wallet without an
            // address.
            if (TextUtils.isEmpty(address)) {
                Logger.logError("钱包地址生成失败!!!");
                callback.onResult(ResultCode.FAIL, null);
                return;
            }
            // These fields stay set on walletInfo even if a later step fails.
            walletInfo.setAddress(address);
            walletInfo.setWalletProof(proofType);

            // The secret is stored in its original form (mnemonic, key, keystore JSON or address),
            // encrypted with the password; an empty result is taken as an encryption failure.
            String encWalletProof = WalletUtils.encryptWalletProof(password, proof);
            if (TextUtils.isEmpty(encWalletProof)) {
                callback.onResult(ResultCode.WALLET_FILE_ENCRYPT_FAIL, null);
                return;
            }
            WalletFileInfo walletFileInfo = new WalletFileInfo();
            walletFileInfo.setEncWalletProofContent(encWalletProof);
            walletFileInfo.setWalletProof(proofType);
            walletFileInfo.setTransferType(walletInfo.getTransferType());
            // The HD path and child position are stored so exportKey can restore them onto
            // walletInfo before any conversion.
            walletFileInfo.setHdWalletAddressPath(walletInfo.getHdWalletAddressPath());
            walletFileInfo.setChildAccountPos(walletInfo.getChildAccountPos());
            // A false return fails the creation before remarks are saved, so remarks never exist
            // without a wallet file here.
            if (!WalletFileUtils.writeWalletFile(context, walletInfo.getStorageSaveType(), walletInfo.getChain(), address,
                    walletFileInfo.toJSON().toJSONString())) {
                callback.onResult(ResultCode.FAIL, null);
                return;
            }

            // Stored in seconds, e.g. 5,999 ms since the epoch becomes 5.
            walletInfo.setCreatedTime(System.currentTimeMillis() / 1000L);
            WalletRemarksInfo remarks = new WalletRemarksInfo();
            remarks.setName(walletInfo.getWalletName());
            remarks.setPasswordTips(walletInfo.getPasswordTips());
            remarks.setCreatedTime(walletInfo.getCreatedTime());
            // A null mode is recorded as LOCAL_CREATED's code, in line with the mnemonic branch it
            // took above.
            remarks.setCreatedTypeCode(mode == null ? WalletCreationMode.LOCAL_CREATED.getCode() : mode.getCode());
            // Its outcome is not checked; SUCCESS is reported once the wallet file is written.
            WalletUtils.saveWalletRemarks(context, walletInfo.getChain(), address, remarks);
            callback.onResult(ResultCode.SUCCESS, walletInfo);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("创建钱包异常!!!");
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * Opens the wallet's secret with the password and gives it in the asked form: the mnemonic,
     * the private key or a keystore. A hardware wallet's secret is the mnemonic on the USB key.
     */
    public void exportKey(Context context, WalletImportType type, WalletInfo walletInfo, String password, ResultCallback<String> callback) {
        // A null storage type counts as local; every other non-LOCAL type reads the secret from
        // the USB wallet.
        if (walletInfo.getStorageSaveType() != null && walletInfo.getStorageSaveType() != WalletSourceType.LOCAL) {
            // The read answers asynchronously in this lambda, and the method itself returns at
            // once below.
            UsbWalletManager.getInstance(context).readWalletInfo((resultCode, walletMap) -> {
                UsbWalletInfo usbWalletInfo = walletMap == null ? null : walletMap.get("mnemonic");
                if (resultCode != ResultCode.SUCCESS || usbWalletInfo == null) {
                    // A successful read with no "mnemonic" entry becomes USB_DISK_WALLET_NOT_INIT;
                    // any failed read passes its own code on.
                    callback.onResult(resultCode == ResultCode.SUCCESS ? ResultCode.USB_DISK_WALLET_NOT_INIT : resultCode, null);
                    return;
                }
                String mnemonic = usbWalletInfo.getMnemonic(password);
                // An empty mnemonic is the only sign of a wrong USB password.
                if (TextUtils.isEmpty(mnemonic)) {
                    callback.onResult(ResultCode.USB_DISK_PASSWORD_ERROR, null);
                    return;
                }
                // The USB secret is always a mnemonic, so conversion starts from MNEMONIC.
                exportProof(type, WalletImportType.MNEMONIC, mnemonic, walletInfo, password, callback);
            }, false);
            return;
        }
        // Only local wallets reach this point, so the path is looked up under LOCAL.
        String walletFilePath = WalletFileUtils.getWalletFilePath(context, WalletSourceType.LOCAL, walletInfo.getChain(), walletInfo.getAddress());
        if (!WalletFileUtils.fileExists(context, WalletSourceType.LOCAL, walletFilePath)) {
            callback.onResult(ResultCode.WALLET_FILE_NOT_EXISTS, null);
            return;
        }
        WalletFileInfo walletFileInfo = WalletFileUtils.parseWalletFile(WalletFileUtils.readFileContent(context, WalletSourceType.LOCAL, walletFilePath));
        // A null parse means the file content could not be read as a wallet file.
        if (walletFileInfo == null) {
            callback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
            return;
        }
        String proof = WalletUtils.decryptWalletProof(password, walletFileInfo.getEncWalletProofContent());
        // An empty decryption result is taken as a wrong password.
        if (TextUtils.isEmpty(proof)) {
            callback.onResult(ResultCode.WALLET_FILE_PASSWORD_ERROR, null);
            return;
        }
        // Path and position are restored together, and only when a path was stored, so the
        // conversion below works on the file's values.
        if (walletFileInfo.getHdWalletAddressPath() != null) {
            walletInfo.setHdWalletAddressPath(walletFileInfo.getHdWalletAddressPath());
            walletInfo.setChildAccountPos(walletFileInfo.getChildAccountPos());
        }
        if (walletFileInfo.getTransferType() != null) {
            walletInfo.setTransferType(walletFileInfo.getTransferType());
        }
        // The proof type stored in the file, not the asked type, decides which conversion runs.
        exportProof(type, walletFileInfo.getWalletProof(), proof, walletInfo, password, callback);
    }

    /**
     * Same form returns the proof as is; mnemonic to key derives, keystore to key decrypts, and
     * mnemonic or key to keystore goes through the private key. Any other pair fails, e.g. a
     * mnemonic asked from a key or keystore wallet, or anything but ONLY_READ from a read-only
     * wallet.
     */
    private void exportProof(WalletImportType type, WalletImportType proofType, String proof, WalletInfo walletInfo, String password, ResultCallback<String> callback) {
        try {
            if (type == proofType) {
                callback.onResult(ResultCode.SUCCESS, proof);
            } else if (type == WalletImportType.PRIVATE_KEY && proofType == WalletImportType.MNEMONIC) {
                callback.onResult(ResultCode.SUCCESS, derivePrivateKey(walletInfo, proof));
            } else if (type == WalletImportType.PRIVATE_KEY && proofType == WalletImportType.KEYSTORE) {
                callback.onResult(ResultCode.SUCCESS, keystoreToPrivateKey(proof, password));
            } else if (type == WalletImportType.KEYSTORE && proofType == WalletImportType.MNEMONIC) {
                // The new keystore is encrypted with the same password that opened the wallet.
                callback.onResult(ResultCode.SUCCESS, privateKeyToKeystore(derivePrivateKey(walletInfo, proof), password));
            } else if (type == WalletImportType.KEYSTORE && proofType == WalletImportType.PRIVATE_KEY) {
                callback.onResult(ResultCode.SUCCESS, privateKeyToKeystore(proof, password));
            } else {
                callback.onResult(ResultCode.FAIL, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /**
     * Turns the given mnemonic, private key or keystore into the private key, which must make the
     * wallet's address.
     */
    public void verifyKey(WalletImportType type, String key, WalletInfo walletInfo, String password, ResultCallback<String> callback) {
        try {
            String privateKey;
            // An enterprise group's recovered secret is its mnemonic, handed over as the key.
            if (type == WalletImportType.MNEMONIC || MnemonicUtils.validateMnemonic(key)) {
                privateKey = derivePrivateKey(walletInfo, key);
            } else if (type == WalletImportType.KEYSTORE) {
                privateKey = keystoreToPrivateKey(key, password);
            } else {
                // Any other type takes the key as the private key without change.
                privateKey = key;
            }
            String address = addressFromPrivateKey(walletInfo, privateKey);
            // Case is ignored, so a mixed-case checksum address matches its lowercase hex form; a
            // null address fails.
            if (address != null && address.equalsIgnoreCase(walletInfo.getAddress())) {
                callback.onResult(ResultCode.SUCCESS, privateKey);
            } else {
                callback.onResult(ResultCode.FAIL, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(ResultCode.FAIL, null);
        }
    }

    /** Signs an EIP-1559 transfer with the exported private key. */
    public void processKeyForChain(Context context, String privateKey, Map<String, Object> data, ResultCallback<String> callback) {
        // Only forwards to the subclass's EIP-1559 signer.
        signEip1559Transfer(context, privateKey, data, callback);
    }

    /** Signs a legacy transfer with the exported private key. */
    public void signWithKeyForChain(Context context, String privateKey, Map<String, Object> data, ResultCallback<String> callback) {
        // Only forwards to the subclass's legacy signer.
        signTransfer(context, privateKey, data, callback);
    }

    /**
     * Ends a password change: on success the new tips (and name, when given) go to the remarks and
     * the wallet is handed back.
     */
    public static void finishPasswordChange(Context context, ChainType chain, String address, String passwordTips, String walletName,
                                            ResultCallback<WalletInfo> callback, WalletInfo walletInfo, ResultCode resultCode, Boolean result) {
        // A null or false result both count as failure, and the incoming resultCode is passed on
        // with null.
        if (!Boolean.TRUE.equals(result)) {
            callback.onResult(resultCode, null);
            return;
        }
        WalletRemarksInfo remarks = WalletUtils.getWalletRemarks(context, chain, address);
        // Without stored remarks nothing is saved, yet walletInfo still gets the new tips and is
        // handed back.
        if (remarks != null) {
            remarks.setPasswordTips(passwordTips);
            // An empty name keeps the stored name.
            if (!TextUtils.isEmpty(walletName)) {
                remarks.setName(walletName);
            }
            WalletUtils.saveWalletRemarks(context, chain, address, remarks);
            // walletInfo takes the stored name, which is the new one when one was given.
            walletInfo.setWalletName(remarks.getName());
        }
        walletInfo.setPasswordTips(passwordTips);
        // The callback gets the incoming resultCode, not a fixed SUCCESS.
        callback.onResult(resultCode, walletInfo);
    }

    private static String keystoreToPrivateKey(String keystore, String password) throws Exception {
        // The JSON is read into web3j's WalletFile; Wallet.decrypt throws on a wrong password, and
        // callers turn that into FAIL.
        WalletFile walletFile = ObjectMapperFactory.getObjectMapper().readValue(keystore, WalletFile.class);
        // Hex without a 0x prefix, left-padded to 64 digits, e.g. a key of value 0x1f becomes 62
        // zeros followed by "1f".
        return Numeric.toHexStringNoPrefixZeroPadded(Wallet.decrypt(password, walletFile).getPrivateKey(), 64);
    }

    private static String privateKeyToKeystore(String privateKey, String password) throws Exception {
        // The hex private key is parsed into a key pair.
        ECKeyPair keyPair = Credentials.create(privateKey).getEcKeyPair();
        // createLight uses web3j's light scrypt settings, and the keystore is written as JSON.
        return ObjectMapperFactory.getObjectMapper().writeValueAsString(Wallet.createLight(password, keyPair));
    }
}
