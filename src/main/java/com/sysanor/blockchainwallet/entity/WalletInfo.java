/*
 * Describes one wallet as the app keeps it: its address and chain, display name and password hint,
 * and where it is stored and how it was created or imported. It also records its derivation path,
 * coin, derivation standard and owner type, its creation time, and read-only and selected flags.
 * It is Serializable so it can be passed between components, and it can be written to a JSON
 * string through fastjson or summarized by toString.
 */
package com.sysanor.blockchainwallet.entity;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import app.wallet.model.AccountOwnerType;
import app.wallet.model.DerivationStandard;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletImportType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

/**
 * 钱包信息
 */
public class WalletInfo implements Serializable {
    public String address;
    public ChainType chain;
    public String walletName;
    /**
     * A hint shown to the user; toJSONObject includes it, but toString leaves it out.
     */
    public String passwordTips;
    public WalletSourceType storageSaveType;
    public WalletCreationMode walletCreatedType;
    public WalletImportType walletProof;
    public CoinDerivationPath hdWalletAddressPath;
    public CoinType transferType;
    // BIP44 unless a wallet says otherwise; getWalletList clears it for FIL f3/t3 key wallets.
    public DerivationStandard protocol = DerivationStandard.BIP44;
    /**
     * Null unless set; toString then prints it as null.
     */
    public AccountOwnerType usbWalletType;
    public int childAccountPos;
    /**
     * Creation time as a long; it stays 0 until a caller sets it, because this class never fills
     * it itself.
     */
    public long createdTime;
    /**
     * Primitive flags default to false, so a freshly built WalletInfo is writable and unselected
     * until a setter says otherwise.
     */
    public boolean onlyRead;
    public boolean selected;

    /**
     * The explicit no-argument constructor leaves every field null, 0 or false, except protocol,
     * which starts at BIP44; fastjson and other bean-based serializers build instances through it.
     */
    public WalletInfo() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ChainType getChain() {
        return chain;
    }

    public void setChain(ChainType chain) {
        this.chain = chain;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getPasswordTips() {
        return passwordTips;
    }

    public void setPasswordTips(String passwordTips) {
        this.passwordTips = passwordTips;
    }

    public WalletSourceType getStorageSaveType() {
        return storageSaveType;
    }

    public void setStorageSaveType(WalletSourceType storageSaveType) {
        this.storageSaveType = storageSaveType;
    }

    public WalletCreationMode getWalletCreatedType() {
        return walletCreatedType;
    }

    public void setWalletCreatedType(WalletCreationMode walletCreatedType) {
        this.walletCreatedType = walletCreatedType;
    }

    public WalletImportType getWalletProof() {
        return walletProof;
    }

    public void setWalletProof(WalletImportType walletProof) {
        this.walletProof = walletProof;
    }

    public CoinDerivationPath getHdWalletAddressPath() {
        return hdWalletAddressPath;
    }

    public void setHdWalletAddressPath(CoinDerivationPath hdWalletAddressPath) {
        this.hdWalletAddressPath = hdWalletAddressPath;
    }

    public CoinType getTransferType() {
        return transferType;
    }

    public void setTransferType(CoinType transferType) {
        this.transferType = transferType;
    }

    public DerivationStandard getProtocol() {
        return protocol;
    }

    public void setProtocol(DerivationStandard protocol) {
        this.protocol = protocol;
    }

    public AccountOwnerType getUsbWalletType() {
        return usbWalletType;
    }

    public void setUsbWalletType(AccountOwnerType usbWalletType) {
        this.usbWalletType = usbWalletType;
    }

    public int getChildAccountPos() {
        return childAccountPos;
    }

    public void setChildAccountPos(int childAccountPos) {
        this.childAccountPos = childAccountPos;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }

    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns a String, not a JSON object: fastjson serializes the bean's properties, so any
     * getter added to this class becomes another key in the output.
     */
    public String toJSONObject() {
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        // Lists every field except passwordTips, with the string fields quoted, so printing a
        // WalletInfo never shows the hint.
        return "WalletInfo{" +
                "address='" + address + '\'' +
                ", chain=" + chain +
                ", walletName='" + walletName + '\'' +
                ", storageSaveType=" + storageSaveType +
                ", walletCreatedType=" + walletCreatedType +
                ", walletProof=" + walletProof +
                ", hdWalletAddressPath=" + hdWalletAddressPath +
                ", transferType=" + transferType +
                ", protocol=" + protocol +
                ", usbWalletType=" + usbWalletType +
                ", childAccountPos=" + childAccountPos +
                ", createdTime=" + createdTime +
                ", onlyRead=" + onlyRead +
                ", selected=" + selected +
                '}';
    }
}
