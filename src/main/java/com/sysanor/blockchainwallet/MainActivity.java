/*
 * An Android activity whose button handlers exercise a wallet library for software wallets and
 * USB-disk hardware wallets. Each public method that takes a View gathers arguments from the
 * activity's fields, calls the WalletManager singleton and logs the ResultCode its callback
 * reports. The fields are shared state: password, chain, address path and the current walletInfo.
 * Create and list callbacks overwrite walletInfo, so later sign, export, rename and delete
 * handlers act on the most recently chosen wallet. onCreate must run first, because it fills
 * walletInfo and, for EXTERNAL storage, registers a USB attach listener that onDestroy removes.
 */
package com.sysanor.blockchainwallet;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.blst.BLSTHelper;
import app.wallet.model.DerivationStandard;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletImportType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.rfksystems.blake2b.security.Blake2bProvider;
import com.sysanor.blockchainwallet.usb.IUsbAttachListener;
import com.sysanor.blockchainwallet.usb.UsbDiskManager;
import com.sysanor.blockchainwallet.util.HexUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import app.wallet.chain.callback.ResultCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base32;
import org.bitcoinj.core.Base58;
import org.web3j.crypto.Hash;

public class MainActivity extends AppCompatActivity {

    /**
     * EXTERNAL makes onCreate register the USB listener and initialise an attached disk, while
     * LOCAL skips all USB setup; the same value is also passed to every createWallet call and to
     * getWalletList.
     */
    WalletSourceType storageSaveType = WalletSourceType.EXTERNAL;                                   // 钱包存储类型
    /**
     * Copied into walletInfo by onCreate; the create and import callbacks reassign this field from
     * the returned wallet on success.
     */
    String address = "f1vpqvkz33ckfyxhxeirdfsibajyc3p47fsfkd72y";
    /**
     * Passed wherever the library asks for the wallet password: create, import, export, sign,
     * delete, wallet listing and USB initialisation.
     */
    String password = "123456";                                     // 钱包密码
    String passwordTips = "123...";                                 // 密码提示

    /**
     * Only renameWallet uses this as the replacement name.
     */
    String reNameNewWalletName = "reNameNewWalletName";             // 钱包重命名后的新名称
    /**
     * The target password handed to changeWalletPassword together with the current password field.
     */
    String newPassword = "123123123";                               // 新密码修改
    /**
     * Sent with changeWalletPassword as the name the wallet carries after the password change.
     */
    String changePasswordNewWalletName = "changePasswordNewWalletName";
    /**
     * Sent with changeWalletPassword as the new password hint.
     */
    String changePasswordNewPasswordTips = "changePasswordNewPasswordTips";
    /**
     * Supplied as the proof content for mnemonic import and for the company transaction flow;
     * getMnemonic overwrites it on success, so a later import reuses the exported phrase.
     */
    String mnemonic = "better clump metal stool sibling improve gift flag industry remove detail afford";
    /**
     * Supplied as the proof content for private-key import; getPrivateKey replaces it with
     * whatever string the library returns.
     */
    String privateKey = "rdhdBQqNlxF3TXU7XAld7RQm5S+oPLSyqg3yfZsZW3Y=";           // 私钥

    /**
     * A JSON keystore with crypto, kdf and mac sections, supplied as the proof content for
     * keystore import; getKeystore replaces it on success.
     */
    String keystore = "{\"address\":\"2dbb87ae019f4ef89eb019ba76982eaf4961eeec\",\"id\":\"ac3f10d7-fab2-4771-b11a-b0a01fac6795\",\"version\":3,\"crypto\":{\"cipher\":\"aes-128-ctr\",\"cipherparams\":{\"iv\":\"d665a6c25ee044669397c1adfd6c5c7e\"},\"ciphertext\":\"fe405a3f4e0f60c495eb3dc3eba2dac962bfa5d4097325531db4714f39bba183\",\"kdf\":\"scrypt\",\"kdfparams\":{\"dklen\":32,\"n\":4096,\"p\":6,\"r\":8,\"salt\":\"2540ced65605ab1298b0d8626efa3b7c41e93ad0cd0da80f626c139fed27a3d4\"},\"mac\":\"2dc89b7b7bf60b29e0d14eb917809f9ae91ca09c940e155268e5a831e009c794\"}}";

    /**
     * The recipient used in the ETH, ERC20 and company-signing transaction maps.
     */
    String to = "0x8E8EFff564B31F1e23Ee6b15436F67d160222cE9";
    /**
     * Worked example: 11000000000000000 wei divided by 10^18 is 0.011 ether.
     */
    BigInteger value = new BigInteger("11000000000000000");                               // 单位：wei (1 ether = 1 * 10^18 wei)
    /**
     * Put into the Ethereum maps as a BigInteger, whereas the Filecoin maps below carry a Long
     * nonce.
     */
    BigInteger nonce = new BigInteger("21");
    /**
     * Placed in the Ethereum maps unchanged as a BigDecimal; no unit conversion happens in this
     * class.
     */
    BigDecimal gasPrice = new BigDecimal(27);
    BigDecimal gasLimit = new BigDecimal(30000);
    /**
     * Added to the ETH and company transaction maps only; the ERC20 map has no data key.
     */
    String data = "0x0000111000";
    /**
     * Appears only in the ERC20 map, under the key erc20ContractAddress.
     */
    String erc20ContractAddress = "0x8E8EFff564B31F1e23Ee6b15436F67d160222cE9";

    /**
     * The coin type sent to the createWallet and import calls; each signing handler instead puts
     * its own CoinType under the transferType key of its map.
     */
    private CoinType transferType = CoinType.FILECOIN_F1;
    /**
     * The chain for wallet creation and for walletInfo; getWalletList results are grouped by this
     * enum.
     */
    ChainType chain = ChainType.FIL;                                             // 链
    CoinDerivationPath hdWalletAddressPath = CoinDerivationPath.FIL;   // 斐币地址导出路径
    /**
     * The child account index passed to every creation call and to the T3 walletInfo;
     * createWalletBatch reuses the same value for all five calls.
     */
    int childAccountPos = 0;
    /**
     * The wallet the handlers act on. onCreate seeds it, createWallet callbacks and getWalletList
     * replace it, and several handlers set its walletProof just before a call.
     */
    WalletInfo walletInfo = new WalletInfo();

    /**
     * Reacts to a secure disk being attached by initialising it and then reading its serial
     * number.
     */
    IUsbAttachListener iUsbAttachListener = new IUsbAttachListener() {
        @Override
        public void onSecureDiskInsert() {
            // The serial number is requested only inside the usbInit callback, so the read waits
            // for initialisation to finish.
            WalletManager.getInstance().usbInit(MainActivity.this, new ResultCallback<Boolean>() {
                @Override
                public void onResult(ResultCode resultCode, Boolean o) {
                    // The resultCode from usbInit is not checked, so the serial number is
                    // requested whatever initialisation reported.
                    WalletManager.getInstance().getSerialNumber(MainActivity.this, (resultCode1, result) -> {
                        // Only SUCCESS and FAIL are logged; any other code passes silently.
                        switch (resultCode1) {
                            case SUCCESS:
                                LogUtils.d("Usb Serial Number = " + result);
                                break;
                            case FAIL:
                                LogUtils.d("获取USB硬盘序列号失败");
                                break;
                        }
                    });
                }
            });
        }

        @Override
        public void onSecureDiskRemove() {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before the handlers can fire, because the View-taking methods
        // are bound to that layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // walletInfo is filled before any handler runs, so signing or exporting without first
        // creating a wallet still carries a storage type, chain, address and path.
        this.walletInfo.setStorageSaveType(this.storageSaveType);
        this.walletInfo.setChain(this.chain);
        this.walletInfo.setAddress(this.address);
        this.walletInfo.setHdWalletAddressPath(this.hdWalletAddressPath);


        // LOCAL storage needs no setup. For EXTERNAL, the listener is registered first to
        // handle insertions, and a disk that is already present is initialised here directly.
        switch (this.storageSaveType) {
            case LOCAL:
                break;
            case EXTERNAL:
                // The listener is registered before the presence check, so a disk attached after
                // this point is handled by onSecureDiskInsert.
                WalletManager.getInstance().registerListener(this, iUsbAttachListener);
                // Here the same init-then-serial sequence as in the listener runs for a disk that
                // is already attached when the activity starts.
                if (WalletManager.getInstance().isHasUsbDevice(this)) {
                    WalletManager.getInstance().usbInit(this, new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(ResultCode resultCode, Boolean o) {
                            WalletManager.getInstance().getSerialNumber(MainActivity.this, (resultCode1, result) -> {
                                switch (resultCode1) {
                                    case SUCCESS:
                                        LogUtils.d("Usb Serial Number = " + result);
                                        break;
                                    case FAIL:
                                        LogUtils.d("获取USB硬盘序列号失败");
                                        break;
                                }
                            });
                        }
                    });
                }
                break;
        }

    }


    /**
     * Creates a fresh wallet. The null argument fills the slot where the import handlers pass a
     * mnemonic, private key or keystore, and getWalletName makes the name unique per millisecond.
     */
    public void createWallet(View view) {
        WalletManager.getInstance().createWallet(this, WalletCreationMode.LOCAL_CREATED, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, null, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("创建钱包成功");
                    // Replacing walletInfo makes later sign, export, rename and delete calls
                    // target the newly created wallet.
                    this.walletInfo = walletInfo;
                    this.address = walletInfo.getAddress();
                    break;
                case FAIL:
                    LogUtils.d("创建钱包失败");
                    break;
                case USB_DISK_NOT_FOUND:
                    LogUtils.d("未发现USB设备");
                    break;
                case USB_DISK_OPEN_FAIL:
                    LogUtils.d("USB设备打开失败");
                    break;
                case USB_DISK_NO_PERMISSION:
                    LogUtils.d("USB设备未授权");
                    break;
                default:
                    LogUtils.d("USB没反应，丢了吧");
                    break;
            }
        }));
    }


    /**
     * Issues five create requests back to back without waiting for callbacks. The last SUCCESS
     * callback to run decides which wallet walletInfo ends up holding, and two calls in the same
     * millisecond get the same name.
     */
    public void createWalletBatch(View view) {
        for (int i = 0; i < 5; i++) {
            WalletManager.getInstance().createWallet(this, WalletCreationMode.LOCAL_CREATED, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, null, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
                switch (resultCode) {
                    case SUCCESS:
                        LogUtils.d("创建钱包成功");
                        this.walletInfo = walletInfo;
                        this.address = walletInfo.getAddress();
                        break;
                    case FAIL:
                        LogUtils.d("创建钱包失败");
                        break;
                    case USB_DISK_NOT_FOUND:
                        LogUtils.d("未发现USB设备");
                        break;
                    case USB_DISK_OPEN_FAIL:
                        LogUtils.d("USB设备打开失败");
                        break;
                    case USB_DISK_NO_PERMISSION:
                        LogUtils.d("USB设备未授权");
                        break;
                    default:
                        LogUtils.d("USB没反应，丢了吧");
                        break;
                }
            }));
        }
    }


    /**
     * Deletes the wallet held in walletInfo after the password is supplied; the field is left
     * unchanged afterwards, and codes other than SUCCESS or FAIL go unlogged.
     */
    public void deleteWallet(View view) {
        WalletManager.getInstance().deleteWallet(this, this.walletInfo, this.password, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("删除成功");
                    break;
                case FAIL:
                    LogUtils.d("删除失败");
                    break;
            }
        }));
    }


    public void renameWallet(View view) {
        WalletManager.getInstance().renameWallet(this, this.walletInfo, this.reNameNewWalletName, ((resultCode, b) -> {
            // Every code other than SUCCESS, including the USB codes, is reported as a rename
            // failure.
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("修改钱包名称成功");
            } else {
                LogUtils.d("修改钱包名称失败");
            }
        }));
    }


    /**
     * Sends the current and new password together with a new name and hint in one call; the
     * handled codes match those of createWallet.
     */
    public void changeWalletPassword(View view) {
        WalletManager.getInstance().changeWalletPassword(this, this.walletInfo, this.password, this.newPassword, this.changePasswordNewWalletName, this.changePasswordNewPasswordTips, ((resultCode, result) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("修改密码成功");
                    break;
                case FAIL:
                    LogUtils.d("修改密码失败");
                    break;
                case USB_DISK_NOT_FOUND:
                    LogUtils.d("未发现USB设备");
                    break;
                case USB_DISK_OPEN_FAIL:
                    LogUtils.d("USB设备打开失败");
                    break;
                case USB_DISK_NO_PERMISSION:
                    LogUtils.d("USB设备未授权");
                    break;
                default:
                    LogUtils.d("USB没反应，丢了吧");
                    break;
            }
        }));
    }


    /**
     * Imports by passing IMPORTED_MNEMONIC and the mnemonic field where createWallet passes null;
     * on success only the address field is updated, and walletInfo keeps its earlier value.
     */
    public void importWalletByMnemonic(View view) {
        // The proof type is set on the shared walletInfo before importing, so later export and
        // sign calls on that object see MNEMONIC.
        this.walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        WalletManager.getInstance().createWallet(this, WalletCreationMode.IMPORTED_MNEMONIC, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, this.mnemonic, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("通过助记词导入钱包成功");
                this.address = walletInfo.getAddress();
            } else {
                LogUtils.d("通过助记词导入钱包失败");
            }
        }));
    }


    /**
     * Same flow as the mnemonic import, with the Base64 privateKey field as proof content and
     * PRIVATE_KEY recorded on walletInfo.
     */
    public void importWalletByPrivateKey(View view) {
        this.walletInfo.setWalletProof(WalletImportType.PRIVATE_KEY);
        WalletManager.getInstance().createWallet(this, WalletCreationMode.IMPORTED_PRIVATE_KEY, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, this.privateKey, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("通过私钥导入钱包成功");
                this.address = walletInfo.getAddress();
            } else {
                LogUtils.d("通过私钥导入钱包失败");
            }
        }));
    }


    /**
     * Same flow again, with the keystore JSON as proof content and KEYSTORE recorded on
     * walletInfo.
     */
    public void importWalletByKeystore(View view) {
        this.walletInfo.setWalletProof(WalletImportType.KEYSTORE);
        WalletManager.getInstance().createWallet(this, WalletCreationMode.IMPORTED_KEYSTORE, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, this.keystore, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("通过keystore导入钱包成功");
                this.address = walletInfo.getAddress();
            } else {
                LogUtils.d("通过keystore导入钱包失败");
            }
        }));
    }


    /**
     * Marks walletInfo as mnemonic-backed, then asks the library to reveal the phrase using the
     * password; on success the mnemonic field is replaced.
     */
    public void getMnemonic(View view) {
        this.walletInfo.setWalletProof(WalletImportType.MNEMONIC);
        WalletManager.getInstance().getMnemonic(this, this.walletInfo, this.password, (resultCode, mnemonic) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("获取助记词成功");
                LogUtils.d("mnemonic = " + mnemonic);
                this.mnemonic = mnemonic;
            } else {
                LogUtils.d("获取助记词失败");
            }
        });
    }


    /**
     * Marks walletInfo as private-key backed before requesting the key; on success the privateKey
     * field is replaced.
     */
    public void getPrivateKey(View view) {
        this.walletInfo.setWalletProof(WalletImportType.PRIVATE_KEY);
        WalletManager.getInstance().getPrivateKey(this, this.walletInfo, this.password, (resultCode, privateKey) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("获取私钥成功");
                // Only the length is logged, and a null key is logged as length 0.
                LogUtils.d("privateKey length = " + (privateKey == null ? 0 : privateKey.length()));
                this.privateKey = privateKey;
            } else {
                LogUtils.d("获取私钥失败");
            }
        });
    }


    public void getKeystore(View view) {
        WalletManager.getInstance().getKeystore(this, this.walletInfo, this.password, (resultCode, keystore) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("获取keystore成功，keystore = " + keystore);
                this.keystore = keystore;
            } else {
                // On failure the ResultCode's own error message is logged rather than a fixed
                // string.
                LogUtils.d("获取keystore失败, resultErrorMsg = " + resultCode.getErrorMsg());
            }
        });
    }


    /**
     * Lists all wallets for the storage type, logs each one and selects an ETH wallet as the
     * current walletInfo.
     */
    public void getWalletList(View view) {

        // Captured before the asynchronous call, so the logged duration spans from the request to
        // the callback.
        long time1 = System.currentTimeMillis();

        WalletManager.getInstance().getWalletList(this, this.storageSaveType, this.password, false, (resultCode, walletMap) -> {
            LogUtils.d("resultCode = " + resultCode);
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("获取钱包列表成功");

                    // A null map and an empty map are handled alike.
                    if (walletMap == null || walletMap.isEmpty()) {
                        LogUtils.d("暂无钱包数据");
                    } else {
                        // The map groups wallets by ChainType, and each chain maps to its own list
                        // of WalletInfo.
                        for (Map.Entry<ChainType, List<WalletInfo>> entry : walletMap.entrySet()) {
                            ChainType chain = entry.getKey();
                            List<WalletInfo> innerList = entry.getValue();
                            // A chain key with an empty list is logged by the chain's name rather
                            // than skipped silently.
                            if (innerList.isEmpty()) {
                                LogUtils.d("区块链文件夹 " + chain.getName() + " 中未发现钱包文件");
                            } else {
                                for (WalletInfo walletInfo : innerList) {
                                    LogUtils.d("walletInfo = " + walletInfo.toJSONObject());
                                    // Only ETH wallets replace the field, and when several exist
                                    // the last one in iteration order wins; with none, walletInfo
                                    // stays as it was.
                                    if (walletInfo.getChain() == ChainType.ETH) {
                                        MainActivity.this.walletInfo = walletInfo;
                                    }
                                }
                            }
                        }
                    }
                    LogUtils.d("获取钱包耗时 = " + (System.currentTimeMillis() - time1));
                    break;
                case FAIL:
                    LogUtils.d("获取钱包列表失败");
                    break;
                case USB_DISK_NOT_FOUND:
                    LogUtils.d("未发现USB设备");
                    break;
                case USB_DISK_OPEN_FAIL:
                    LogUtils.d("USB设备打开失败");
                    break;
                case USB_DISK_NO_PERMISSION:
                    LogUtils.d("USB设备未授权");
                    break;
                default:
                    LogUtils.d("USB没反应，丢了吧");
                    break;
            }
        });
    }


    /**
     * Takes no wallet argument; the library converts the Filecoin T1 wallets itself and reports
     * one overall result.
     */
    public void renameFilecoinT1WalletToF1Wallet(View view) {
        WalletManager.getInstance().renameFilecoinT1WalletToF1Wallet(this, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("批量修改T1钱包为F1钱包成功...");
                    break;
                case FAIL:
                    LogUtils.d("批量修改T1钱包为F1钱包失败!!!");
                    break;
            }
        }));
    }


    /**
     * Builds a plain ETH transfer map from the fields and signs it with the current wallet; the
     * hex result is logged whatever the resultCode.
     */
    public void signEthTransferTransaction(View view) {
        Map<String, Object> txMap = new HashMap<>();
        // transferType is a CoinType enum value, not a string, and the other keys carry the field
        // values with their own numeric types.
        txMap.put("transferType", CoinType.ETHEREUM_ETH);

        txMap.put("to", this.to);
        txMap.put("nonce", this.nonce);
        txMap.put("gasPrice", this.gasPrice);
        txMap.put("gasLimit", this.gasLimit);
        txMap.put("value", this.value);
        txMap.put("data", this.data);

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, txMap, ((resultCode, hexValue) -> {
            LogUtils.d("ETH交易签名后 hexValue = " + hexValue);
        }));
    }


    /**
     * An ERC20 token transfer: the map adds erc20ContractAddress and omits data, and, unlike the
     * ETH handler, the log distinguishes success from failure.
     */
    public void signERC20TransferTransaction(View view) {
        Map<String, Object> txMap = new HashMap<>();
        txMap.put("transferType", CoinType.ETHEREUM_ERC20);
        txMap.put("erc20ContractAddress", this.erc20ContractAddress);

        txMap.put("to", this.to);
        txMap.put("nonce", this.nonce);
        txMap.put("gasPrice", this.gasPrice);
        txMap.put("gasLimit", this.gasLimit);
        txMap.put("value", this.value);

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, txMap, (resultCode, hexValue) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("ERC20交易签名成功，hexValue = " + hexValue);
            } else {
                LogUtils.d("ERC20交易签名失败，hexValue = " + hexValue);
            }
        });
    }


    /**
     * SUCCESS is reported as "initialised" and FAIL as "not initialised", so FAIL here does not
     * mean an error.
     */
    public void isUsbWalletInit(View view) {
        WalletManager.getInstance().isUsbWalletInit(this, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("Usb钱包已初始化");
                    break;
                case FAIL:
                    LogUtils.d("Usb钱包未初始化");
                    break;
            }
        }));
    }


    /**
     * Initialises the USB wallet with the password and a true flag, then logs every entry of the
     * returned map.
     */
    public void usbWalletInit(View view) {
        WalletManager.getInstance().usbWalletInit(this, this.password, true, (resultCode, resultMap) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("执行Usb钱包初始化成功");
                // Iterates over keys and looks each value up, so every entry of resultMap is
                // logged as a key line followed by a value line.
                for (Object obj : resultMap.keySet()) {
                    Object value = resultMap.get(obj);
                    LogUtils.d("obj = " + obj);
                    LogUtils.d("value = " + value);
                }
            } else {
                LogUtils.d("执行Usb钱包初始化失败");
            }
        });
    }


    /**
     * SUCCESS means the USB wallet file is already backed up and FAIL means it is not.
     */
    public void isUsbWalletBak(View view) {
        WalletManager.getInstance().isUsbWalletBak(this, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("USB钱包文件已经备份");
                    break;
                case FAIL:
                    LogUtils.d("USB钱包文件未备份");
                    break;
            }
        }));
    }


    /**
     * The same backed-up check, applied to the Filecoin F3 private-key file.
     */
    public void isUsbWalletFilecoinF3PrivateKeyBak(View view) {
        WalletManager.getInstance().isUsbWalletFilecoinF3PrivateKeyBak(this, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("USB Filecoin F3 私钥钱包文件已经备份");
                    break;
                case FAIL:
                    LogUtils.d("USB Filecoin F3 私钥钱包文件未备份");
                    break;
            }
        }));
    }


    /**
     * Writes false as the backup state of the USB wallet file.
     */
    public void setUsbWalletBakState(View view) {
        WalletManager.getInstance().setUsbWalletBakState(this, false, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("设置USB钱包文件备份状态成功");
                    break;
                case FAIL:
                    LogUtils.d("设置USB钱包文件备份状态失败");
                    break;
            }
        }));
    }


    /**
     * Writes true as the backup state of the Filecoin F3 private-key file.
     */
    public void setUsbWalletFilecoinT3PrivateKeyBakState(View view) {
        WalletManager.getInstance().setUsbWalletFilecoinF3PrivateKeyBakState(this, true, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("设置USB Filecoin F3 私钥钱包文件备份状态成功");
                    break;
                case FAIL:
                    LogUtils.d("设置USB Filecoin F3 私钥钱包文件备份状态失败");
                    break;
            }
        }));
    }


    /**
     * A manual trigger for the same serial-number read that follows usbInit in onCreate and in the
     * listener.
     */
    public void getSerialNumber(View view) {
        WalletManager.getInstance().getSerialNumber(this, (resultCode, result) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("Usb Serial Number = " + result);
                    break;
                case FAIL:
                    LogUtils.d("获取USB硬盘序列号失败");
                    break;
            }
        });
    }


    /**
     * Reads the USB wallet's mnemonic with the password; the result is named as a piece because
     * company wallets store one split share per disk.
     */
    public void getUsbWalletMnemonic(View view) {
        WalletManager.getInstance().getUsbWalletMnemonic(this, this.password, (resultCode, mnemonicPiece) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("USB Wallet Mnemonic = " + mnemonicPiece);
                    break;
                case FAIL:
                    LogUtils.d("获取USB硬盘钱包助记词失败");
                    break;
            }
        });
    }


    /**
     * Reads the Filecoin F3 private key stored on the USB wallet, unlocked with the password.
     */
    public void getUsbWalletFilecoinT3PrivateKey(View view) {
        WalletManager.getInstance().getUsbWalletFilecoinF3PrivateKey(this, this.password, (resultCode, result) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("USB Wallet F3 Private Key = " + result);
                    break;
                case FAIL:
                    LogUtils.d("获取USB硬盘钱包助记词失败");
                    break;
            }
        });
    }


    /**
     * Bypasses WalletManager and deletes one file directly through UsbDiskManager; the returned
     * boolean is the only signal of success.
     */
    public void deleteUsbWallet(View view) {
        boolean b = UsbDiskManager.getInstance(this).deleteFile("wallet_filecoin_f3_private_key.json");
        if (b == false) {
            LogUtils.e("USB钱包删除发生异常!!! --- 原因：wallet_filecoin_f3_private_key.json 文件删除失败!!!");
        } else {
            LogUtils.d("USB钱包删除成功");
        }

    }


    /**
     * Reads and logs the creation time recorded on the USB wallet.
     */
    public void getUsbWalletCreatedTime(View view) {
        WalletManager.getInstance().getUsbWalletCreatedTime(this, (resultCode, usbWalletCreatedTime) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.d("USB钱包创建时间 ：" + usbWalletCreatedTime);
                    break;
                case FAIL:
                    LogUtils.d("获取USB钱包创建时间失败");
                    break;
            }
        });
    }


    /**
     * Dumps the raw contents of both wallet files on the disk without going through WalletManager.
     */
    public void getUsbWalletContent(View view) {
        LogUtils.d("获取USB钱包内容：" + UsbDiskManager.getInstance(this).readFileContent("wallet.json"));
        LogUtils.d("获取USB钱包内容：" + UsbDiskManager.getInstance(this).readFileContent("wallet_filecoin_f3_private_key.json"));
    }


    public void writeToUsbWallet(View view) {
        // The delete before the write makes the new content replace wallet.json instead of
        // depending on how writeFile treats an existing file.
        UsbDiskManager.getInstance(this).deleteFile("wallet.json");
        UsbDiskManager.getInstance(this).writeFile("wallet.json", "{\"encWalletProofContent\":\"F13AC3AFCD6306D1E18D51CC6FB5C5479F50C797B21778A6AB808921D9A04DB5650000ADD7F7019B97EE6A04C8D70D9FA7B64BC19056651E7915FB712D91C91A73B8143B850DF31C4F5276F9E00FDFA3\",\"createTime\":1591775150}");
    }


    /**
     * Unlike most calls here, this check returns a boolean directly instead of using a callback.
     */
    public void isUuidFileExists(View view) {
        if (WalletManager.getInstance().isUuidFileExists(this)) {
            LogUtils.e("UUID文件存在");
        } else {
            LogUtils.e("UUID文件不存在");
        }
    }


    /**
     * Creates the UUID file with fixed content.
     */
    public void createUuidFile(View view) {
        WalletManager.getInstance().createUuidFile(this, "uuid测试", ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.e("UUID文件创建成功");
                    break;
                case FAIL:
                    LogUtils.e("UUID文件创建失败");
                    break;
            }
        }));
    }


    /**
     * Deletes the UUID file and logs SUCCESS or FAIL.
     */
    public void deleteUuidFile(View view) {
        WalletManager.getInstance().deleteUuidFile(this, ((resultCode, b) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.e("UUID文件删除成功");
                    break;
                case FAIL:
                    LogUtils.e("UUID文件删除失败");
                    break;
            }
        }));
    }


    /**
     * Reads the stored UUID and logs it.
     */
    public void getUuid(View view) {
        WalletManager.getInstance().getUuid(this, (resultCode, result) -> {
            switch (resultCode) {
                case SUCCESS:
                    LogUtils.e("UUID获取成功 = " + result);
                    break;
                case FAIL:
                    LogUtils.e("UUID获取失败");
                    break;
            }
        });
    }


    /**
     * Signs a Filecoin T1 transfer with the current wallet, which is marked as private-key backed
     * first.
     */
    public void signFilecoinT1Transaction(View view) {
        this.walletInfo.setWalletProof(WalletImportType.PRIVATE_KEY);
        Map<String, Object> message = new HashMap<>();
        message.put("transferType", CoinType.FILECOIN_T1);
        message.put("to", "f3u7kdouuzp5octvyn6pdgzzhbcenjl2iiybxu6wxezhtry2casafpzix5laqbl7h7nl4s2lqc5ex7jzu6e7za");

        // nonce and gasLimit are Long here, while the Ethereum maps use BigInteger and BigDecimal.
        message.put("nonce", 8L);
        // Worked example: 200000000000000000 aFIL divided by 10^18 is 0.2 FIL.
        message.put("value", new BigInteger("200000000000000000"));  // 单位 aFIL
        message.put("gasLimit", 206370L);

        // The fee cap times the gas limit bounds what the sender can pay: 1134620665 × 206370 =
        // 234151666636050 aFIL, about 0.000234 FIL.
        message.put("gasFeeCap", new BigInteger("1134620665"));  // 单位 aFIL/gas
        message.put("gasPremium", new BigInteger("114322"));  // 单位 aFIL/gas

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, message, (resultCode, result) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("Filecoin交易签名成功（T1） = " + result);
            } else {
                LogUtils.d("Filecoin交易签名失败（T1） = " + result);
            }
        });
    }


    /**
     * Signs an arbitrary byte message rather than a transaction, using the current walletInfo and
     * password.
     */
    public void signFilecoinT1Message(View view) {
        // "1".getBytes() yields the single byte for the digit 1 in any ASCII-compatible default
        // charset.
        WalletManager.getInstance().signMessage(this, this.walletInfo, this.password, "1".getBytes(), ((resultCode, result) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("Filecoin信息签名成功（T1） = " + result);
            } else {
                LogUtils.d("Filecoin信息签名失败（T1） = " + result);
            }
        }));
    }


    /**
     * This split call returns its map synchronously rather than through a callback.
     */
    public void getMnemonicSplitArray(View view) {
        // 分割为 5 份，还原时至少需要 3 份
        Map<String, Object> resultMap = WalletManager.getInstance().getMnemonicSplitArray(this, 5, 3);
        // The map's values are read by fixed keys and cast, so a missing mnemonicSplitArray would
        // make the for-each loop below throw a NullPointerException.
        String mnemonicMD5 = (String) resultMap.get("mnemonicMD5");
        LogUtils.e("mnemonicMD5 = " + mnemonicMD5);

        String[] mnemonicSplitArray = (String[]) resultMap.get("mnemonicSplitArray");
        for (String mnemonicPiece : mnemonicSplitArray) {
            LogUtils.e("mnemonicPiece = " + mnemonicPiece);
        }

        // observerAddress holds a map from an Integer key to a String-to-String map; the cast is
        // unchecked.
        Map<Integer, Map<String, String>> walletMap = (Map<Integer, Map<String, String>>) resultMap.get("observerAddress");
        LogUtils.e("walletMap = " + walletMap.toString());
    }


    /**
     * Splits a mnemonic into five shares, any three of which restore it, and writes each share
     * with the same group metadata through usbWalletInit.
     */
    public void usbWalletInitCompany(View view) {
        // 分割后的总份数
        Integer splitPiecesCount = 5;
        // 还原单词时至少需要的份数
        Integer restorePiecesNeed = 3;
        // 助记词分割并获取观察者地址
        Map<String, Object> resultMap = WalletManager.getInstance().getMnemonicSplitArray(this, splitPiecesCount, restorePiecesNeed);
        String mnemonicMD5 = (String) resultMap.get("mnemonicMD5");
        LogUtils.e("mnemonicMD5 = " + mnemonicMD5);

        Map<Integer, Map<String, String>> walletMap = (Map<Integer, Map<String, String>>) resultMap.get("observerAddress");
        // Serialised once with fastjson outside the loop, so every share receives the same JSON
        // copy of the observer addresses.
        String walletMapStr = JSON.toJSONString(walletMap);
        LogUtils.e("walletMap = " + walletMap.toString());

        String[] mnemonicSplitArray = (String[]) resultMap.get("mnemonicSplitArray");
        // One usbWalletInit call per share: with splitPiecesCount 5, five initialisations are
        // issued without waiting for each other.
        for (int i = 0; i < mnemonicSplitArray.length; i++) {
            String mnemonicPiece = mnemonicSplitArray[i];
            LogUtils.e("mnemonicPiece = " + mnemonicPiece);

            UsbWalletInfo usbWalletInfo = new UsbWalletInfo();
            usbWalletInfo.setGroupName("企业版测试");
            usbWalletInfo.setRemarks("企业版测试备注信息");
            usbWalletInfo.setUsbWalletType(AccountOwnerType.COMPANY);
            usbWalletInfo.setMnemonicMD5(mnemonicMD5);
            usbWalletInfo.setGroupUUID("ZHU_ZHUAI_DI");
            usbWalletInfo.setSplitPiecesCount(splitPiecesCount);
            usbWalletInfo.setRestorePiecesNeed(restorePiecesNeed);

            // Arguments are the share, the observer-address JSON, a password literal, the group
            // metadata and a true flag; each callback reports its own share.
            WalletManager.getInstance().usbWalletInit(this, mnemonicPiece, walletMapStr, "123456", usbWalletInfo, true, (resultCode, result) -> {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.d("企业版硬件钱包初始化成功");
                } else {
                    LogUtils.d("企业版硬件钱包初始化失败");
                }
            });

        }
    }


    /**
     * Reads the company USB wallet without a password; the password is supplied afterwards to
     * decrypt fields of the returned UsbWalletInfo.
     */
    public void readUsbWalletCompany(View view) {
        // 读取企业版硬件钱包
        WalletManager.getInstance().getUsbWalletMnemonic(this, ((resultCode, usbWalletInfo) -> {
            if (resultCode == ResultCode.SUCCESS) {
                // getMnemonic and getObserverAddressMap both take the password, so the info object
                // stays encrypted until these calls.
                LogUtils.d("读取企业版硬件钱包信息成功 mnemonicPiece = " + usbWalletInfo.getMnemonic("123456"));
                LogUtils.d("读取企业版硬件钱包信息成功 usbWalletInfo = " + usbWalletInfo.toString());
                LogUtils.d("读取企业版硬件钱包信息成功 观察者钱包地址 = " + usbWalletInfo.getObserverAddressMap("123456").toString());
            } else {
                LogUtils.d("读取企业版硬件钱包信息失败 = " + usbWalletInfo);
            }
        }));
    }


    /**
     * Checks a full set of company shares: five encrypted proof strings, matching splitPiecesCount
     * 5, each wrapped with group metadata and its own password.
     */
    public void verifyCompanyUsbWallet(View view) {
        List<String> encWalletProofContentList = new ArrayList<>();
        encWalletProofContentList.add("05030136c76b65ff4e52c54fd0de2ada3cd68b9e279e45245182ccd285de7488adb5135c934ad2a7d21280529e7eaf09f0b41b50ed3d9d4c309da0b57af7333499d12b1d6db3cd3cae6706a322a1670d");
        encWalletProofContentList.add("050302ee1006e8a4f012a5fb9f80675f560a05ae48fc7c8cafe01825e9da86ffa8ba10178f13fb72d6fdb0c626e3f6a1cfb8bd5dc0d8e973ce7dd3de94ad2afafcea8b5f2fb0dbbc11c8d84d34f98af6");
        encWalletProofContentList.add("050303d53b0414ab8f8a1158c9edf8a30ca1556ab0623675ebd90af774da7baeed6a15a5ee9b4726571d6bf3cd72c4e1ca182e29266957886e96582018dde0e656c6b56040c7eede67fa827e331684f3");
        encWalletProofContentList.add("0503049cbd1d5e7149dd2c846377a7d212179b466bfb73f2a9abdc48d6c1418644272d6af262f15242d4fb0fc34f773947f8ac9785fb6af3531267c0d9ff4123c0eda1d796459b03dc8a97c67f9e5d65");
        encWalletProofContentList.add("050305a7961fa27e36459827351a382e48bccb829365390bed92ce9a4bc1bcd701f728d893ea4d06c334203a28de457942583fe3634ad408f3f9ec3e558f8b3f6ac19fe8f932ae61aab8cdf578715372");

        List<Object> usbWalletInfoList = new ArrayList<>();

        // The bound 5 matches the list size; adding a proof string also means raising this bound.
        for (int i = 0; i < 5; i++) {
            UsbWalletInfo usbWalletInfo = new UsbWalletInfo();
            usbWalletInfo.setEncWalletProofContent(encWalletProofContentList.get(i));
            usbWalletInfo.setGroupName("企业版测试");
            usbWalletInfo.setMnemonicMD5("f78610f14990015dfbbbe08ce24fced0");
            usbWalletInfo.setSplitPiecesCount(5);
            usbWalletInfo.setRestorePiecesNeed(3);

            // Each element is a JSONObject pairing the UsbWalletInfo with its password, which is
            // the form verifyCompanyUsbWallet receives as List<Object>.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usbWalletInfo", usbWalletInfo);
            jsonObject.put("password", "123456");

            usbWalletInfoList.add(jsonObject);
        }

        WalletManager.getInstance().verifyCompanyUsbWallet(this, usbWalletInfoList, ((resultCode, result) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("校验企业版硬件钱包信息成功");
            } else {
                LogUtils.d("校验企业版硬件钱包信息失败");
            }
        }));


    }


    /**
     * Signs an ETH transaction from three company shares, which meets restorePiecesNeed 3, after
     * importing the mnemonic wallet that signTransactionCompany needs.
     */
    public void companyUsbWalletTransaction(View view) {
        List<String> encWalletProofContentList = new ArrayList<>();
        encWalletProofContentList.add("05030136c76b65ff4e52c54fd0de2ada3cd68b9e279e45245182ccd285de7488adb5135c934ad2a7d21280529e7eaf09f0b41b50ed3d9d4c309da0b57af7333499d12b1d6db3cd3cae6706a322a1670d");
        encWalletProofContentList.add("050302ee1006e8a4f012a5fb9f80675f560a05ae48fc7c8cafe01825e9da86ffa8ba10178f13fb72d6fdb0c626e3f6a1cfb8bd5dc0d8e973ce7dd3de94ad2afafcea8b5f2fb0dbbc11c8d84d34f98af6");
        encWalletProofContentList.add("050303d53b0414ab8f8a1158c9edf8a30ca1556ab0623675ebd90af774da7baeed6a15a5ee9b4726571d6bf3cd72c4e1ca182e29266957886e96582018dde0e656c6b56040c7eede67fa827e331684f3");

        List<Object> usbWalletInfoList = new ArrayList<>();

        // The loop follows the list size, so the number of shares sent changes with
        // encWalletProofContentList.
        for (int i = 0; i < encWalletProofContentList.size(); i++) {
            UsbWalletInfo usbWalletInfo = new UsbWalletInfo();
            usbWalletInfo.setEncWalletProofContent(encWalletProofContentList.get(i));
            usbWalletInfo.setGroupName("企业版测试");
            usbWalletInfo.setMnemonicMD5("f78610f14990015dfbbbe08ce24fced0");
            usbWalletInfo.setSplitPiecesCount(5);
            usbWalletInfo.setRestorePiecesNeed(3);
            usbWalletInfo.setGroupUUID("UUID");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("usbWalletInfo", usbWalletInfo);
            jsonObject.put("password", "123456");

            usbWalletInfoList.add(jsonObject);
        }

        Map<String, Object> txMap = new HashMap<>();
        txMap.put("transferType", CoinType.ETHEREUM_ETH);

        txMap.put("to", this.to);
        txMap.put("nonce", this.nonce);
        txMap.put("gasPrice", this.gasPrice);
        txMap.put("gasLimit", this.gasLimit);
        txMap.put("value", this.value);
        txMap.put("data", this.data);


        // Signing is nested inside the import callback, so it runs only after a successful import
        // and uses that callback's walletInfo, not the field.
        WalletManager.getInstance().createWallet(this, WalletCreationMode.IMPORTED_MNEMONIC, this.storageSaveType, this.chain, DerivationStandard.BIP44, this.transferType, this.childAccountPos, this.hdWalletAddressPath, this.mnemonic, this.getWalletName(), this.password, this.passwordTips, ((resultCode, walletInfo) -> {
            if (resultCode == ResultCode.SUCCESS) {
                LogUtils.d("通过助记词导入钱包成功");
                WalletManager.getInstance().signTransactionCompany(this, walletInfo, usbWalletInfoList, txMap, (resultCode1, result) -> {
                    if (resultCode1 == ResultCode.SUCCESS) {
                        LogUtils.d("企业版硬件钱包转账成功 = " + result);
                    } else {
                        LogUtils.d("企业版硬件钱包转账失败");
                    }
                });
            } else {
                LogUtils.d("通过助记词导入钱包失败");
            }
        }));
    }


    /**
     * Generates a BLS private key through BLSTHelper and Base64-encodes it.
     */
    public void createFilecoinT3PrivateKey(View view) {
        byte[] privateKeyBytes = BLSTHelper.getInstance().generatePrivateKey();
        // Base64.DEFAULT wraps long output and appends a line break, so the string is not a bare
        // one-line encoding.
        String privateKeyBase64 = Base64.encodeToString(privateKeyBytes, Base64.DEFAULT);

    }


    /**
     * A TRON transfer map needs recent block data (timestamp, hash, height) as well as from, to
     * and value.
     */
    public void signTRXTransfer(View view) {
        Map<String, Object> txMap = new HashMap<>();
        txMap.put("transferType", CoinType.TRON_TRX);

        // A millisecond timestamp, paired with the block hash and height of the same block.
        txMap.put("latestBlockTimestamp", 1601459043000L);
        txMap.put("blockHash", "00000000016a0037750892edef091b2483c564d04a3537e7fe84bf7f80b0319b");
        txMap.put("blockHeight", 23724087L);
        // Worked example: 1000000 SUN divided by 10^6 is 1 TRX.
        txMap.put("value", 1000000L);    // 单位 SUN；
        txMap.put("from", "TE924WC7AGvzJhCSyv6CiTYGCRhhw4739U");
        txMap.put("to", "TTv7epdgpsUpPH4xY5JANE527Le34GS3J6");

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, txMap, ((resultCode, hexValue) -> {
            LogUtils.d("TRX交易签名后 hexValue = " + hexValue);
        }));
    }


    /**
     * A TRC10 token transfer: same block fields as TRX, plus the assetId that names the token.
     */
    public void signTRC10Transfer(View view) {
        Map<String, Object> txMap = new HashMap<>();
        txMap.put("transferType", CoinType.TRON_TRC10);

        txMap.put("latestBlockTimestamp", 1601459295000L);
        txMap.put("blockHash", "00000000016a008b65272c73b61d2706dada74755134a58faf19eddca72441c4");
        txMap.put("blockHeight", 23724171L);
        txMap.put("value", 1000000L);
        txMap.put("assetId", "1002000");
        txMap.put("from", "TE924WC7AGvzJhCSyv6CiTYGCRhhw4739U");
        txMap.put("to", "TTv7epdgpsUpPH4xY5JANE527Le34GS3J6");

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, txMap, ((resultCode, hexValue) -> {
            LogUtils.d("TRX交易签名后 hexValue = " + hexValue);
        }));
    }


    /**
     * A TRC20 token transfer: the token is named by trc20ContractAddress instead of an assetId.
     */
    public void signTRC20Transfer(View view) {
        Map<String, Object> txMap = new HashMap<>();
        txMap.put("transferType", CoinType.TRON_TRC20);

        txMap.put("latestBlockTimestamp", 1601459955000L);
        txMap.put("blockHash", "00000000016a0167339d64ff68f9b2a6e55c61c7f598e8334bad7542eb146ed4");
        txMap.put("blockHeight", 23724391L);
        // A value of 1 is the smallest non-zero amount in the token's base unit.
        txMap.put("value", 1L);    // 单位 SUN；
        txMap.put("trc20ContractAddress", "TR6AFimyHPgKVCe9c9ES3wA6nkKxwjZf0v");
        txMap.put("from", "TE924WC7AGvzJhCSyv6CiTYGCRhhw4739U");
        txMap.put("to", "TTv7epdgpsUpPH4xY5JANE527Le34GS3J6");

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, txMap, ((resultCode, hexValue) -> {
            LogUtils.d("TRX交易签名后 hexValue = " + hexValue);
        }));
    }


    /**
     * The key is returned synchronously as a String for the given chain and coin type.
     */
    public void createT3PrivateKey(View view) {
        String privateKeyT3 = WalletManager.getInstance().createPrivateKey(ChainType.FIL, CoinType.FILECOIN_T3);
        LogUtils.i("创建T3私钥成功，privateKeyT3 = " + privateKeyT3);
    }


    /**
     * Builds the WalletInfo by hand and uses the createWallet overload that takes it plus a key
     * and password, instead of the long argument list.
     */
    public void createFilecoinT3WalletByPrivateKey(View view) {
        WalletInfo walletInfo = new WalletInfo();
        // IMPORTED_PRIVATE_KEY marks the string passed to createWallet below as a private key.
        walletInfo.setWalletCreatedType(WalletCreationMode.IMPORTED_PRIVATE_KEY);
        walletInfo.setStorageSaveType(this.storageSaveType);
        walletInfo.setChain(this.chain);
        walletInfo.setProtocol(null);
        walletInfo.setHdWalletAddressPath(this.hdWalletAddressPath);
        walletInfo.setChildAccountPos(this.childAccountPos);
        walletInfo.setTransferType(CoinType.FILECOIN_T3);
        walletInfo.setWalletName(this.getWalletName());
        walletInfo.setPasswordTips(this.passwordTips);

        String privateKeyT3 = "67401abc88b024d0b722a39e79b2a0b158cbfdd57c02f658af45672e7c17557";


        // The result is logged through an anonymous ResultCallback, and the returned wallet is not
        // stored in the walletInfo field.
        WalletManager.getInstance().createWallet(this, walletInfo, privateKeyT3, this.password, new ResultCallback<WalletInfo>() {
            @Override
            public void onResult(ResultCode resultCode, WalletInfo result) {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.i("私钥创建钱包成功，walletInfo = " + result.toString());
                } else {
                    LogUtils.e("私钥创建钱包失败，异常码 = " + resultCode);
                }
            }
        });
    }


    /**
     * Signs a Filecoin transfer with the current wallet, marked as private-key backed, using a map
     * that includes from as well as to.
     */
    public void signFilecoinT3TransactionByPrivateKey(View view) {
        this.walletInfo.setWalletProof(WalletImportType.PRIVATE_KEY);
        Map<String, Object> message = new HashMap<>();
        // The map's transferType is FILECOIN_F3, which is what the library receives regardless of
        // the method name.
        message.put("transferType", CoinType.FILECOIN_F3);
        message.put("from", "t3sxq6iop2xjzi765wbzxtnxqfsswqytxvithrnnvnjla3c3uggns5chwcqc5blyrib3oligivns4qqan4js4a");
        message.put("to", "f1csw3dpkopqpon355ylpquyiyd4alsrifikho2ui");
        // Worked example: 10000000000000000 aFIL divided by 10^18 is 0.01 FIL.
        message.put("value", new BigInteger("10000000000000000"));     // 单位 aFIL
        message.put("nonce", 1L);
        message.put("gasLimit", 786536L);
        message.put("gasFeeCap", new BigInteger("3252940384"));         // 单位 aFIL/gas
        message.put("gasPremium", new BigInteger("116236"));          // 单位 aFIL/gas

        WalletManager.getInstance().signTransaction(this, this.walletInfo, this.password, message, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.i("T3签名成功，txHash = " + result);
                } else {
                    LogUtils.e("T3签名失败，异常码 = " + resultCode);
                }
            }
        });
    }


    /**
     * Asks the library whether the attached USB wallet is a normal or a company wallet; besides
     * SUCCESS and FAIL, two codes signal an unrecognised type of each kind.
     */
    public void getUsbWalletType(View view) {
        WalletManager.getInstance().getUsbWalletType(this, new ResultCallback<AccountOwnerType>() {
            @Override
            public void onResult(ResultCode resultCode, AccountOwnerType result) {
                switch (resultCode) {
                    case SUCCESS:

                        break;
                    case FAIL:

                        break;
                    case USB_WALLET_TYPE_NORMAL_UNKNOWN:

                        break;
                    case USB_WALLET_TYPE_COMPANY_UNKNOWN:

                        break;
                }
            }
        });
    }


    /**
     * Deletes the file named "test" through UsbDiskManager.
     */
    public void test(View view) {
        UsbDiskManager.getInstance(this).deleteFile("test");


    }





    /* -------------------------------------------------- 以下为测试代码 -------------------------------------------------- */


    private String creatMsgPK() {
        // Seconds since the epoch, not milliseconds, so the day arithmetic below works in seconds.
        long time = System.currentTimeMillis() / 1000;// 这里我用到秒，取精确到秒的UNIX时间戳
        TimeZone timeZone = TimeZone.getTimeZone("GMT+:00:00");
        // getRawOffset reports milliseconds; when it is 0, result equals time.
        int offsetOfTimeZone = timeZone.getRawOffset();
        // With a zero offset, timeSecond is the seconds elapsed since midnight UTC, e.g. time
        // 90000 gives 90000 % 86400 = 3600.
        long result = time + offsetOfTimeZone;
        // 当天已过去的秒数
        long timeSecond = result % (60 * 60 * 24);

        // Subtracting the elapsed seconds gives the start of the day, so every call on the same
        // day returns the same string, e.g. 90000 - 3600 makes "TJWallet86400".
        String msgPK = "TJWallet" + (time - timeSecond);
        return msgPK;
    }


    /**
     * Checks only the length and the character set: null, blank or lengths not divisible by 4
     * fail, so "QUJD" passes and "QUJ" does not.
     */
    private static boolean isBase64(String str) {
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        if (str.length() % 4 != 0) {
            return false;
        }
        // Each character must be a letter, a digit, '+', '/' or '='; the position of '=' is not
        // checked.
        char[] strChars = str.toCharArray();
        for (char c : strChars) {
            if (c >= 'a' && c <= 'z' // a-z
                    || c >= 'A' && c <= 'Z' // A-Z
                    || c >= '0' && c <= '9' // 0-9
                    || (c == '+' || c == '/' || c == '=') // +/=
            ) {

            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds a Base58Check string: a checksum from double SHA-256 is appended to the payload and
     * the result is Base58-encoded.
     */
    private String encode58Check(byte[] input) {
        byte[] hash0 = Hash.sha256(input);
        byte[] hash1 = Hash.sha256(hash0);
        // Four extra bytes for the checksum, e.g. a 21-byte payload becomes 25 bytes before
        // encoding.
        byte[] inputCheck = new byte[input.length + 4];
        System.arraycopy(input, 0, inputCheck, 0, input.length);
        // Only the first four bytes of the second hash are used as the checksum.
        System.arraycopy(hash1, 0, inputCheck, input.length, 4);
        return Base58.encode(inputCheck);
    }


    /**
     * Decodes a hex string and Base32-encodes the bytes with the commons-codec defaults
     * (upper-case alphabet, '=' padding), e.g. "00" gives "AA======".
     */
    private String base32(String data) {
        Base32 base32 = new Base32();
        return base32.encodeAsString(HexUtils.hexToByteArray(data));
    }


    /**
     * The second argument is the algorithm name handed to MessageDigest.getInstance; the hex input
     * is decoded, hashed and returned as hex.
     */
    private String blake2bHash(String data, String bytesCount) {
        String blake2b20Result = "";
        try {
            // Registered on every call so the lookup below can find the Blake2b algorithms;
            // Security.addProvider returns -1 and changes nothing when the provider is already
            // installed.
            Security.addProvider(new Blake2bProvider());
            MessageDigest messageDigest = MessageDigest.getInstance(bytesCount);
            messageDigest.update(HexUtils.hexToByteArray(data));
            byte[] hashBytes = messageDigest.digest();
            LogUtils.i("blake2bHash = " + Arrays.toString(hashBytes));
            blake2b20Result = HexUtils.bytesToHex(hashBytes);
            return blake2b20Result;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.i("20位的blake2b计算失败!!!");
            e.printStackTrace();
            // An unknown algorithm name yields null rather than an empty string, so callers must
            // handle null.
            return null;
        }
    }


    /**
     * A millisecond timestamp suffix makes names unique except when two calls share the same
     * millisecond.
     */
    private String getWalletName() {
        return "TJWallet" + " - " + System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, even when LOCAL storage never registered
        // it.
        UsbDiskManager.getInstance(this).removeListener(iUsbAttachListener);
        super.onDestroy();
    }
}
