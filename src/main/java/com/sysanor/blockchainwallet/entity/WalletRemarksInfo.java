/*
 * Holds the user-facing notes of a wallet: its name, password hint, creation time, and an int code
 * for how it was created. Each value is read and written through its own getter and setter.
 */
package com.sysanor.blockchainwallet.entity;

/**
 * 钱包备注信息
 */
public class WalletRemarksInfo {
    public String name;
    public String passwordTips;
    public long createdTime;
    /**
     * A plain int code rather than an enum; it is 0 when never set.
     */
    public int createdTypeCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPasswordTips() {
        return passwordTips;
    }

    public void setPasswordTips(String passwordTips) {
        this.passwordTips = passwordTips;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getCreatedTypeCode() {
        return createdTypeCode;
    }

    public void setCreatedTypeCode(int createdTypeCode) {
        this.createdTypeCode = createdTypeCode;
    }
}
