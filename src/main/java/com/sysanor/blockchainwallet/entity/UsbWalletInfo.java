/*
 * Holds the stored record of a hardware wallet and decrypts its protected fields on demand with a
 * password the caller supplies. The mnemonic and Filecoin F3 key getters both pass
 * encWalletProofContent to WalletUtils.decryptWalletProof. getObserverAddressMap decrypts
 * encObserverAddress and parses the text as JSON into WalletInfo lists keyed by ChainType. Each
 * decrypting method treats an empty field or an empty decrypt result as failure and returns null.
 * The remaining members are plain accessors.
 */
package com.sysanor.blockchainwallet.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import crypto.hd.util.WalletUtils;

import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.ChainType;

import app.wallet.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsbWalletInfo {
    public String SN;
    public AccountOwnerType usbWalletType;
    public String encWalletProofContent;
    public String mnemonicMD5;
    public String filecoinF3PrivateKeyMD5;
    public String groupName;
    public String remarks;
    /**
     * Boxed Integer and Long fields stay null until set, and their getters return null, so
     * unboxing them without a check throws.
     */
    public Integer splitPiecesCount;
    public Integer restorePiecesNeed;
    public String encObserverAddress;
    public String groupUUID;
    public Long createTime;

    public Long getCreateTime() {
        return createTime;
    }

    public String getEncObserverAddress() {
        return encObserverAddress;
    }

    public String getEncWalletProofContent() {
        return encWalletProofContent;
    }

    /**
     * Decrypts the same encWalletProofContent as getMnemonic, so for one password both methods
     * return the same string. Null means the content is empty or the decrypt gave nothing.
     */
    public String getFilecoinF3PrivateKey(String pwd) {
        if (TextUtils.isEmpty(encWalletProofContent)) {
            Logger.logError("凭证为空");
            return null;
        }
        String decrypt = WalletUtils.decryptWalletProof(pwd, encWalletProofContent);
        if (TextUtils.isEmpty(decrypt)) {
            Logger.logError("Filecoin F3私钥为空，密码不正确");
            return null;
        }
        return decrypt;
    }

    public String getFilecoinF3PrivateKeyMD5() {
        return filecoinF3PrivateKeyMD5;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    /**
     * Returns null when the proof content is empty or the decrypt result is empty. Both cases are
     * logged first.
     */
    public String getMnemonic(String pwd) {
        if (TextUtils.isEmpty(encWalletProofContent)) {
            Logger.logError("凭证为空");
            return null;
        }
        String decrypt = WalletUtils.decryptWalletProof(pwd, encWalletProofContent);
        if (TextUtils.isEmpty(decrypt)) {
            Logger.logError("助记词为空，密码不正确");
            return null;
        }
        return decrypt;
    }

    public String getMnemonicMD5() {
        return mnemonicMD5;
    }

    public Map<ChainType, List<WalletInfo>> getObserverAddressMap(String pwd) {
        Map<ChainType, List<WalletInfo>> result = null;
        try {
            // A null encObserverAddress makes isEmpty throw, which the catch turns into null, the
            // same result as an empty value.
            if (encObserverAddress.isEmpty()) {
                Logger.logInfo("硬件钱包基本信息无观察者钱包!!!");
                return result;
            }
            // An empty decrypt result is taken as a wrong password. This path logs an error, while
            // the empty-field path above logs only info.
            String data = WalletUtils.decryptWalletProof(pwd, encObserverAddress);
            if (TextUtils.isEmpty(data)) {
                Logger.logError("密码不正确!!!");
                return result;
            }
            String walletInfo;
            result = new HashMap<>();
            // The decrypted text must be a JSON object whose keys are ChainType constant names and
            // whose values are arrays of WalletInfo objects. Each array is turned back into text
            // by toString and parsed again as a WalletInfo list.
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(data);
            List<WalletInfo> walletInfoList;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                walletInfo = entry.getValue().toString();
                walletInfoList = JSON.parseArray(walletInfo, WalletInfo.class);
                // valueOf throws for a key that matches no ChainType constant, and a null JSON
                // value makes toString throw. Either way the catch drops the partly built map.
                result.put(ChainType.valueOf(entry.getKey()), walletInfoList);
            }
        } catch (Exception e) {
            // Returns null, so a caller gets the same value for bad JSON, an unknown chain key, no
            // observer data or a wrong password.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getRestorePiecesNeed() {
        return restorePiecesNeed;
    }

    public String getSN() {
        return SN;
    }

    public Integer getSplitPiecesCount() {
        return splitPiecesCount;
    }

    public AccountOwnerType getUsbWalletType() {
        return usbWalletType;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setEncObserverAddress(String encObserverAddress) {
        this.encObserverAddress = encObserverAddress;
    }

    public void setEncWalletProofContent(String encWalletProofContent) {
        this.encWalletProofContent = encWalletProofContent;
    }

    public void setFilecoinF3PrivateKeyMD5(String filecoinF3PrivateKeyMD5) {
        this.filecoinF3PrivateKeyMD5 = filecoinF3PrivateKeyMD5;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public void setMnemonicMD5(String mnemonicMD5) {
        this.mnemonicMD5 = mnemonicMD5;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRestorePiecesNeed(Integer restorePiecesNeed) {
        this.restorePiecesNeed = restorePiecesNeed;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setSplitPiecesCount(Integer splitPiecesCount) {
        this.splitPiecesCount = splitPiecesCount;
    }

    public void setUsbWalletType(AccountOwnerType usbWalletType) {
        this.usbWalletType = usbWalletType;
    }

    @Override
    public String toString() {
        // Prints every field, including the encrypted strings and checksums in full. SN comes last
        // even though it is declared first.
        return "UsbWalletInfo{" +
                "usbWalletType=" + usbWalletType +
                ", encWalletProofContent='" + encWalletProofContent + '\'' +
                ", mnemonicMD5='" + mnemonicMD5 + '\'' +
                ", filecoinF3PrivateKeyMD5='" + filecoinF3PrivateKeyMD5 + '\'' +
                ", groupName='" + groupName + '\'' +
                ", remarks='" + remarks + '\'' +
                ", splitPiecesCount=" + splitPiecesCount +
                ", restorePiecesNeed=" + restorePiecesNeed +
                ", encObserverAddress='" + encObserverAddress + '\'' +
                ", groupUUID='" + groupUUID + '\'' +
                ", SN='" + SN + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
