/*
 * Serves as a singleton front end for wallet operations over two stores: JSON wallet files in the
 * app's private files folder, grouped in one subfolder per chain, and files on a USB disk reached
 * through the shared UsbWalletManager. Most public methods first check their context and callback
 * with hasNullArg, then either work the files directly or hand the request to the chain's wallet
 * object or to UsbWalletManager, and most results travel back through a ResultCallback with a
 * ResultCode rather than a return value. Secret shares link generateSplitMnemonic, which splits a
 * new mnemonic and records its MD5, with verifyUsbPieces and recoverUsbWallet, which decrypt
 * pieces with their passwords and recombine them. Local password changes back up the wallet file
 * before rewriting it and restore that backup when the new file cannot be written or verified.
 */
package app.wallet.callback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.BackUpWalletProofInfo;
import com.sysanor.blockchainwallet.entity.HardwareWalletRemarks;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletFileInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.blockchainwallet.entity.WalletRemarksInfo;

import crypto.hd.util.WalletUtils;
import app.wallet.chain.base.ChainWallet;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.DerivationStandard;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletImportType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.WalletStorageFolder;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;
import app.wallet.util.SpUtils;
import app.wallet.util.WalletFileUtils;
import app.wallet.util.secret.SecretSharing;
import usb.disk.DeviceList;
import usb.wallet.UsbOpenCallback;
import usb.wallet.UsbStateListener;
import usb.wallet.UsbWalletManager;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// === 初始化 && 创建/导入钱包 && 备份 && 解析 && 助记词 ===
public class WalletManager
{
    /**
     * Holds the single instance created lazily by getInstance; volatile makes the fully
     * constructed object visible to threads that read it outside the lock in the double-checked
     * test.
     */
    public static volatile WalletManager instance;

    // 注册 USB 状态监听，已注册的不重复添加
    public void addListener(Context context, UsbStateListener usbStateListener)
    {
        // The listener list belongs to the shared UsbWalletManager, so listeners registered here
        // live as long as that manager. Locking the list makes the contains check and the add one
        // step for any other code that also locks it, so two threads cannot both add the same
        // listener; contains relies on the listener's equals.
        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);
        synchronized (usbWalletManager.listeners)
        {
            if (!usbWalletManager.listeners.contains(usbStateListener))
            {
                usbWalletManager.listeners.add(usbStateListener);
            }
        }
    }


    // 备份本地钱包文件的加密证明
    public void backUpWalletProofs(Context context, String uuid, ResultCallback<Boolean> resultCallback)
    {
        // Local wallets live under the app's private files folder in the NORMAL storage folder,
        // with one subfolder per chain and one file per wallet named after its address, for
        // example files/NORMAL/chain/address.json.
        String rootPath = context.getFilesDir().getAbsolutePath() + File.separator
                + WalletStorageFolder.NORMAL.getName() + File.separator;
        String absolutePath = "钱包文件夹地址 = " + rootPath;
        Logger.logTag("backup");
        Logger.logDebug(absolutePath);

        // listFiles returns null when the folder is missing or unreadable; that case and an empty
        // folder both skip the loop and still write a backup holding an empty JSON array.
        File[] chains = new File(rootPath).listFiles();

        List<BackUpWalletProofInfo> backUpWalletProofInfoList = new ArrayList<>();

        if (chains != null && chains.length > 0)
        {
            for (File chain : chains)
            {
                ChainType.getEnumByName(chain.getName());
                // Entries inside a chain folder are treated as wallet files; a chain entry that is
                // itself a file gives null here and is skipped.
                File[] wallets = chain.listFiles();

                if (wallets != null)
                {
                    for (File wallet : wallets)
                    {
                        // 计算钱包文件的 MD5，失败时为 null
                        String fileMd5 = null;

                        // fileMd5 stays null for entries that are not regular files and for any
                        // read or digest error, and the backup record then carries a null checksum
                        // rather than being dropped.
                        if (wallet.isFile())
                        {
                            byte[] buffer = new byte[1024];
                            MessageDigest md5 = null;

                            try
                            {
                                md5 = MessageDigest.getInstance("MD5");
                                FileInputStream fis = new FileInputStream(wallet);
                                int len = 0;

                                // read returns the number of bytes actually filled, so only len
                                // bytes feed the digest; a 2500-byte file updates with 1024, 1024
                                // and 452 bytes before read returns -1.
                                while ((len = fis.read(buffer, 0, 1024)) != -1)
                                {
                                    md5.update(buffer, 0, len);
                                }

                                fis.close();

                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                // Clearing md5 on any exception keeps a digest of a partly read
                                // file from being recorded.
                                md5 = null;
                            }

                            if (md5 != null)
                            {
                                byte[] b = md5.digest();

                                StringBuilder sb = new StringBuilder("");

                                if (b != null && b.length > 0)
                                {
                                    for (int i = 0; i < b.length; i++)
                                    {
                                        // Masking with 0xFF turns the signed byte into 0..255
                                        // before hex conversion, and single digits get a leading
                                        // zero, so byte -1 becomes ff and byte 10 becomes 0a; the
                                        // 16 MD5 bytes give a 32-character lowercase string.
                                        String s = Integer.toHexString(b[i] & 0xFF);

                                        if (s.length() < 2)
                                        {
                                            sb.append(0);
                                        }

                                        sb.append(s);
                                    }

                                    fileMd5 = sb.toString();
                                }
                            }
                        }

                        // Files that read back as null or empty are left out of the backup
                        // entirely, even when their checksum was computed.
                        String content = WalletFileUtils.readFileContent(context, WalletSourceType.LOCAL, wallet.getAbsolutePath());
                        if (content == null || content.equalsIgnoreCase(""))
                        {
                            continue;
                        }

                        // The wallet address is the file name with .json removed; replace drops
                        // every occurrence, so abc.json gives abc.
                        String wallet_address = wallet.getName().replace(".json", "");
                        // getString returns null when the field is missing, so such a wallet is
                        // still listed, with a null encrypted proof. The proof is never decrypted
                        // here; only its ciphertext goes into the backup.
                        String encWalletProofContent = JSON.parseObject(content).getString("encWalletProofContent");

                        // 构建存储钱包信息和加密证明的对象
                        BackUpWalletProofInfo backUpWalletProofInfo = new BackUpWalletProofInfo();
                        backUpWalletProofInfo.setWalletAddress(wallet_address);  //设置钱包地址
                        backUpWalletProofInfo.setEncWalletProofContent(encWalletProofContent);
                        backUpWalletProofInfo.setFileMd5(fileMd5);
                        backUpWalletProofInfo.setCreateTime(wallet.lastModified()); //设置 创建或者最后一次修改时间
                        backUpWalletProofInfo.setBackUpTime(System.currentTimeMillis());

                        backUpWalletProofInfoList.add(backUpWalletProofInfo);
                    }
                }
            }
        }

        // fastjson serialises the list as a JSON array of record objects; with no usable wallets
        // this is [].
        String backUpFilesContent = JSON.toJSONString(backUpWalletProofInfoList);

        // The backup goes into the separate BACK_UP_FILES folder as back_up_proof_ followed by the
        // uuid and .json, so repeated backups with the same uuid target the same file name. The
        // callback reports only whether this write succeeded; skipped wallets do not make it fail.
        if (WalletUtils.writeStringToFile(context.getFilesDir().getAbsolutePath() + File.separator + WalletStorageFolder.BACK_UP_FILES.getName() + File.separator, "back_up_proof_" + uuid + ".json", backUpFilesContent))
        {
            resultCallback.onResult(ResultCode.SUCCESS, true);
        } else
        {
            resultCallback.onResult(ResultCode.FAIL, false);
        }
    }


    // 修改钱包文件名（备注名）
    public void updateWalletFile(Context context, WalletInfo walletInfo, String walletName, ResultCallback<Boolean> resultCallback)
    {
        // hasNullArg covers only context and callback; a null among them ends the method with no
        // callback at all, while walletInfo and walletName are used unchecked.
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        ChainType chain = walletInfo.getChain();
        String walletAddress = walletInfo.getAddress();

        // 判断钱包文件名是否存在
        boolean isWalletFileNameExists = WalletUtils.walletFileNameExists(context, walletName);

        // A name already used by a wallet file is refused with WALLET_FILE_NAME_EXISTS and null
        // data, and nothing is rewritten.
        if (isWalletFileNameExists)
        {
            // [钱包文件名已存在]
            resultCallback.onResult(ResultCode.WALLET_FILE_NAME_EXISTS, null);

        } else
        {
            try
            {
                // The wallet file for this chain and address is rewritten with the new name; the
                // final null argument is passed through as is. A false return and any exception
                // both report FAIL with null data, while success reports true.
                boolean isRewriteSuccessful = WalletUtils.rewriteWalletFile(context, chain, walletAddress, walletName, null);

                if (isRewriteSuccessful)
                {
                    Logger.logInfo("更新钱包文件成功...");
                    resultCallback.onResult(ResultCode.SUCCESS, true);

                } else
                {
                    Logger.logInfo("更新钱包文件失败!!!");
                    resultCallback.onResult(ResultCode.FAIL, null);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                Logger.logInfo("修改钱包备注名时的钱包文件内容异常，无法解析!!!");
                resultCallback.onResult(ResultCode.FAIL, null);
            }
        }
    }


    // 根据 USB 上备份文件是否存在，恢复钱包或删除备份
    public void checkBackupExists(Context context, boolean isInRestore, ResultCallback<Boolean> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        Boolean resultDataBoolean;
        ResultCode resultCode;

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        // Only the presence of bak.json on the USB disk is tested here; the resulting code and
        // flag are not sent directly but handed, with the callback, to the USB manager, which
        // reports the outcome.
        if (usbWalletManager.fileExists("bak.json"))
        {
            resultCode = ResultCode.SUCCESS;
            resultDataBoolean = true;

        } else
        {
            resultCode = ResultCode.FAIL;
            resultDataBoolean = false;
        }

        // isInRestore selects the follow-up: restoreWallet when restoring, deleteBackup otherwise,
        // each receiving the same precomputed result.
        if (isInRestore)
        {
            usbWalletManager.restoreWallet(callback, resultCode, resultDataBoolean);

        } else
        {
            usbWalletManager.deleteBackup(callback, resultCode, resultDataBoolean);
        }
    }


    // 使用证明分片恢复私钥，并交由链钱包处理
    public void recoverUsbWallet(Context context, WalletInfo walletInfo, List<JSONObject> usbWalletInfoList, Map<String, Object> dataMap, final ResultCallback<String> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // An empty list is rejected up front because the first entry supplies the group id and the
        // number of pieces needed.
        if (usbWalletInfoList.isEmpty())
        {
            Logger.logError("硬件钱包信息列表为空!!!");
            callback.onResult(ResultCode.FAIL, null);
            return;
        }

        // 获取第一个分片，用来比对是否存在非同拆分组数据
        JSONObject keyJsonObjectFirst = usbWalletInfoList.get(0);
        // Each list entry is a JSON object carrying a UsbWalletInfo under usbWalletInfo and its
        // password string under password; the casts assume that shape.
        UsbWalletInfo usbWalletInfoFirst = (UsbWalletInfo) keyJsonObjectFirst.get("usbWalletInfo");

        String groupUUID = usbWalletInfoFirst.getGroupUUID();
        // Only the first restorePiecesNeed entries are used, so the list must hold at least that
        // many and later entries are ignored; with 2 needed and 3 supplied, entries 0 and 1 are
        // decrypted. A shorter list makes get throw.
        int pieceCount = usbWalletInfoFirst.getRestorePiecesNeed();

        String[] pieces = new String[pieceCount];

        // 遍历处理解密数据
        for (int i = 0; i < pieceCount; i++)
        {
            JSONObject keyJsonObject = usbWalletInfoList.get(i);
            UsbWalletInfo usbWalletInfo = (UsbWalletInfo) keyJsonObject.get("usbWalletInfo");

            // 判断其他分片是否与第一个分片同属于一个组
            if (!groupUUID.equals(usbWalletInfo.getGroupUUID()))
            {
                Logger.logError("存在非同组数据!!!");
                callback.onResult(ResultCode.USB_DISK_NOT_SAME_GROUP, null);
                return;
            }

            // 获取密码，用以解密 encWalletProofContent，得到分片结果
            String password = (String) keyJsonObject.get("password");
            String encWalletProofContent = usbWalletInfo.getEncWalletProofContent();
            String decryptedWalletProofContent = WalletUtils.decryptWalletProof(password, encWalletProofContent);

            // A null decryption is treated as a wrong password, and recovery stops at the first
            // such piece without combining partial results.
            if (decryptedWalletProofContent == null)
            {
                Logger.logError("硬件钱包密码不正确!!!");
                callback.onResult(ResultCode.USB_DISK_PASSWORD_ERROR, null);
                return;
            }

            pieces[i] = decryptedWalletProofContent;
        }

        // 从分片解密结果拼接恢复私钥
        SecretSharing secretSharing = new SecretSharing();
        secretSharing.combine(pieces).toString(16);
        // The recombined number's bytes are turned back into text with the platform default
        // charset, giving the private key string passed on to verification.
        String privateKey = new String(secretSharing.combine(pieces).toByteArray());

        // The text is checked as a PRIVATE_KEY import for the wallet's own chain, with an empty
        // password argument, before anything is signed.
        WalletImportType walletImportType = WalletImportType.PRIVATE_KEY;

        // 私钥输入校验
        walletInfo.getChain().getWallet().verifyKey(walletImportType, privateKey, walletInfo, "", new ResultCallback<String>()
        {
            @Override
            public void onResult(ResultCode resultCode, String parameter)
            {
                // Only a SUCCESS verification continues; the string it passes on becomes the key
                // given to signWithKeyForChain, which answers the outer callback itself.
                if (resultCode == ResultCode.SUCCESS)
                {
                    // The wallet address is written into the caller's dataMap under "from",
                    // overwriting any earlier value. dataMap must therefore be non-null and
                    // writable. The verification hands legacy parameters (ETH gas price in Gwei,
                    // BTC inputs and fee, FIL gas), so the key signs through signWithKeyForChain.
                    dataMap.put("from", walletInfo.getAddress());
                    walletInfo.getChain().getWallet().signWithKeyForChain(context, parameter, dataMap, callback);

                } else
                {
                    // Any other verification code is forwarded unchanged with null data, so the
                    // caller sees the chain wallet's own error.
                    callback.onResult(resultCode, null);
                }
            }
        });
    }


    // 连接 USB 设备，未授权时请求授权
    public void connectUsbDisk(Context context, final ResultCallback<Boolean> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        ResultCode resultCode;

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        try
        {
            // listUsbDevices returning null is reported as USB_DISK_NOT_FOUND with false;
            // exceptions from it fall to the outer catch and become USB_DISK_INIT_FAIL.
            DeviceList deviceInfo = usbWalletManager.listUsbDevices();

            if (deviceInfo == null)
            {
                Logger.logInfo("未发现USB设备!!!");
                resultCode = ResultCode.USB_DISK_NOT_FOUND;
            } else
            {
                Logger.logInfo("发现USB设备...");
                String usbDeviceName = "";
                // The device name is the part of the first listed entry before its first '=':
                // disk0=abc gives disk0. With no entries, no '=', or '=' at position 0, the name
                // stays empty and openByName receives an empty string.
                if (deviceInfo.names.size() > 0)
                {
                    String name = deviceInfo.names.get(0);
                    int eqIndex = name.indexOf('=');
                    if (eqIndex > 0)
                    {
                        usbDeviceName = name.substring(0, eqIndex);
                    }
                }

                try
                {
                    // When the shared manager already marks itself connected, no open is attempted
                    // and SUCCESS with true is reported at once.
                    if (!usbWalletManager.connected)
                    {
                        // Any open result other than 1 registers a UsbOpenCallback on the device
                        // and returns without calling the callback here; that listener is given
                        // the manager and the callback to report the outcome, so callers must not
                        // expect an immediate answer on this path.
                        if (usbWalletManager.usbDevice.openByName(usbDeviceName) != 1)
                        {
                            // 请求授权，结果由回调返回
                            UsbOpenCallback usbOpenCallback = new UsbOpenCallback(usbWalletManager, callback);
                            usbWalletManager.usbDevice.addListener(usbOpenCallback);
                            return;
                        }
                        Logger.logInfo("USB已经获得授权，直接操作...");
                    }

                    callback.onResult(ResultCode.SUCCESS, true);
                    return;

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                    resultCode = ResultCode.USB_DISK_OPEN_FAIL;
                }
            }

            callback.onResult(resultCode, false);

        } catch (Exception e)
        {
            e.printStackTrace();
            callback.onResult(ResultCode.USB_DISK_INIT_FAIL, false);
        }
    }


    // 检查所有分片组合恢复出的助记词 MD5 是否与记录一致
    public void verifyUsbPieces(Context context, List<JSONObject> usbWalletInfoList, final ResultCallback<UsbWalletInfo> callback)
    {
        // Unlike most methods here there is no hasNullArg check; the list and callback are used
        // directly.
        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        String message;
        ResultCode resultCode;

        // An empty list yields FAIL through the single report at the end, with null data.
        if (usbWalletInfoList.isEmpty())
        {
            message = "硬件钱包信息列表为空!!!";
            Logger.logError(message);
            resultCode = ResultCode.FAIL;
        } else
        {
            JSONObject keyJsonObjectFirst = usbWalletInfoList.get(0);
            UsbWalletInfo usbWalletInfoFirst = (UsbWalletInfo) keyJsonObjectFirst.get("usbWalletInfo");

            int splitPiecesCount = usbWalletInfoFirst.getSplitPiecesCount();

            // Verification needs every piece the secret was split into: the list size must equal
            // the first entry's splitPiecesCount, for example 3 entries for a 3-way split,
            // otherwise FAIL is reported after logging both counts.
            if (splitPiecesCount == usbWalletInfoList.size())
            {
                String groupUUID = usbWalletInfoFirst.getGroupUUID();

                // 比较组是否一致
                for (int i = 1; i < usbWalletInfoList.size(); i++)
                {
                    JSONObject keyJsonObject = usbWalletInfoList.get(i);
                    UsbWalletInfo usbWalletInfo = (UsbWalletInfo) keyJsonObject.get("usbWalletInfo");

                    if (!groupUUID.equals(usbWalletInfo.getGroupUUID()))
                    {
                        message = "存在非同组数据!!!";
                        Logger.logError(message);
                        callback.onResult(ResultCode.FAIL, usbWalletInfo);
                        return;
                    }
                }

                // The first entry's mnemonicMD5 is the reference; generateSplitMnemonic stores the
                // MD5 of the mnemonic under the same name when it splits it.
                String mnemonicMD5 = usbWalletInfoFirst.getMnemonicMD5();

                List<List<JSONObject>> failResultList = new ArrayList<>();
                int recoverCount = usbWalletInfoFirst.getRestorePiecesNeed();
                int size = usbWalletInfoList.size();

                // maxMask is 2^size - 1, so masks 1 through maxMask cover every non-empty subset
                // of the entries; for 3 entries maxMask is 7 and there are 7 subsets.
                int maxMask = (int) (Math.pow(2.0, size) - 1.0);

                // 枚举所有恰好包含 recoverCount 个分片的组合（按位掩码）
                List<List<JSONObject>> usbWalletInfoListList = new ArrayList<>();

                for (int mask = 1; mask <= maxMask; mask++)
                {
                    List<JSONObject> keysMnemonic = new ArrayList<>();

                    for (int j = 0; j < size; j++)
                    {
                        // Tests bit j of mask. Shifting left by 31 - j moves that bit into the
                        // sign position, and the arithmetic right shift by 31 spreads it, giving
                        // -1 when the bit is set and 0 when it is clear. For mask 5 (binary
                        // 101), j = 0 and j = 2 pass.
                        if (mask << (31 - j) >> 31 == -1)
                        {
                            keysMnemonic.add(usbWalletInfoList.get(j));
                        }
                    }

                    // Only subsets with exactly recoverCount members are kept. With 3 entries and
                    // 2 needed this keeps masks 3 (011), 5 (101) and 6 (110), that is entries
                    // {0,1}, {0,2} and {1,2}, so each threshold combination is checked once, in
                    // ascending mask order.
                    if (keysMnemonic.size() == recoverCount)
                    {
                        usbWalletInfoListList.add(keysMnemonic);
                    }
                }

                for (List<JSONObject> jsonObjectList : usbWalletInfoListList)
                {
                    // Each kept combination is decrypted afresh with its own passwords; a piece
                    // whose decryption returns null is placed in the array as null and handed to
                    // combine as is.
                    String[] pieces = new String[recoverCount];
                    for (int i = 0; i < recoverCount; i++)
                    {
                        JSONObject keyJsonObject = jsonObjectList.get(i);
                        UsbWalletInfo usbWalletInfo = (UsbWalletInfo) keyJsonObject.get("usbWalletInfo");

                        pieces[i] = WalletUtils.decryptWalletProof((String) keyJsonObject.get("password"), usbWalletInfo.getEncWalletProofContent());
                    }

                    // Any exception while combining or hashing stops the whole check with
                    // USB_DISK_COMPANY_VERIFY_ERROR and null data, without testing the remaining
                    // combinations.
                    try
                    {
                        SecretSharing secretSharing = new SecretSharing();
                        secretSharing.combine(pieces).toString(16);

                        byte[] privateKeyByte = secretSharing.combine(pieces).toByteArray();

                        // A combination whose recombined text has a different MD5 is collected
                        // rather than reported, so all combinations are tried before the outcome
                        // is decided.
                        if (!WalletUtils.md5(new String(privateKeyByte)).equals(mnemonicMD5))
                        {
                            failResultList.add(jsonObjectList);
                        }

                    } catch (Exception e)
                    {
                        callback.onResult(ResultCode.USB_DISK_COMPANY_VERIFY_ERROR, null);
                        return;
                    }
                }

                // SUCCESS requires every threshold combination to reproduce the recorded MD5; a
                // single mismatching combination makes the result FAIL. The failing combinations
                // themselves are not returned.
                if (failResultList.isEmpty())
                {
                    resultCode = ResultCode.SUCCESS;
                } else
                {
                    resultCode = ResultCode.FAIL;
                }
            } else
            {
                message = "分片总数不正确!!! splitPiecesCount = " + splitPiecesCount + ", usbWalletInfoList.size() = " + usbWalletInfoList.size();
                Logger.logError(message);
                resultCode = ResultCode.FAIL;
            }
        }

        // Every path that did not return early ends here with one callback carrying null data.
        callback.onResult(resultCode, null);
    }


    // 备份钱包到 USB
    public void syncUsbWallet(Context context, ResultCallback<Boolean> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // The whole USB backup, including when and how the callback is called, is handled by the
        // shared UsbWalletManager.
        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);
        usbWalletManager.backupWallet(callback);
    }


    // 初始化 USB，创建钱包
    public void initUsbWallet(Context context, String password, String mnemonic, String walletId, UsbWalletInfo usbWalletInfo, boolean isAutoBackup, final ResultCallback<Map<String, String>> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // Arguments go to createWallet in the order password, mnemonic, walletId, followed by the
        // wallet info and the backup flag.
        UsbWalletManager.getInstance(context).createWallet(password, mnemonic, walletId, usbWalletInfo, isAutoBackup, callback);
    }


    // 初始化 USB，创建个人钱包
    public void initPersonalUsbWallet(Context context, String password, boolean isBackup, final ResultCallback<Map<String, String>> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // A fresh UsbWalletInfo is built here, so the owner type PERSON is the only field set
        // before creation.
        UsbWalletInfo usbWalletInfo = new UsbWalletInfo();

        // 设置钱包类型
        usbWalletInfo.setUsbWalletType(AccountOwnerType.PERSON);

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);
        // The USB manager performs the creation and answers the callback; this method adds only
        // the owner type and the null check.
        usbWalletManager.createWallet(null, null, password, usbWalletInfo, isBackup, callback);
    }


    // 导出 Keystore
    public void exportKeystore(Context context, WalletInfo walletInfo, String password, final ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // Export of every kind is done by the chain's own wallet object; this call selects the
        // KEYSTORE form, and the password is checked there.
        walletInfo.getChain().getWallet().exportKey(context, WalletImportType.KEYSTORE, walletInfo, password, resultCallback);
    }


    // 导出助记词
    public void exportMnemonic(Context context, WalletInfo walletInfo, String password, final ResultCallback<String> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // Same delegation with MNEMONIC as the requested form; the callback receives the exported
        // text or the chain wallet's error code.
        walletInfo.getChain().getWallet().exportKey(context, WalletImportType.MNEMONIC, walletInfo, password, callback);
    }


    // 导出私钥
    public void exportPrivateKey(Context context, WalletInfo walletInfo, String password, final ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // Same delegation with PRIVATE_KEY; the key text reaches the caller's callback directly,
        // unlike the two chain-processing variants below.
        walletInfo.getChain().getWallet().exportKey(context, WalletImportType.PRIVATE_KEY, walletInfo, password, resultCallback);
    }

    // 导出私钥后交由链钱包按 dataMap 处理
    public void exportPrivateKeyForChain(Context context, WalletInfo walletInfo, String password, Map<String, Object> dataMap, final ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // The private key is exported into an inner callback instead of the caller's. On success
        // the wallet address is stored in dataMap under from, replacing any earlier value, and the
        // key and map go to processKeyForChain, which answers the caller's callback; any failure
        // code is forwarded with null data.
        walletInfo.getChain().getWallet().exportKey(context, WalletImportType.PRIVATE_KEY, walletInfo, password, new ResultCallback<String>()
        {
            @Override
            public void onResult(ResultCode resultCode, String parameter)
            {
                if (resultCode == ResultCode.SUCCESS)
                {
                    dataMap.put("from", walletInfo.getAddress());
                    walletInfo.getChain().getWallet().processKeyForChain(context, parameter, dataMap, resultCallback);

                } else
                {
                    resultCallback.onResult(resultCode, null);
                }
            }
        });
    }

    // 导出私钥后交由链钱包按 dataMap 签名处理
    public void exportPrivateKeyWithFrom(Context context, WalletInfo walletInfo, String password, Map<String, Object> dataMap, final ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // Follows the same steps as exportPrivateKeyForChain but ends in signWithKeyForChain, the
        // same call recoverUsbWallet makes after rebuilding a key from USB pieces.
        walletInfo.getChain().getWallet().exportKey(context, WalletImportType.PRIVATE_KEY, walletInfo, password, new ResultCallback<String>()
        {
            @Override
            public void onResult(ResultCode resultCode, String parameter)
            {
                if (resultCode == ResultCode.SUCCESS)
                {
                    dataMap.put("from", walletInfo.getAddress());
                    walletInfo.getChain().getWallet().signWithKeyForChain(context, parameter, dataMap, resultCallback);

                } else
                {
                    resultCallback.onResult(resultCode, null);
                }
            }
        });
    }


    // 获取钱包列表：本地目录或 USB
    public void getWalletList(Context context, WalletSourceType walletSourceType, String deviceName, boolean availableAsset, final ResultCallback<Map<ChainType, List<WalletInfo>>> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        // Dispatch uses the enum's declaration position, not its constants: position 0 reads local
        // files, positions 1 and 2 read the USB disk, and any other position reports PARAMS_ERROR.
        switch (walletSourceType.ordinal())
        {
            case 0:
            {
                // Results are grouped per chain; a chain entry that cannot be listed contributes
                // no key, while an empty folder contributes an empty list.
                Map<ChainType, List<WalletInfo>> groupsMap = new HashMap<>();

                String rootPath = context.getFilesDir().getAbsolutePath() + File.separator
                        + WalletStorageFolder.NORMAL.getName() + File.separator;
                File[] chains = new File(rootPath).listFiles();
                ResultCode resultCode;

                if (chains != null && chains.length > 0)
                {
                    for (File chain : chains)
                    {
                        String chainName = chain.getName();
                        ChainType chainType = ChainType.getEnumByName(chainName);
                        List<WalletInfo> walletList = new ArrayList<>();
                        File[] wallets = chain.listFiles();

                        if (wallets != null)
                        {
                            for (File wallet : wallets)
                            {
                                // FIL wallet files get every '=' removed from their names:
                                // t1abc=.json is copied under the name t1abc and later steps read
                                // the copy, so addresses from such files no longer contain '='.
                                if (chainType == ChainType.FIL)
                                {
                                    String fixedMilKeyString = "";
                                    String originMilKeyString = "";
                                    File fixedMilKeyHandleFile = null;

                                    originMilKeyString = wallet.getName().replace(".json", "");
                                    fixedMilKeyString = originMilKeyString.replaceAll("=", "");

                                    // copyWalletFile's return is used as the path of the new file;
                                    // null or empty means no copy, and the original file is
                                    // processed unchanged.
                                    String newMilKeyString = WalletUtils.copyWalletFile(wallet.getAbsolutePath(), fixedMilKeyString);

                                    if (newMilKeyString != null && !TextUtils.isEmpty(newMilKeyString))
                                    {
                                        // Remarks saved under the old key with '=' are copied to
                                        // the new key, so the wallet keeps its name, tip and
                                        // creation data after the rename.
                                        WalletRemarksInfo remarkByOldMilKey = WalletUtils.getWalletRemarks(context, chainType, originMilKeyString);

                                        if (remarkByOldMilKey != null)
                                        {
                                            // 旧文件备注信息迁移
                                            WalletUtils.saveWalletRemarks(context, chainType, fixedMilKeyString, remarkByOldMilKey);
                                        }

                                        fixedMilKeyHandleFile = new File(newMilKeyString);
                                    }

                                    if (fixedMilKeyHandleFile != null)
                                    {
                                        wallet = fixedMilKeyHandleFile;
                                    }
                                }

                                // The address comes from the name of the file actually processed,
                                // so for FIL it is the cleaned name.
                                String walletAddress = wallet.getName().replace(".json", "");
                                String walletFileContent = WalletFileUtils.readFileContent(context, WalletSourceType.LOCAL, wallet.getAbsolutePath());
                                WalletFileInfo walletFileInfo = WalletFileUtils.parseWalletFile(walletFileContent);

                                // One unparseable file aborts the whole listing with
                                // WALLET_FILE_CONTENT_ERROR and null data, so wallets already
                                // collected for other chains are not returned.
                                if (walletFileInfo == null)
                                {
                                    // 文件内容错误
                                    callback.onResult(ResultCode.WALLET_FILE_CONTENT_ERROR, null);
                                    return;
                                }

                                WalletInfo walletInfo = new WalletInfo();

                                WalletRemarksInfo walletRemarksInfo = WalletUtils.getWalletRemarks(context, chainType, walletAddress);

                                // A missing remark entry does not hide the wallet: default remarks
                                // are built in memory for this listing only and are not saved, so
                                // a new default name is made on each listing.
                                if (walletRemarksInfo == null)
                                {
                                    // 某些钱包文件如果获取不到备注信息，则使用默认的构造
                                    Logger.logError("文件备注不存在:" + walletAddress);

                                    walletRemarksInfo = new WalletRemarksInfo();

                                    String walletName = "";
                                    try
                                    {
                                        // The default name is NewWallet plus the first five
                                        // characters of the MD5 of the current millisecond time,
                                        // for example NewWallet followed by 3f9a2. If hashing
                                        // throws or gives nothing, the full millisecond value is
                                        // appended instead.
                                        String seed = WalletUtils.md5(String.valueOf(System.currentTimeMillis()));

                                        if (seed != null && !TextUtils.isEmpty(seed))
                                        {
                                            walletName = "NewWallet" + seed.substring(0, 5);
                                        }

                                    } catch (Exception e)
                                    {
                                        // 生成失败时使用下方的时间戳名称
                                    }

                                    if (TextUtils.isEmpty(walletName))
                                    {
                                        walletName = "NewWallet" + System.currentTimeMillis();
                                    }

                                    walletRemarksInfo.setName(walletName);
                                    // The tip is the literal word Null, not a null reference, so
                                    // later code sees a non-empty string.
                                    walletRemarksInfo.setPasswordTips("Null");

                                    // 按钱包证明类型的序号推断创建方式
                                    WalletCreationMode walletCreationMode;
                                    // The creation mode is inferred from the declaration position
                                    // of the wallet's import type: positions 0 to 3 map to the
                                    // imported and read-only modes shown, and any later position
                                    // counts as a local creation.
                                    switch (walletFileInfo.getWalletProof().ordinal())
                                    {
                                        case 0:
                                            walletCreationMode = WalletCreationMode.IMPORTED_MNEMONIC;
                                            break;

                                        case 1:
                                            walletCreationMode = WalletCreationMode.IMPORTED_PRIVATE_KEY;
                                            break;

                                        case 2:
                                            walletCreationMode = WalletCreationMode.IMPORTED_KEYSTORE;
                                            break;

                                        case 3:
                                            walletCreationMode = WalletCreationMode.LOCAL_CREATE_ONLY_READ;
                                            break;

                                        default:
                                            walletCreationMode = WalletCreationMode.LOCAL_CREATED;
                                            break;
                                    }

                                    walletRemarksInfo.setCreatedTypeCode(walletCreationMode.getCode());
                                    // The creation time is stored in seconds, the same unit
                                    // generateSplitMnemonic uses; for these defaults it is the
                                    // listing time, not the file's age.
                                    walletRemarksInfo.setCreatedTime(System.currentTimeMillis() / 1000);
                                }

                                walletInfo.setChain(chainType);
                                walletInfo.setAddress(walletAddress);
                                walletInfo.setStorageSaveType(WalletSourceType.LOCAL);
                                walletInfo.setWalletName(walletRemarksInfo.getName());  // 钱包名称
                                walletInfo.setPasswordTips(walletRemarksInfo.getPasswordTips());  // 密码提示
                                // The creation mode round-trips through its numeric code, so the
                                // remark entry holds the code rather than the enum.
                                walletInfo.setWalletCreatedType(WalletCreationMode.getEnumByCode(walletRemarksInfo.getCreatedTypeCode()));
                                walletInfo.setCreatedTime(walletRemarksInfo.getCreatedTime());

                                walletInfo.setHdWalletAddressPath(walletFileInfo.getHdWalletAddressPath());
                                walletInfo.setChildAccountPos(walletFileInfo.getChildAccountPos());
                                walletInfo.setWalletProof(walletFileInfo.getWalletProof());

                                // Only wallets whose creation mode is LOCAL_CREATE_ONLY_READ are
                                // flagged read-only; the flag is not read from the file.
                                if (walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ)
                                {
                                    walletInfo.setOnlyRead(true);
                                }

                                // A transfer type stored in the file wins. Otherwise FIL wallets
                                // get one from their first two address characters: f1, t1, f3 or
                                // t3. An address with another prefix, or a wallet of another
                                // chain, is left without one here.
                                if (walletFileInfo.getTransferType() != null)
                                {
                                    walletInfo.setTransferType(walletFileInfo.getTransferType());

                                } else if (chainType == ChainType.FIL)
                                {
                                    if (walletAddress.startsWith("f1"))
                                    {
                                        walletInfo.setTransferType(CoinType.FILECOIN_F1);
                                    } else if (walletAddress.startsWith("t1"))
                                    {
                                        walletInfo.setTransferType(CoinType.FILECOIN_T1);
                                    } else if (walletAddress.startsWith("f3"))
                                    {
                                        walletInfo.setTransferType(CoinType.FILECOIN_F3);
                                    } else if (walletAddress.startsWith("t3"))
                                    {
                                        walletInfo.setTransferType(CoinType.FILECOIN_T3);
                                    }
                                }

                                // 处理Filecoin兼容性
                                if (chainType == ChainType.FIL
                                        && walletFileInfo.getWalletProof() == WalletImportType.PRIVATE_KEY)
                                {
                                    if (walletFileInfo.getTransferType() == CoinType.FILECOIN_F3
                                            || walletFileInfo.getTransferType() == CoinType.FILECOIN_T3)
                                    {
                                        walletInfo.setProtocol(null);
                                        walletInfo.setHdWalletAddressPath(null);
                                    }
                                }

                                walletList.add(walletInfo);
                            }

                            try
                            {
                                // The map key is resolved again from the folder name; if that
                                // lookup throws, the partial map is returned with
                                // WALLET_FILE_CONTENT_ERROR instead of SUCCESS.
                                groupsMap.put(ChainType.getEnumByName(chainName), walletList);

                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                Logger.logInfo(chainName + " 钱包中的账户解析异常!!!");
                                resultCode = ResultCode.WALLET_FILE_CONTENT_ERROR;

                                callback.onResult(resultCode, groupsMap);
                                return;
                            }
                        }
                    }

                } else
                {
                    // With no chain folders at all, the listing still succeeds with an empty map.
                    Logger.logInfo("未发现钱包数据...");
                }

                resultCode = ResultCode.SUCCESS;
                callback.onResult(resultCode, groupsMap);
                return;
            }

            case 1:
            case 2:
                // USB reads are serialised on the WalletFileUtils class lock, which other code can
                // share. The lock covers the call to readWalletInfo; the result lambda passes the
                // code and wallet map, with the source type, device name and asset flag, to
                // processUsbWalletsInfo, which answers the callback.
                synchronized (WalletFileUtils.class)
                {
                    try
                    {
                        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

                        usbWalletManager.readWalletInfo((resultCode, walletMap) ->
                                WalletFileUtils.processUsbWalletsInfo(walletSourceType, callback, deviceName, availableAsset, context, resultCode, walletMap), true);

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Logger.logInfo("获取USB硬盘内钱包异常!!!");
                        callback.onResult(ResultCode.FAIL, null);
                    }
                }
                return;

            default:
                callback.onResult(ResultCode.PARAMS_ERROR, null);
        }
    }


    // 获取 USB 的 UUID（uuid.json）
    public void getUsbDeviceInfo(Context context, final ResultCallback<String> callback)
    {
        // No null check here: the UsbWalletManager reads the identifier itself and answers through
        // the callback.
        UsbWalletManager usbDiskWalletManager = UsbWalletManager.getInstance(context);
        usbDiskWalletManager.readUuid(callback);
    }


    // 获取 USB 的序列号，优先使用缓存值
    public void getUsbUuid(Context context, final ResultCallback<String> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        // The serial number is cached on the shared UsbWalletManager (UsbOpenCallback also sets it
        // on open), and the device is queried only while the cache is empty. An empty answer is therefore retried on the next call.
        if (TextUtils.isEmpty(usbWalletManager.serialNumber))
        {
            usbWalletManager.serialNumber = usbWalletManager.usbDevice.getSerialNumber();
        }

        // An empty serial number after the optional device query gives FAIL with null data; a
        // non-empty one is returned and stays on the manager.
        if (TextUtils.isEmpty(usbWalletManager.serialNumber))
        {
            callback.onResult(ResultCode.FAIL, null);
        } else
        {
            callback.onResult(ResultCode.SUCCESS, usbWalletManager.serialNumber);
        }
    }


    // 获取 USB 空间
    public void getUsbSpace(Context context, ResultCallback<Long> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        try
        {
            // The USB wallet map is read with the flag false and converted to the Long result by
            // handleCreateTime; only exceptions thrown while making the request are mapped to FAIL
            // here.
            usbWalletManager.readWalletInfo(new ResultCallback<Map<String, UsbWalletInfo>>()
            {
                @Override
                public void onResult(ResultCode resultCode, Map<String, UsbWalletInfo> handle)
                {
                    UsbWalletManager.handleCreateTime(resultCallback, resultCode, handle);
                }
            }, false);

        } catch (Exception e)
        {
            e.printStackTrace();
            resultCallback.onResult(ResultCode.FAIL, null);
        }
    }


    // 保存 UUID 到 USB
    public void saveUuid(Context context, String uuid, ResultCallback<Boolean> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        JSONObject uuidJson = new JSONObject();
        // The identifier is stored on the USB disk as a one-field JSON object in uuid.json, for
        // example {"uuid":"abc"}; the callback reflects only the write result.
        uuidJson.put("uuid", uuid);

        if (usbWalletManager.writeFile("uuid.json", uuidJson.toString()))
        {
            resultCallback.onResult(ResultCode.SUCCESS, true);
        } else
        {
            resultCallback.onResult(ResultCode.FAIL, false);
        }
    }


    // 获取硬件钱包备注信息
    public void getHardwareRemarks(Context context, final ResultCallback<HardwareWalletRemarks> resultCallback)
    {
        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);
        HardwareWalletRemarks walletRemarksInfo = null;
        ResultCode resultCode;

        try
        {
            // wallet_remarks.json on the USB disk holds the hardware wallet remarks; a missing or
            // empty file is reported as USB_DISK_WALLET_MARKS_FILE_NOT_EXISTS with null data.
            String walletRemarks = usbWalletManager.readFile("wallet_remarks.json");

            Logger.logMessage("获取钱包备注信息成功 - " + walletRemarks);

            if (TextUtils.isEmpty(walletRemarks))
            {
                resultCode = ResultCode.USB_DISK_WALLET_MARKS_FILE_NOT_EXISTS;
            } else
            {
                // 备注存在
                JSONObject walletRemarksJson = JSON.parseObject(walletRemarks);
                walletRemarksInfo = new HardwareWalletRemarks();
                // Only walletName is copied from the JSON; other fields in the file are ignored.
                // Malformed JSON throws into the catch below and becomes FAIL.
                walletRemarksInfo.setWalletName(walletRemarksJson.getString("walletName"));

                resultCode = ResultCode.SUCCESS;
            }

        } catch (Exception e)
        {
            Logger.logError("获取UUID发生异常!!!");
            e.printStackTrace();
            resultCode = ResultCode.FAIL;
        }
        // One callback call follows every path; the remarks object is non-null only on SUCCESS.
        resultCallback.onResult(resultCode, walletRemarksInfo);
    }


    // 是否插入了 USB 设备
    public boolean hasUsbDisk(Context context)
    {
        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        boolean found = false;
        try
        {
            DeviceList listUsbDeviceResult = usbWalletManager.listUsbDevices();
            // The result is true only when a device list exists and is non-empty; exceptions are
            // swallowed and give false, so no device and a failed scan look the same to the
            // caller.
            if (listUsbDeviceResult != null && listUsbDeviceResult.size() > 0)
            {
                // [发现设备]
                found = true;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return found;
    }


    // 获取U盘内缓存Filecoin F3私钥
    public void getUsbF3PrivateKey(Context context, String address, final ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        try
        {
            // The FIL f3 keys sit in a separate USB file. Each outcome passes through
            // dispatchFilecoinF3Key: an empty file as USB_DISK_WALLET_NOT_INIT, a parse failure as
            // WALLET_FILE_CONTENT_ERROR, and a read failure as FAIL.
            String walletFileContent = usbWalletManager.readFile("wallet_filecoin_f3_private_key.json");
            ResultCode resultCode;

            if (TextUtils.isEmpty(walletFileContent))
            {
                Logger.logInfo("硬件钱包文件不存在或者为空");
                resultCode = ResultCode.USB_DISK_WALLET_NOT_INIT;
            } else
            {
                try
                {
                    UsbWalletInfo targetHandler = JSON.parseObject(walletFileContent, UsbWalletInfo.class);
                    // Returning here keeps a parsed success from also reaching the shared dispatch
                    // below.
                    dispatchFilecoinF3Key(address, resultCallback, ResultCode.SUCCESS, targetHandler);
                    return;

                } catch (Exception e)
                {
                    Logger.logInfo("硬件钱包格式错误");
                    e.printStackTrace();
                    resultCode = ResultCode.WALLET_FILE_CONTENT_ERROR;
                }
            }

            dispatchFilecoinF3Key(address, resultCallback, resultCode, null);

        } catch (Exception e)
        {
            e.printStackTrace();
            dispatchFilecoinF3Key(address, resultCallback, ResultCode.FAIL, null);
        }
    }


    // 获取 USB 上的助记词钱包信息
    public void getUsbMnemonicWallet(Context context, ResultCallback<UsbWalletInfo> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        usbWalletManager.readWalletInfo(new ResultCallback<Map<String, UsbWalletInfo>>()
        {
            @Override
            public void onResult(ResultCode resultCode, Map<String, UsbWalletInfo> handle)
            {
                // 序号 0 的结果码表示读取成功
                if (resultCode.ordinal() == 0)
                {
                    // The wallet map is keyed by kind and only the mnemonic entry is wanted; its
                    // absence after a successful read is reported as USB_DISK_WALLET_NOT_INIT.
                    UsbWalletInfo targetHandler = handle.get("mnemonic");

                    if (targetHandler != null)
                    {
                        resultCallback.onResult(ResultCode.SUCCESS, targetHandler);
                        return;
                    }

                    resultCode = ResultCode.USB_DISK_WALLET_NOT_INIT;
                }

                resultCallback.onResult(resultCode, null);
            }
        }, false);
    }


    // 获取硬件钱包助记词
    public void getUsbMnemonic(Context context, String address, ResultCallback<String> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // The adapter turns the UsbWalletInfo from getUsbMnemonicWallet into the mnemonic string
        // for the given address; it is declared with the raw type and passed where a callback of
        // UsbWalletInfo is expected.
        ResultCallback callback = new ResultCallback<UsbWalletInfo>()
        {
            @Override
            public void onResult(ResultCode resultCode, UsbWalletInfo witness)
            {
                if (resultCode == ResultCode.SUCCESS)
                {
                    // The mnemonic is looked up per address; an empty or missing one is reported
                    // as PARAMS_ERROR, while earlier failures keep their own code.
                    String mnemonic = witness.getMnemonic(address);

                    if (!TextUtils.isEmpty(mnemonic))
                    {
                        resultCallback.onResult(ResultCode.SUCCESS, mnemonic);
                    } else
                    {
                        resultCallback.onResult(ResultCode.PARAMS_ERROR, null);
                    }

                } else
                {
                    resultCallback.onResult(resultCode, null);
                }
            }
        };

        getUsbMnemonicWallet(context, callback);
    }


    // 判断 USB 上是否有钱包文件
    public void hasWalletFile(Context context, ResultCallback<Boolean> callback)
    {
        if (hasNullArg(context, callback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        ResultCode resultCode;
        Boolean resultData;

        // Only wallet.json is checked, and only for non-empty content; bak.json and the f3 key
        // file are not considered.
        String walletFile = usbWalletManager.readFile("wallet.json");

        if (TextUtils.isEmpty(walletFile))
        {
            resultCode = ResultCode.FAIL;
            resultData = false;
        } else
        {
            resultCode = ResultCode.SUCCESS;
            resultData = true;
        }

        callback.onResult(resultCode, resultData);
    }


    // 删除 USB 上的所有钱包文件
    public void clearAllWallets(Context context, ResultCallback<Boolean> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        UsbWalletManager usbWalletManager = UsbWalletManager.getInstance(context);

        try
        {
            // 需要删除的钱包文件名
            ArrayList<String> deleteFileNames = new ArrayList<>();
            // These five files cover the main wallet, its backup, the f3 key file with its backup,
            // and the USB identifier. deleteFile results are not checked, so SUCCESS means no
            // exception was thrown rather than that every file was removed.
            deleteFileNames.add("wallet.json");
            deleteFileNames.add("bak.json");
            deleteFileNames.add("wallet_filecoin_f3_private_key.json");
            deleteFileNames.add("bak_filecoin_f3_private_key.json");
            deleteFileNames.add("uuid.json");

            for (String deleteFileName : deleteFileNames)
            {
                usbWalletManager.usbDevice.deleteFile(deleteFileName);
            }

            resultCallback.onResult(ResultCode.SUCCESS, true);

        } catch (Exception e)
        {
            e.printStackTrace();
            resultCallback.onResult(ResultCode.FAIL, false);
        }
    }


    // 删除钱包文件及其备注
    public void deleteWalletRemarks(Context context, WalletInfo walletInfo, final ResultCallback<Boolean> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        String walletAddress = walletInfo.getAddress();
        WalletSourceType storageSaveType = walletInfo.getStorageSaveType();
        ChainType chain = walletInfo.getChain();

        ResultCode resultCode;
        Boolean resultData;

        // Deleting the wallet file decides the result; the remark entry is removed only after that
        // and its outcome is just logged, so a leftover remark does not turn success into failure.
        if (WalletFileUtils.deleteWallet(context, storageSaveType, chain, walletAddress))
        {
            Logger.logInfo(WalletUtils.deleteWalletRemarks(context, chain, walletAddress) ? "钱包备注删除成功..."
                    : "钱包备注删除失败!!!");
            resultData = true;
            resultCode = ResultCode.SUCCESS;
        } else
        {
            resultData = false;
            resultCode = ResultCode.FAIL;
        }

        resultCallback.onResult(resultCode, resultData);
    }


    // 修改钱包密码：先备份原文件，写入新文件并校验，失败时用备份恢复
    public void changeWalletPassword(Context context, WalletInfo walletInfo, String oldPassword, String newPassword, String passwordTips, String walletName, ResultCallback<WalletInfo> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        String walletAddress = walletInfo.getAddress();
        WalletSourceType storageSaveType = walletInfo.getStorageSaveType();
        ChainType chain = walletInfo.getChain();
        // All file steps below use the wallet's own storage type together with this path.
        String walletFilePath = WalletFileUtils.getWalletFilePath(context, storageSaveType, chain, walletAddress);
        ResultCode resultCode;

        // A missing file gives WALLET_FILE_NOT_EXISTS; this and the other failures found before
        // the remark lookup report through the final callback with null data and leave files
        // untouched.
        if (!WalletFileUtils.fileExists(context, storageSaveType, walletFilePath))
        {
            resultCode = ResultCode.WALLET_FILE_NOT_EXISTS;
        } else
        {
            WalletFileInfo walletFileInfo = WalletFileUtils.parseWalletFile(WalletFileUtils.readFileContent(context, storageSaveType, walletFilePath));
            if (walletFileInfo == null)
            {
                resultCode = ResultCode.WALLET_FILE_CONTENT_ERROR;
            } else
            {
                // Decrypting the stored proof with the old password both checks that password and
                // yields the plaintext to re-encrypt; an empty result means
                // WALLET_FILE_PASSWORD_ERROR.
                String walletProof = WalletUtils.decryptWalletProof(oldPassword, walletFileInfo.getEncWalletProofContent());
                if (TextUtils.isEmpty(walletProof))
                {
                    Logger.logInfo("密码不正确!!!");
                    resultCode = ResultCode.WALLET_FILE_PASSWORD_ERROR;
                } else
                {
                    // The same proof is encrypted under the new password; only the in-memory file
                    // object changes at this point.
                    String encWalletProof = WalletUtils.encryptWalletProof(newPassword, walletProof);
                    if (TextUtils.isEmpty(encWalletProof))
                    {
                        resultCode = ResultCode.WALLET_FILE_ENCRYPT_FAIL;
                    } else
                    {
                        walletFileInfo.setEncWalletProofContent(encWalletProof);
                        // Remarks must exist: the wallet's name and tip are copied from them into
                        // walletInfo, and without them the change ends with FAIL before any file
                        // is touched.
                        WalletRemarksInfo walletRemarksInfo = WalletUtils.getWalletRemarks(context, chain, walletAddress);
                        if (walletRemarksInfo != null)
                        {
                            walletInfo.setPasswordTips(walletRemarksInfo.getPasswordTips());
                            walletInfo.setWalletName(walletRemarksInfo.getName());
                            // The new file content is captured now, before the backup and deletion
                            // steps, and is written unchanged later.
                            JSON json = walletFileInfo.toJSON();

                            // 备份原钱包文件
                            boolean backedUp;
                            // The backup needs an existing wallet, a backup folder created on
                            // demand, readable content and a successful write under the backup
                            // file name; failing any step leaves backedUp false and the change
                            // fails without touching the wallet.
                            if (!WalletFileUtils.walletExists(context, storageSaveType, chain, walletAddress))
                            {
                                Logger.logInfo("钱包文件不存在，无法备份!!!");
                                backedUp = false;
                            } else
                            {
                                String backupFolderPath = WalletFileUtils.getBackupFolderPath(context, storageSaveType, chain);
                                boolean folderReady = true;
                                if (!new File(backupFolderPath).exists())
                                {
                                    Logger.logInfo("备份文件夹不存在，正在创建备份文件夹...");
                                    if (!new File(backupFolderPath).mkdirs())
                                    {
                                        Logger.logInfo("备份文件夹创建失败，无法备份!!!");
                                        folderReady = false;
                                    } else
                                    {
                                        Logger.logInfo("备份文件夹创建成功...");
                                    }
                                }

                                if (!folderReady)
                                {
                                    backedUp = false;
                                } else
                                {
                                    String walletFileContent = WalletFileUtils.readFileContent(context, storageSaveType,
                                            WalletFileUtils.getWalletFilePath(context, storageSaveType, chain, walletAddress));
                                    if (walletFileContent == null)
                                    {
                                        Logger.logInfo("读取钱包文件返回内容为空，无法备份!!!");
                                        backedUp = false;
                                    } else if (WalletUtils.writeStringToFile(backupFolderPath, WalletFileUtils.getBackupFileName(walletAddress), walletFileContent))
                                    {
                                        Logger.logInfo("创建备份文件成功...");
                                        backedUp = true;
                                    } else
                                    {
                                        Logger.logInfo("创建备份文件并写入时失败，无法备份!!!");
                                        backedUp = false;
                                    }
                                }
                            }

                            String message;
                            ResultCode changeResultCode;
                            Boolean changeResult;
                            if (!backedUp)
                            {
                                Logger.logInfo("创建备份文件不成功，更新钱包文件失败!!!");
                                changeResultCode = ResultCode.FAIL;
                            } else
                            {
                                Logger.logInfo("创建备份文件成功...");
                                // The old password is checked against the wallet file again before
                                // anything is deleted; on failure the fresh backup is removed and
                                // WALLET_FILE_PASSWORD_ERROR is reported.
                                if (!WalletFileUtils.verifyPassword(context, storageSaveType, chain, walletAddress, oldPassword))
                                {
                                    Logger.logInfo("备份文件校验密码不成功，更新钱包文件失败!!!");
                                    Logger.logInfo("删除备份钱包结果 = "
                                            + WalletFileUtils.deleteFile(context, storageSaveType,
                                            WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress)));
                                    changeResultCode = ResultCode.WALLET_FILE_PASSWORD_ERROR;
                                } else
                                {
                                    Logger.logInfo("备份文件校验成功...");
                                    // If the original cannot be deleted, the backup is removed and
                                    // the change fails with FAIL, the original file still in
                                    // place.
                                    if (!WalletFileUtils.deleteWallet(context, storageSaveType, chain, walletAddress))
                                    {
                                        Logger.logInfo("删除原钱包不成功，更新钱包文件失败!!!");
                                        message = "删除备份钱包结果 = " + WalletFileUtils.deleteFile(context,
                                                storageSaveType, WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress));
                                    } else
                                    {
                                        Logger.logInfo("删除原钱包成功...");
                                        // The new content is written and then verified with the
                                        // new password. Only when both succeed is the backup
                                        // deleted and SUCCESS passed to
                                        // ChainWallet.finishPasswordChange, which also receives
                                        // the new tips and name for the final update and callback.
                                        if (WalletFileUtils.writeWalletFile(context, storageSaveType, chain, walletAddress, json.toJSONString()))
                                        {
                                            Logger.logInfo("创建新钱包成功...");
                                            if (WalletFileUtils.verifyPassword(context, storageSaveType, chain, walletAddress, newPassword))
                                            {
                                                Logger.logInfo("新钱包校验成功...");
                                                Logger.logInfo("删除备份钱包结果 = "
                                                        + WalletFileUtils.deleteFile(context, storageSaveType,
                                                        WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress)));
                                                changeResultCode = ResultCode.SUCCESS;
                                                changeResult = Boolean.TRUE;
                                                ChainWallet.finishPasswordChange(context, chain, walletAddress, passwordTips, walletName, resultCallback, walletInfo, changeResultCode, changeResult);
                                                return;
                                            }
                                            Logger.logInfo("新钱包校验失败!!!");
                                            // A written file that fails verification is deleted so
                                            // the restore below can put the backup in its place.
                                            WalletFileUtils.deleteWallet(context, storageSaveType, chain, walletAddress);
                                        } else
                                        {
                                            Logger.logInfo("创建新钱包失败!!!");
                                        }

                                        // 使用备份钱包恢复为正式文件
                                        Logger.logInfo("使用备份钱包恢复...");
                                        Logger.logInfo("执行恢复程序 - 恢复备份钱包为正式文件");
                                        // Restore deletes any remaining wallet file, requires the
                                        // backup to exist, and writes its content back as the
                                        // wallet file. Only a successful restore deletes the
                                        // backup; otherwise the backup file is kept.
                                        boolean restored = false;
                                        if (WalletFileUtils.walletExists(context, storageSaveType, chain, walletAddress)
                                                && !WalletFileUtils.deleteWallet(context, storageSaveType, chain, walletAddress))
                                        {
                                            Logger.logInfo("原钱包无法删除，恢复之前的备份钱包为正式文件失败!!!");
                                        } else if (!WalletFileUtils.fileExists(context, storageSaveType,
                                                WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress)))
                                        {
                                            Logger.logInfo("备份文件不存在");
                                        } else if (WalletFileUtils.writeWalletFile(context, storageSaveType, chain, walletAddress,
                                                WalletFileUtils.readFileContent(context, WalletSourceType.LOCAL,
                                                        WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress))))
                                        {
                                            Logger.logInfo("恢复之前的备份钱包为正式文件成功");
                                            restored = true;
                                        } else
                                        {
                                            Logger.logInfo("恢复之前的备份钱包为正式文件失败");
                                        }

                                        if (restored)
                                        {
                                            Logger.logInfo("删除备份钱包结果 = "
                                                    + WalletFileUtils.deleteFile(context, storageSaveType,
                                                    WalletFileUtils.getBackupFilePath(context, storageSaveType, chain, walletAddress)));
                                            message = "创建新钱包不成功，恢复之前的备份钱包为正式文件，更新钱包文件失败!!!";
                                        } else
                                        {
                                            message = "备份钱包恢复失败!!!";
                                        }
                                    }
                                    Logger.logInfo(message);
                                    changeResultCode = ResultCode.FAIL;
                                }
                            }
                            // All failures after the remark lookup end here: finishPasswordChange
                            // receives false and the failure code, so the caller's callback is
                            // answered through it rather than directly.
                            changeResult = Boolean.FALSE;
                            ChainWallet.finishPasswordChange(context, chain, walletAddress, passwordTips, walletName, resultCallback, walletInfo, changeResultCode, changeResult);
                            return;
                        }
                        Logger.logInfo("钱包备注信息不存在!!!");
                        resultCode = ResultCode.FAIL;
                    }
                }
            }
        }

        // Failures found before any file work reach the caller directly with null data.
        resultCallback.onResult(resultCode, null);
    }


    // 生成助记词并拆分，同时生成各链的观察地址
    public Map<String, Object> generateSplitMnemonic(Context context, Integer restorePiecesNeed, Integer splitPiecesCount)
    {
        // This method returns its result instead of using a callback; a null argument or any
        // exception gives null.
        if (hasNullArg(context, restorePiecesNeed, splitPiecesCount))
        {
            return null;
        }

        UsbWalletManager.getInstance(context);
        int piecesNeed = restorePiecesNeed;
        int piecesCount = splitPiecesCount;

        try
        {
            HashMap<String, Object> resultMap = new HashMap<>();
            // The mnemonic itself is not returned: the map holds only its MD5 under mnemonicMD5,
            // its shares under mnemonicSplitArray, and the derived wallets under observerAddress.
            // verifyUsbPieces later checks every combination of restorePiecesNeed shares against
            // this MD5.
            String mnemonic = WalletUtils.generateMnemonic(16);
            resultMap.put("mnemonicMD5", WalletUtils.md5(mnemonic));
            resultMap.put("mnemonicSplitArray", new SecretSharing().split(false, mnemonic, piecesNeed, piecesCount));
            // Wallets derived from the mnemonic for each chain are marked LOCAL_CREATED, stored as
            // EXTERNAL_COMPANY, and given one shared creation time in seconds.
            Map<ChainType, List<WalletInfo>> observerWallets = WalletUtils.createWalletsFromMnemonic(mnemonic);
            long createdTime = System.currentTimeMillis() / 1000L;

            for (Map.Entry<ChainType, List<WalletInfo>> entry : observerWallets.entrySet())
            {
                for (WalletInfo walletInfo : entry.getValue())
                {
                    walletInfo.setWalletCreatedType(WalletCreationMode.LOCAL_CREATED);
                    walletInfo.setStorageSaveType(WalletSourceType.EXTERNAL_COMPANY);
                    walletInfo.setCreatedTime(createdTime);
                }
            }

            resultMap.put("observerAddress", observerWallets);
            return resultMap;

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }


    // 创建 HD 钱包
    public void createHdWallet(Context context, WalletCreationMode walletCreationMode, WalletSourceType storageSaveType, ChainType chain, int pos, CoinDerivationPath derivationPath, String password, String walletName, String mnemonic, String passwordTips, final ResultCallback<WalletInfo> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // The protocol is fixed to BIP44 and no transfer type is set; the chain's wallet object
        // does the key work and answers the callback.
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletCreatedType(walletCreationMode);
        walletInfo.setStorageSaveType(storageSaveType);
        walletInfo.setChain(chain);
        walletInfo.setProtocol(DerivationStandard.BIP44);
        walletInfo.setHdWalletAddressPath(derivationPath);
        walletInfo.setChildAccountPos(pos);
        walletInfo.setWalletName(walletName);
        walletInfo.setPasswordTips(passwordTips);

        chain.getWallet().createWallet(context, walletInfo, password, mnemonic, resultCallback);
    }


    // 根据钱包传输Type类型创建钱包
    public void createWalletByTransferType(Context context, WalletCreationMode walletCreationMode, WalletSourceType storageSaveType, ChainType chain, DerivationStandard protocol, CoinType coinType, int pos, CoinDerivationPath derivationPath, String password, String walletName, String mnemonic, String passwordTips, final ResultCallback<WalletInfo> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // FILECOIN_F3 is refused before any object is built, with FAIL and null data; other coin
        // types go to the chain wallet along with the given protocol.
        if (coinType == CoinType.FILECOIN_F3)
        {
            Logger.logError("此接口暂不支持Filecoin F3地址生成");
            resultCallback.onResult(ResultCode.FAIL, null);
            return;
        }

        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletCreatedType(walletCreationMode);
        walletInfo.setStorageSaveType(storageSaveType);
        walletInfo.setChain(chain);
        walletInfo.setProtocol(protocol);
        walletInfo.setHdWalletAddressPath(derivationPath);
        walletInfo.setChildAccountPos(pos);
        walletInfo.setTransferType(coinType);
        walletInfo.setWalletName(walletName);
        walletInfo.setPasswordTips(passwordTips);

        chain.getWallet().createWallet(context, walletInfo, password, mnemonic, resultCallback);
    }


    // 创建钱包
    public void createWalletInfo(Context context, WalletInfo walletInfo, String password, String mnemonic, final ResultCallback<WalletInfo> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        // The caller supplies the whole WalletInfo, so its chain alone picks the wallet
        // implementation.
        walletInfo.getChain().getWallet().createWallet(context, walletInfo, password, mnemonic, resultCallback);
    }


    /**
     * Double-checked locking: the unsynchronised null test avoids locking after the first call,
     * and the second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static WalletManager getInstance()
    {
        if (instance == null)
        {
            synchronized (WalletManager.class)
            {
                if (instance == null)
                {
                    instance = new WalletManager();
                }
            }
        }
        return instance;
    }


    // 按地址取出 Filecoin F3 私钥并回调
    public static void dispatchFilecoinF3Key(String address, ResultCallback resultCallback, ResultCode resultCode, UsbWalletInfo usbWalletInfo)
    {
        // On SUCCESS, usbWalletInfo must be non-null; the key is looked up by address, and an
        // empty lookup is reported as PARAMS_ERROR. Other codes are forwarded with null data.
        if (resultCode == ResultCode.SUCCESS)
        {
            String filecoinF3PrivateKey = usbWalletInfo.getFilecoinF3PrivateKey(address);
            if (!TextUtils.isEmpty(filecoinF3PrivateKey))
            {
                resultCallback.onResult(ResultCode.SUCCESS, filecoinF3PrivateKey);
                return;
            }
            resultCallback.onResult(ResultCode.PARAMS_ERROR, null);
        } else
        {
            resultCallback.onResult(resultCode, null);
        }
    }


    // 将本地 FIL 钱包的 T1 地址迁移为 F1 地址，并同步迁移备注
    public void migrateT1ToF1(Context context, ResultCallback<Boolean> resultCallback)
    {
        if (hasNullArg(context, resultCallback))
        {
            return;
        }

        Map<ChainType, List<WalletInfo>> walletGroups = new HashMap<>();

        String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + WalletStorageFolder.NORMAL.getName() + File.separator;

        File[] chains = new File(rootPath).listFiles();

        boolean result = false;
        String message;
        ResultCode resultCode;

        if (chains != null && chains.length > 0)
        {
            for (File chain : chains)
            {
                // Only folders whose name resolves to the FIL chain are scanned; other chains are
                // untouched.
                if (ChainType.getEnumByName(chain.getName()) == ChainType.FIL)
                {
                    List<WalletInfo> walletList = new ArrayList<>();
                    File[] wallets = chain.listFiles();

                    if (wallets != null)
                    {
                        for (File wallet : wallets)
                        {
                            String walletAddress = wallet.getName().replace(".json", "");

                            // Each t1 file is copied under the name with its first t1 replaced by
                            // f1, so t1abc becomes f1abc; the original file is not deleted here.
                            // The first failed copy stops the migration with FAIL, after earlier
                            // copies have already been made.
                            if (walletAddress.startsWith("t1")
                                    && WalletUtils.copyWalletFile(wallet.getAbsolutePath(), walletAddress.replaceFirst("t1", "f1")) == null)
                            {
                                message = "修改T1钱包为F1钱包失败!!!";
                                Logger.logError(message);

                                resultCode = ResultCode.FAIL;
                                resultCallback.onResult(resultCode, null);
                                return;
                            }
                        }
                    }
                }
            }

            // 备注信息迁移
            String remarksContent = context.getSharedPreferences("TJSJ_WALLET_SDK", Context.MODE_PRIVATE).getString("walletRemarks", "");

            if (!TextUtils.isEmpty(remarksContent))
            {
                try
                {
                    JSONObject remarksJson = JSON.parseObject(remarksContent);

                    // 新 Key：FIL - f1 地址；值：原备注
                    JSONObject newRemarks = new JSONObject();

                    for (Map.Entry<String, Object> entry : remarksJson.entrySet())
                    {
                        String key = entry.getKey();

                        WalletRemarksInfo markInfo = JSON.toJavaObject((JSONObject) entry.getValue(), WalletRemarksInfo.class);

                        // Remark keys have the form chain - address, split on space-dash-space; a
                        // key without that separator makes index 1 throw, which the catch below
                        // turns into a failed migration.
                        String[] markStringArray = key.split(" - ");
                        String oldWalletAddress = markStringArray[1];
                        String oldChainName = markStringArray[0];

                        // Only FIL keys whose address starts with t1 are renamed; every other
                        // entry keeps its key, so the rebuilt object holds each remark once.
                        if (oldChainName.equals("FIL") && oldWalletAddress.startsWith("t1"))
                        {
                            key = WalletUtils.buildRemarkKey(ChainType.FIL, oldWalletAddress.replaceFirst("t1", "f1"));
                        }

                        newRemarks.put(key, markInfo);
                    }

                    // The rebuilt remarks replace the stored value; result becomes true only when
                    // this write succeeds.
                    result = SpUtils.putString(context, "walletRemarks", newRemarks.toString());

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Remarks are required for success: with none stored, or any failure rebuilding them,
            // the method reports FAIL even though the wallet files were already copied.
            if (!result)
            {
                message = "修改T1钱包备注为F1钱包备注失败!!!";
                Logger.logError(message);

                resultCode = ResultCode.FAIL;
                resultCallback.onResult(resultCode, null);
                return;
            }
        } else
        {
            // No chain folders means nothing to migrate, which counts as SUCCESS.
            Logger.logInfo("未发现钱包数据...");
        }

        resultCode = ResultCode.SUCCESS;
        resultCallback.onResult(resultCode, null);
    }


    // 任一参数为 null 时记录日志并返回 true
    public final boolean hasNullArg(Object... args)
    {
        // The first null argument returns true after logging; an empty argument list returns
        // false. Callers that get true return at once without calling their callback, so the
        // caller hears nothing for a null context.
        if (args.length > 0)
        {
            for (Object arg : args)
            {
                if (arg == null)
                {
                    Logger.logError("传入的参数为null!!!");
                    return true;
                }
            }
        }
        return false;
    }
}
