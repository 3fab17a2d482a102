/*
 * Serializable record of one USB key and the wallets listed under it, with public fields, getters
 * and setters. Serializing it also serializes each WalletInfo in the list, so those objects must
 * be Serializable too. toString prints the key's identity and the wallet count, not the wallets
 * themselves.
 */
package com.sysanor.tjwallet.entity;

import app.wallet.model.AccountOwnerType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import java.io.Serializable;
import java.util.List;

/**
 * A USB key seen by the app (watch-only): its identity and the wallets it holds.
 */
public class AllObWalletEntity implements Serializable {

    public String uuid;
    /**
     * Spelled gorupUUID in the field, getter, setter and toString, so code that reads it must use
     * that spelling.
     */
    public String gorupUUID;
    public String hardwareName;
    public String usbMacAddress;
    public AccountOwnerType usbWalletType;
    /**
     * usbInitTimeStamp and timeStamp are longs whose unit this class does not fix; both are 0
     * until set.
     */
    public long usbInitTimeStamp;
    public long timeStamp;
    /**
     * May be null. toString handles that case, but other readers need their own check.
     */
    public List<WalletInfo> walletInfoList;
    /**
     * Selection flag, false until set.
     */
    public boolean selected;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getGorupUUID() {
        return gorupUUID;
    }

    public void setGorupUUID(String gorupUUID) {
        this.gorupUUID = gorupUUID;
    }

    public String getHardwareName() {
        return hardwareName;
    }

    public void setHardwareName(String hardwareName) {
        this.hardwareName = hardwareName;
    }

    public String getUsbMacAddress() {
        return usbMacAddress;
    }

    public void setUsbMacAddress(String usbMacAddress) {
        this.usbMacAddress = usbMacAddress;
    }

    public AccountOwnerType getUsbWalletType() {
        return usbWalletType;
    }

    public void setUsbWalletType(AccountOwnerType usbWalletType) {
        this.usbWalletType = usbWalletType;
    }

    public long getUsbInitTimeStamp() {
        return usbInitTimeStamp;
    }

    public void setUsbInitTimeStamp(long usbInitTimeStamp) {
        this.usbInitTimeStamp = usbInitTimeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<WalletInfo> getWalletInfoList() {
        return walletInfoList;
    }

    public void setWalletInfoList(List<WalletInfo> walletInfoList) {
        this.walletInfoList = walletInfoList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "AllObWalletEntity{uuid=" + uuid + ", gorupUUID=" + gorupUUID + ", hardwareName=" + hardwareName + ", usbMacAddress="
                + usbMacAddress + ", usbWalletType=" + usbWalletType + ", wallets=" + (walletInfoList == null ? 0 : walletInfoList.size()) + "}";
    }
}
