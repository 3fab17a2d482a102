/*
 * Carries a wallet's stored proof content as a string, together with how the wallet was imported,
 * its coin type, HD derivation path and child account index. toJSON turns the whole object into a
 * fastjson tree for writing out.
 */
package com.sysanor.blockchainwallet.entity;

import com.alibaba.fastjson.JSON;

import app.wallet.model.WalletImportType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;

/**
 * 钱包文件内容：加密的钱包凭证及派生信息
 */
public class WalletFileInfo {
    /**
     * Kept exactly as the string it is given; this class neither encrypts nor decrypts it.
     */
    public String encWalletProofContent;
    public WalletImportType walletProof;
    public CoinType transferType;
    public CoinDerivationPath hdWalletAddressPath;
    public int childAccountPos;

    public String getEncWalletProofContent() {
        return encWalletProofContent;
    }

    public void setEncWalletProofContent(String encWalletProofContent) {
        this.encWalletProofContent = encWalletProofContent;
    }

    public WalletImportType getWalletProof() {
        return walletProof;
    }

    public void setWalletProof(WalletImportType walletProof) {
        this.walletProof = walletProof;
    }

    public CoinType getTransferType() {
        return transferType;
    }

    public void setTransferType(CoinType transferType) {
        this.transferType = transferType;
    }

    public CoinDerivationPath getHdWalletAddressPath() {
        return hdWalletAddressPath;
    }

    public void setHdWalletAddressPath(CoinDerivationPath hdWalletAddressPath) {
        this.hdWalletAddressPath = hdWalletAddressPath;
    }

    public int getChildAccountPos() {
        return childAccountPos;
    }

    public void setChildAccountPos(int childAccountPos) {
        this.childAccountPos = childAccountPos;
    }

    /**
     * Builds a fastjson JSON tree from the bean's properties; the cast holds because fastjson
     * converts a plain bean to a JSONObject.
     */
    public JSON toJSON() {
        return (JSON) JSON.toJSON(this);
    }
}
