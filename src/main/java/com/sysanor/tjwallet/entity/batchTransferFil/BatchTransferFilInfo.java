/*
 * Records one entry of a batch transfer: a user name, a target wallet address, the amount as a
 * BigDecimal, and whether it succeeded. The fields are public and are also exposed through plain
 * accessors.
 */
package com.sysanor.tjwallet.entity.batchTransferFil;

import java.math.BigDecimal;

public class BatchTransferFilInfo {

    /**
     * Exposed as isSuccess() and setSuccess, so bean tools call this property success. It stays
     * false until it is set.
     */
    public boolean isSuccess;
    public String userName;
    public String walletAddress;
    /**
     * BigDecimal keeps the exact decimal amount without double rounding. It is null until set, and
     * toString then prints null.
     */
    public BigDecimal transferValue;

    public BigDecimal getTransferValue() {
        return transferValue;
    }

    public String getUserName() {
        return userName;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTransferValue(BigDecimal transferValue) {
        this.transferValue = transferValue;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    @Override
    public String toString() {
        // Prints the flag last, after the three transfer values.
        return "BatchTransferFilInfo{" +
                "userName='" + userName + '\'' +
                ", walletAddress='" + walletAddress + '\'' +
                ", transferValue=" + transferValue +
                ", isSuccess=" + isSuccess +
                '}';
    }
}
