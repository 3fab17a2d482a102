/*
 * Holds one backup record for a wallet: its address, proof content, a file checksum string and two
 * timestamps, with getters, setters and a readable toString.
 */
package com.sysanor.blockchainwallet.entity;

public class BackUpWalletProofInfo {
    public String walletAddress;
    public String encWalletProofContent;
    public String fileMd5;
    /**
     * Both times are stored as given, with no unit or conversion applied here, and stay 0 until
     * set.
     */
    public long createTime;
    public long backUpTime;

    public long getBackUpTime() {
        return backUpTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEncWalletProofContent() {
        return encWalletProofContent;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setBackUpTime(long backUpTime) {
        this.backUpTime = backUpTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEncWalletProofContent(String encWalletProofContent) {
        this.encWalletProofContent = encWalletProofContent;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null one prints as
        // walletAddress='null'. The proof content is printed in full.
        return "BackUpWalletProofInfo{" +
                "walletAddress='" + walletAddress + '\'' +
                ", encWalletProofContent='" + encWalletProofContent + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", createTime=" + createTime +
                ", backUpTime=" + backUpTime +
                '}';
    }
}
