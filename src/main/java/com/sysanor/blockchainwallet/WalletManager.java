/*
 * Offers one entry point for the app's wallet work, covering software wallets on several chains
 * and wallets kept on USB disks. Most methods first reject a null context or listener. They then
 * hand the call to the chain's own wallet object (from ChainType.getWallet()), to file and remark
 * helpers, or to the UsbDiskManager obtained for the given context. Results come back through
 * ResultCallback with a ResultCode, and a few simple checks return directly. Signing always
 * fetches the private key through getWalletProof first, then writes the wallet address into the
 * caller's params as from and signs; company signing first rebuilds a mnemonic from K encrypted
 * shares read off USB disks.
 */
package com.sysanor.blockchainwallet;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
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
import com.sysanor.blockchainwallet.usb.IUsbAttachListener;
import com.sysanor.blockchainwallet.usb.UsbDiskManager;
import com.sysanor.blockchainwallet.util.AESUtils;
import com.sysanor.blockchainwallet.util.KeystoreUtils;
import com.sysanor.blockchainwallet.util.LogUtils;
import com.sysanor.blockchainwallet.util.WalletFileUtils;
import com.sysanor.blockchainwallet.util.WalletRemarksUtils;
import com.sysanor.blockchainwallet.util.secretshare.SecretShare;
import app.wallet.chain.callback.ResultCallback;

import java.util.List;
import java.util.Map;

/**
 * 钱包管理类
 */
public class WalletManager {

    /**
     * Built lazily; volatile so the double-checked lock in getInstance gives other threads a fully
     * constructed object and never a half-built one.
     */
    private volatile static WalletManager instance;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating their own manager.
     */
    public static WalletManager getInstance() {
        if (instance == null) {
            synchronized (WalletManager.class) {
                if (instance == null) {
                    instance = new WalletManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private WalletManager() {
    }

    /**
     * Returns true and logs as soon as any argument is null; a null or empty varargs array counts
     * as nothing null, so isNull() is false while isNull(ctx, null) is true. Callers then return
     * without calling the listener, so a caller passing a null listener gets no answer at all.
     */
    private boolean isNull(Object... objs) {
        if (objs != null && objs.length > 0) {
            for (Object obj : objs) {
                if (obj == null) {
                    LogUtils.e("传入的参数为null!!!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建钱包
     *
     * @param context              该页面的context
     * @param walletCreatedType    钱包创建方式
     * @param storageSaveType      钱包存储保存方式
     * @param chain                区块链平台
     * @param childAccountPos      第几个子账户
     * @param hdWalletAddressPath  钱包地址助记词路径
     * @param walletPassword       钱包密码
     * @param walletName           钱包名称
     * @param mnemonicAndPasswords 钱包助记词以及密码
     * @param passwordTips         密码提示
     * @param listener             创建钱包结果监听器
     */
    public void createWallet(Context context, WalletCreationMode walletCreatedType,
                             WalletSourceType storageSaveType, ChainType chain,
                             int childAccountPos, CoinDerivationPath hdWalletAddressPath,
                             String walletPassword, String walletName, String mnemonicAndPasswords,
                             String passwordTips, ResultCallback<WalletInfo> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // This overload always fixes the derivation standard to BIP44 and leaves the transfer type
        // unset; the chain's wallet then does key generation and storage and reports through
        // listener.
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletCreatedType(walletCreatedType);
        walletInfo.setStorageSaveType(storageSaveType);
        walletInfo.setChain(chain);
        walletInfo.setProtocol(DerivationStandard.BIP44);
        walletInfo.setHdWalletAddressPath(hdWalletAddressPath);
        walletInfo.setChildAccountPos(childAccountPos);
        walletInfo.setWalletName(walletName);
        walletInfo.setPasswordTips(passwordTips);
        // chain is not null-checked, so a null chain throws NullPointerException here and the
        // listener is never called.
        chain.getWallet().create(context, walletInfo, walletPassword, mnemonicAndPasswords, listener);
    }

    /**
     * 创建钱包（可指定协议与转账类型）
     *
     * @param context              该页面的context
     * @param walletCreatedType    钱包创建方式
     * @param storageSaveType      钱包存储保存方式
     * @param chain                区块链平台
     * @param protocol             协议
     * @param transferType         转账类型（不支持FILECOIN_F3）
     * @param childAccountPos      第几个子账户
     * @param hdWalletAddressPath  钱包地址助记词路径
     * @param walletPassword       钱包密码
     * @param walletName           钱包名称
     * @param mnemonicAndPasswords 钱包助记词以及密码
     * @param passwordTips         密码提示
     * @param listener             创建钱包结果监听器
     */
    public void createWallet(Context context, WalletCreationMode walletCreatedType,
                             WalletSourceType storageSaveType, ChainType chain, DerivationStandard protocol,
                             CoinType transferType, int childAccountPos, CoinDerivationPath hdWalletAddressPath,
                             String walletPassword, String walletName, String mnemonicAndPasswords,
                             String passwordTips, ResultCallback<WalletInfo> listener) {
        if (isNull(context, listener)) {
            return;
        }
        if (transferType == CoinType.FILECOIN_F3) {
            //此接口不支持FILECOIN_F3类型，直接告知调用者失败
            LogUtils.e("此接口暂不支持Filecoin F3地址生成");
            listener.onResult(ResultCode.FAIL, null);
            return;
        }
        // Unlike the first overload, protocol and transferType come from the caller, so any
        // derivation standard and any transfer type other than FILECOIN_F3 can be used.
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletCreatedType(walletCreatedType);
        walletInfo.setStorageSaveType(storageSaveType);
        walletInfo.setChain(chain);
        walletInfo.setProtocol(protocol);
        walletInfo.setHdWalletAddressPath(hdWalletAddressPath);
        walletInfo.setChildAccountPos(childAccountPos);
        walletInfo.setTransferType(transferType);
        walletInfo.setWalletName(walletName);
        walletInfo.setPasswordTips(passwordTips);
        chain.getWallet().create(context, walletInfo, walletPassword, mnemonicAndPasswords, listener);
    }

    /**
     * 使用已构造的钱包对象创建钱包
     *
     * @param context              上下文
     * @param walletInfo           钱包对象
     * @param walletPassword       钱包密码
     * @param mnemonicAndPasswords 用户助记词
     * @param listener             结果监听器
     */
    public void createWallet(Context context, WalletInfo walletInfo, String walletPassword,
                             String mnemonicAndPasswords, ResultCallback<WalletInfo> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // The chain is read from the prepared walletInfo, so it must already be set; every other
        // field is passed through as the caller built it.
        walletInfo.getChain().getWallet().create(context, walletInfo,
                walletPassword, mnemonicAndPasswords, listener);
    }

    /**
     * 生成单个随机私钥
     *
     * @param chain        对应的链
     * @param transferType 转账类型
     * @return privateKey 随机生成的私钥
     */
    public String createPrivateKey(ChainType chain, CoinType transferType) {
        // Only chain and transfer type are filled in, and the chain wallet uses them to produce
        // the key. The call is synchronous and has no null guard, so a null chain throws.
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setChain(chain);
        walletInfo.setTransferType(transferType);
        return chain.getWallet().createPrivateKey(walletInfo);
    }

    /**
     * 删除钱包
     *
     * @param context        该页面的context
     * @param walletInfo     钱包基本信息
     * @param walletPassword 钱包密码
     * @param listener       删除钱包结果监听器
     */
    public void deleteWallet(Context context, WalletInfo walletInfo,
                             String walletPassword, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Password checks and removal are left to the chain wallet; this method only guards and
        // forwards.
        walletInfo.getChain().getWallet().deleteWallet(context, walletInfo,
                walletPassword, listener);
    }

    /**
     * 修改钱包密码
     *
     * @param context          该页面的context
     * @param walletInfo       钱包基本信息
     * @param oldWalletPassword 旧钱包密码
     * @param newWalletPassword 新钱包密码
     * @param newPasswordTips  新密码提示
     * @param oldPasswordTips  旧密码提示
     * @param listener         修改密码结果监听器
     */
    public void changeWalletPassword(Context context, WalletInfo walletInfo,
                                     String oldWalletPassword, String newWalletPassword, String newPasswordTips, String oldPasswordTips,
                                     ResultCallback<WalletInfo> listener) {
        if (isNull(context, listener)) {
            return;
        }
        walletInfo.getChain().getWallet().changeWalletPassword(context, walletInfo,
                oldWalletPassword, newWalletPassword, newPasswordTips, oldPasswordTips, listener);
    }

    /**
     * 获取钱包列表
     *
     * @param context           该页面的context
     * @param storageSaveType   钱包存储保存方式（本地、硬件）
     * @param walletProof       钱包凭证（硬件钱包使用）
     * @param returnMnemonicAes 返回的助记词是否加密
     * @param listener          获取钱包列表结果监听器
     */
    public void getWalletList(
            Context context, WalletSourceType storageSaveType, String walletProof,
            boolean returnMnemonicAes,
            ResultCallback<Map<ChainType, List<WalletInfo>>> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // LOCAL reads the app's own storage and ignores walletProof and returnMnemonicAes, while
        // both external kinds read from the USB disk and pass those through. Any other source
        // answers PARAMS_ERROR, and a null storageSaveType throws NullPointerException in the
        // switch.
        switch (storageSaveType) {
            case LOCAL:
                WalletFileUtils.getWalletListFromAppLocal(context, listener);
                break;
            case EXTERNAL:
            case EXTERNAL_COMPANY:
                WalletFileUtils.getWalletListFromUsbDisk(
                        context, storageSaveType, walletProof, returnMnemonicAes, listener);
                break;
            default:
                listener.onResult(ResultCode.PARAMS_ERROR, null);
                break;
        }
    }

    /**
     * 将本地Filecoin T1钱包重命名为F1钱包
     *
     * @param context  该页面的context
     * @param listener 结果监听器
     */
    public void renameFilecoinT1WalletToF1Wallet(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        WalletFileUtils.renameFilecoinT1WalletToF1Wallet(context, listener);
    }

    /**
     * 获取钱包助记词
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param walletPassword 钱包密码
     * @param listener       导出钱包凭证
     */
    public void getMnemonic(Context context, WalletInfo walletInfo, String walletPassword,
                            ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // getMnemonic, getPrivateKey and getKeystore differ only in the WalletImportType they ask
        // for; the chain wallet uses walletPassword and answers with the matching export text.
        walletInfo.getChain().getWallet().getWalletProof(
                context, WalletImportType.MNEMONIC, walletInfo, walletPassword, listener);
    }

    /**
     * 获取钱包私钥
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param walletPassword 钱包密码
     * @param listener       导出钱包凭证
     */
    public void getPrivateKey(Context context, WalletInfo walletInfo, String walletPassword,
                              ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        walletInfo.getChain().getWallet().getWalletProof(
                context, WalletImportType.PRIVATE_KEY, walletInfo, walletPassword, listener);
    }

    /**
     * 获取钱包keystore
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param walletPassword 钱包密码
     * @param listener       导出钱包凭证
     */
    public void getKeystore(Context context, WalletInfo walletInfo, String walletPassword,
                            ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        walletInfo.getChain().getWallet().getWalletProof(
                context, WalletImportType.KEYSTORE, walletInfo, walletPassword, listener);
    }

    /**
     * 授权或转账交易签名
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param walletPassword 钱包密码
     * @param params         交易参数集合，签名前会放入from（钱包地址）
     * @param listener       交易签名结果监听器
     */
    public void signTransaction(Context context, WalletInfo walletInfo,
                                String walletPassword, Map<String, Object> params,
                                ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Two steps: get the private key, then sign with it. On success, from is written into the
        // caller's params map, so the map must be mutable and stays changed afterwards. A failure
        // code from the key step is passed on with a null result, and no signing happens.
        walletInfo.getChain().getWallet().getWalletProof(
                context, WalletImportType.PRIVATE_KEY, walletInfo, walletPassword, (rc, result) -> {
                    if (rc == ResultCode.SUCCESS) {
                        params.put("from", walletInfo.getAddress());

                        walletInfo.getChain().getWallet().signTransaction(context, result, params, listener);
                    } else {
                        listener.onResult(rc, null);
                    }
                });
    }

    /**
     * 根据存在usbWalletInfo对象以及password的list对象，将其代表的几个盘中的数据解密后生成秘钥，用生成的秘钥进行交易签名
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param usbWalletInfos List对象中是由每个u盘中的数据（usbWalletInfo）以及该u盘对应的密码（password）两个属性组成
     * @param params         交易参数集合，签名前会放入from（钱包地址）
     * @param listener       交易签名结果监听器
     */
    public void signTransactionCompany(Context context, WalletInfo walletInfo, List<JSONObject> usbWalletInfos,
                                       Map<String, Object> params, ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Fails early when the list is empty, because element 0 supplies both the group UUID and
        // the threshold K.
        if (usbWalletInfos.isEmpty()) {
            LogUtils.e("硬件钱包信息列表为空!!!");
            listener.onResult(ResultCode.FAIL, null);
            return;
        }
        // The first entry sets the reference group UUID and K, the number of shares needed to
        // rebuild the secret.
        UsbWalletInfo uwInfo = (UsbWalletInfo) usbWalletInfos.get(0).get("usbWalletInfo");
        String uuid = uwInfo.getGroupUUID();
        int restorePiecesNeed_K = uwInfo.getRestorePiecesNeed();
        // For example, K = 3 with two entries fails here; with five entries only the first three
        // are read below and the other two are ignored.
        if (usbWalletInfos.size() < restorePiecesNeed_K) {
            LogUtils.e("硬件钱包信息数量不足!!!");
            listener.onResult(ResultCode.FAIL, null);
            return;
        }
        String[] shares = new String[restorePiecesNeed_K];
        // Each entry used must carry the same group UUID, and its password must decrypt that
        // disk's encrypted share. The first mismatch or failed decryption ends the call with its
        // own code, and the partly filled shares array is dropped.
        for (int i = 0; i < restorePiecesNeed_K; i++) {
            JSONObject jsonObj = usbWalletInfos.get(i);
            UsbWalletInfo usbWalletInfo = (UsbWalletInfo) jsonObj.get("usbWalletInfo");
            if (!uuid.equals(usbWalletInfo.getGroupUUID())) {
                LogUtils.e("存在非同组数据!!!");
                listener.onResult(ResultCode.USB_DISK_NOT_SAME_GROUP, null);
                return;
            }
            String ps = (String) jsonObj.get("password");
            String sh = AESUtils.decrypt(ps, usbWalletInfo.getEncWalletProofContent());
            // A null from AESUtils.decrypt is reported as a wrong password for that disk.
            if (sh == null) {
                LogUtils.e("硬件钱包密码不正确!!!");
                listener.onResult(ResultCode.USB_DISK_PASSWORD_ERROR, null);
                return;
            }
            shares[i] = sh;
        }
        SecretShare ss = new SecretShare();
        ss.mergePiecesIntoSecret(shares);
        byte[] secretMnemonicBuffer = ss.mergePiecesIntoSecretBuffer(shares);
        // The merged bytes become the mnemonic string using the platform default charset.
        String mnemonic = new String(secretMnemonicBuffer);
        // The rebuilt mnemonic is passed in place of a stored secret, with an empty password, to
        // derive the private key. Signing then continues as in signTransaction, including writing
        // from into params.
        walletInfo.getChain().getWallet().getWalletProof(context,
                WalletImportType.PRIVATE_KEY, mnemonic, walletInfo, "", (rc, result) -> {
                    if (rc == ResultCode.SUCCESS) {
                        params.put("from", walletInfo.getAddress());
                        walletInfo.getChain().getWallet().signTransaction(context, result, params, listener);
                    } else {
                        listener.onResult(rc, null);
                    }
                });
    }

    /**
     * 签名数据
     *
     * @param context        该页面的context
     * @param walletInfo     钱包数据的信息
     * @param walletPassword 钱包密码
     * @param msg            需要签名的数据
     * @param listener       签名数据结果监听器
     */
    public void signMessage(Context context, WalletInfo walletInfo, String walletPassword,
                            byte[] msg, ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Decryption with walletPassword and the signing itself are left to the chain wallet; msg
        // goes through as raw bytes.
        walletInfo.getChain().getWallet().signMessage(context, walletInfo, walletPassword, msg, listener);
    }

    /**
     * 修改钱包名称
     *
     * @param context    该页面的context
     * @param walletInfo 钱包基本信息
     * @param walletName 新钱包名称
     * @param listener   修改名称结果监听器
     */
    public void renameWallet(Context context, WalletInfo walletInfo, String walletName,
                             ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Only the chain, the address and the new name reach the remarks helper; nothing else in
        // walletInfo is used.
        WalletRemarksUtils.renameWalletRemarks(context,
                walletInfo.getChain(), walletInfo.getAddress(), walletName, listener);
    }

    /**
     * 钱包名是否已经存在
     *
     * @param context    该页面的context
     * @param walletName 新钱包名称
     * @return boolean true:存在   false:不存在
     */
    public boolean walletNameExists(Context context, String walletName) {
        // Synchronous, with no null guard; the answer comes straight from the remarks helper.
        return WalletRemarksUtils.walletNameExists(context, walletName);
    }

    /**
     * keystore验证
     *
     * @param context         该页面的context
     * @param keystore        keystore
     * @param keystorePassword keystore密码
     * @param listener        结果监听器
     */
    public void keystoreVerify(Context context, String keystore, String keystorePassword,
                               ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // context is only null-checked and not passed on; verification uses the keystore text and
        // password alone.
        KeystoreUtils.keystoreVerify(keystore, keystorePassword, listener);
    }

    /**
     * 获取u盘中设置的钱包类型
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void getUsbWalletType(Context context, ResultCallback<AccountOwnerType> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Like the other USB methods below, this forwards to the UsbDiskManager obtained for the
        // given context.
        UsbDiskManager.getInstance(context).getUsbWalletType(listener);
    }

    /**
     * 判断当前Android设备上是否有连接U盘
     *
     * @param context 上下文
     * @return boolean true: 有   false: 无
     */
    public boolean isHasUsbDevice(Context context) {
        // Answers at once, with no null guard and no callback.
        return UsbDiskManager.getInstance(context).isHasUsbDevice();
    }

    /**
     * 初始化usb盘
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void usbInit(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        UsbDiskManager.getInstance(context).init(listener);
    }

    /**
     * 获取usb盘的序列号
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void getSerialNumber(Context context, ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        UsbDiskManager.getInstance(context).getSerialNumber(listener);
    }

    /**
     * 检测硬件钱包是否已经被初始化
     *
     * @param context  上下文
     * @param listener 结果监听器（true：已初始化  false:未初始化）
     */
    public void isUsbWalletInit(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        UsbDiskManager.getInstance(context).isUsbWalletInit(listener);
    }

    /**
     * 个人钱包u盘初始化
     *
     * @param context  上下文
     * @param password 代表新生成的助记词或已有的助记词需要进行加密的密码
     * @param listener 结果监听器
     */
    public void usbWalletInit(Context context, String password, boolean isEncrypt,
                              ResultCallback<Map<String, String>> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // The personal variant passes a null group UUID and a null mnemonic and marks the info as
        // PERSON, so no group and no caller-given mnemonic are used.
        UsbWalletInfo usbWalletInfo = new UsbWalletInfo();
        usbWalletInfo.setUsbWalletType(AccountOwnerType.PERSON);
        UsbDiskManager.getInstance(context).usbWalletInit(null, null,
                password, usbWalletInfo, isEncrypt, listener);
    }

    /**
     * 企业钱包u盘初始化
     *
     * @param context         上下文
     * @param groupUUID       分组id（批量初始化几个usb时保持统一）
     * @param originalMnemonic 原始助记词
     * @param password        代表新生成的助记词或已有的助记词需要进行加密的密码
     * @param usbWalletInfo   硬件钱包信息
     * @param listener        结果监听器
     */
    public void usbWalletInit(Context context, String groupUUID, String originalMnemonic, String password,
                              UsbWalletInfo usbWalletInfo, boolean isEncrypt, ResultCallback<Map<String, String>> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // The caller supplies the group UUID, the original mnemonic and a prebuilt UsbWalletInfo.
        // Disks meant to be used together must share the UUID, because signTransactionCompany
        // rejects mixed groups with USB_DISK_NOT_SAME_GROUP.
        UsbDiskManager.getInstance(context).usbWalletInit(groupUUID, originalMnemonic,
                password, usbWalletInfo, isEncrypt, listener);
    }

    /**
     * 获取生成u盘钱包备份的将助记词拆分的分片
     *
     * @param context             上下文
     * @param restorePiecesNeed_K 至少要几片才能恢复，即K
     * @param restorePiecesTotal_N 共拆分几片
     */
    public Map<String, Object> getMnemonicSplitArray(Context context, Integer restorePiecesNeed_K, Integer restorePiecesTotal_N) {
        // Returns null rather than an empty map when context or either count is null; otherwise
        // returns whatever the disk manager builds for a K-of-N split.
        Map<String, Object> map = null;
        if (isNull(context, restorePiecesNeed_K, restorePiecesTotal_N)) {
            return map;
        }
        map = UsbDiskManager.getInstance(context).getMnemonicSplitArray(restorePiecesNeed_K, restorePiecesTotal_N);
        return map;
    }

    /**
     * 检测硬件钱包是否已经被备份
     *
     * @param context  上下文
     * @param listener 结果监听器（true：已备份  false:未备份）
     */
    public void isUsbWalletBak(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        UsbDiskManager.getInstance(context).isUsbWalletBak(listener);
    }

    /**
     * 检测硬件钱包FILECOIN-f1单独的F3私钥是否已经被备份
     *
     * @param context 上下文
     * @param listener 结果监听器
     */
    public void isUsbWalletFilecoinF3PrivateKeyBak(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }

        // Forwards to the disk manager; this flag is kept apart from the general backup flag read
        // by isUsbWalletBak.
        UsbDiskManager.getInstance(context).isUsbWalletFilecoinF3PrivateKeyBak(listener);
    }

    /**
     * 设置硬件钱包备份状态
     *
     * @param isBak    将备份状态存入U盘,true：已备份  false:未备份
     * @param listener 返回备份状态是否成功（true：成功   false：失败）
     */
    public void setUsbWalletBakState(Context context, boolean isBak, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // The flag is stored on the disk; whether the write worked comes back through listener.
        UsbDiskManager.getInstance(context).setUsbWalletBakState(isBak, listener);
    }

    /**
     * 设置硬件钱包FILECOIN-f1单独的F3私钥备份状态
     *
     * @param isBak    将备份状态存入U盘,true：已备份  false:未备份
     * @param listener 返回备份状态是否成功（true：成功   false：失败）
     */
    public void setUsbWalletFilecoinF3PrivateKeyBakState(Context context, boolean isBak, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Separate from setUsbWalletBakState, so marking one backup done leaves the other flag as
        // it was.
        UsbDiskManager.getInstance(context).setUsbWalletFilecoinF3PrivateKeyBakState(isBak, listener);
    }

    /**
     * 获取u盘钱包助记词
     *
     * @param context        上下文
     * @param walletPassword 钱包密码
     * @param listener       结果监听器
     */
    public void getUsbWalletMnemonic(Context context, String walletPassword, ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Reads the disk info through the overload of the same name, then decrypts the mnemonic
        // with walletPassword. A null or empty result becomes PARAMS_ERROR, and any failure code
        // from reading the disk is passed on.
        getUsbWalletMnemonic(context, (rc, uwInfo) -> {
            if (rc == ResultCode.SUCCESS) {
                String mnemonic = uwInfo.getMnemonic(walletPassword);
                if (!TextUtils.isEmpty(mnemonic)) {

                    listener.onResult(ResultCode.SUCCESS, mnemonic);
                } else {
                    listener.onResult(ResultCode.PARAMS_ERROR, null);
                }
            } else {
                listener.onResult(rc, null);
            }
        });
    }

    /**
     * 获取硬件钱包FILECOIN-f1单独的F3私钥
     *
     * @param context        上下文
     * @param walletPassword 钱包密码
     * @param listener       结果监听器
     */
    public void getUsbWalletFilecoinF3PrivateKey(Context context, String walletPassword, ResultCallback<String> listener) {
        if (isNull(context, listener)) {
            return;
        }

        // Same pattern as getUsbWalletMnemonic, but it reads the separately stored F3 private key;
        // the local named mnemonic holds that key.
        UsbDiskManager.getInstance(context).getUsbWalletFilecoinF3PrivateKey((rc, uwInfo) -> {
            if (rc == ResultCode.SUCCESS) {
                String mnemonic = uwInfo.getFilecoinF3PrivateKey(walletPassword);

                if (!TextUtils.isEmpty(mnemonic)) {
                    listener.onResult(ResultCode.SUCCESS, mnemonic);
                } else {
                    listener.onResult(ResultCode.PARAMS_ERROR, null);
                }
            } else {
                listener.onResult(rc, null);
            }
        });
    }

    /**
     * 获取u盘钱包信息
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void getUsbWalletMnemonic(Context context, ResultCallback<UsbWalletInfo> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Reads the disk info with false as the trailing flag and takes the entry under the key
        // mnemonic. Any code other than SUCCESS is passed on with a null result.
        UsbDiskManager.getInstance(context).getUsbWalletInfo(((rc, result) -> {
            switch (rc) {
                case SUCCESS:
                    UsbWalletInfo usbWalletInfo = result.get("mnemonic");
                    if (usbWalletInfo == null) {
                        //没初始化就去获取助记词
                        listener.onResult(ResultCode.USB_DISK_WALLET_NOT_INIT, null);
                    } else {
                        listener.onResult(ResultCode.SUCCESS, usbWalletInfo);
                    }
                    break;
                default:
                    listener.onResult(rc, null);
                    break;
            }
        }), false);
    }

    /**
     * 校验硬件钱包的有效性
     *
     * @param context      上下文
     * @param jsonObjects  硬件钱包信息的列表
     * @param listener     结果监听器
     */
    public void verifyCompanyUsbWallet(Context context, List<JSONObject> jsonObjects, ResultCallback<UsbWalletInfo> listener) {
        // Unlike most methods here, no null guard runs first; context and the list go straight to
        // the disk manager.
        UsbDiskManager.getInstance(context).verifyCompanyUsbWallet(context, jsonObjects, listener);
    }

    /**
     * 查询u盘钱包创建的时间
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void getUsbWalletCreatedTime(Context context, ResultCallback<Long> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Forwards; the time arrives as a Long through listener.
        UsbDiskManager.getInstance(context).getUsbWalletCreatedTime(listener);
    }

    /**
     * 清除u盘钱包
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void deleteUsbWallet(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // Clearing is done entirely by the disk manager; listener reports whether it worked.
        UsbDiskManager.getInstance(context).deleteUsbWallet(listener);
    }

    /**
     * 创建uuid.json文件
     *
     * @param context 上下文
     * @param listener 结果监听器
     */
    public void createUuidFile(Context context, String uuid, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        // uuid is not null-checked here; it goes to the disk manager as given.
        UsbDiskManager.getInstance(context).createUuidFile(uuid, listener);
    }

    /**
     * 删除uuid.json文件
     *
     * @param context 上下文
     * @param listener 结果监听器
     */
    public void deleteUuidFile(Context context, ResultCallback<Boolean> listener) {
        if (isNull(context, listener)) {
            return;
        }
        UsbDiskManager.getInstance(context).deleteUuidFile(listener);
    }

    /**
     * 获取uuid.json文件内的uuid
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void getUuid(Context context, ResultCallback<String> listener) {
        // No null guard; the value comes from uuid.json through the disk manager.
        UsbDiskManager.getInstance(context).getUuid(listener);
    }

    /**
     * 获取uuid.json文件是否已经存在
     *
     * @param context  上下文
     * @return boolean true：存在  false:不存在
     */
    public boolean isUuidFileExists(Context context) {
        // Presence is judged by content: a null or empty read gives false, so an existing but
        // empty uuid.json also counts as absent.
        String fileContent = UsbDiskManager.getInstance(context).readFileContent("uuid.json");
        return !TextUtils.isEmpty(fileContent);
    }

    /**
     * 注册usb设备的连接监听
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void registerListener(Context context, IUsbAttachListener listener) {
        // Registration is held by the disk manager for this context; removeListener undoes it.
        UsbDiskManager.getInstance(context).registerListener(listener);
    }

    /**
     * 删除usb设备的连接监听
     *
     * @param context  上下文
     * @param listener 结果监听器
     */
    public void removeListener(Context context, IUsbAttachListener listener) {
        UsbDiskManager.getInstance(context).removeListener(listener);
    }

    /**
     * 销毁
     *
     * @param context  上下文
     */
    public void destroy(Context context) {
        // Teardown is handed to the disk manager obtained for this context.
        UsbDiskManager.getInstance(context).destroy();
    }

    /**
     * usb是否已连接
     *
     * @param context  上下文
     */
    public boolean isUsbConnected(Context context) {
        // Synchronous state check answered directly by the disk manager.
        return UsbDiskManager.getInstance(context).isUsbConnected();
    }

    /**
     * usb是否有权限
     *
     * @param context  上下文
     */
    public boolean isHasUsbPermission(Context context) {
        // Synchronous permission check answered directly by the disk manager.
        return UsbDiskManager.getInstance(context).isHasUsbPermission();
    }

    /**
     * usb是否已打开
     *
     * @param context  上下文
     */
    public boolean isUsbOpened(Context context) {
        // Synchronous check of whether the disk is open, answered by the disk manager.
        return UsbDiskManager.getInstance(context).isUsbOpened();
    }
}
