/*
 * Records one NFT transfer: the block it sits in, the transaction hash, sender and receiver, the
 * token and contract involved, the amount, status and fee, and the NFT's name, image and
 * description. Every field is public with a plain getter and setter. No method checks or converts
 * a value, so callers get back exactly what was set. toString is the only method that does more
 * than read or write one field.
 */
package com.sysanor.tjwallet.entity.nft;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * There are seventeen fields. Block height, block time and status are primitives that default to 0
 * when unset, and the rest are references that default to null.
 */
public class NftTransferRecordEntity implements Serializable {

    /**
     * block hash
     */
    public String blockHash;
    /**
     *block 高度
     */
    public long blockNumber;
    /**
     * block生成时间
     */
    public long blockTime;
    /**
     * 交易发送方地址
     */
    public String tokenFrom;
    /**
     * 链名称
     */
    public String chainName;
    /**
     * 交易hash
     */
    public String txHash;
    /**
     * nft合约token Id
     */
    public String tokenId;
    /**
     * nft合约地址
     */
    public String contractAddress;
    /**
     * nft合约类型
     */
    public String contractType;
    /**
     * 交易转账数量
     */
    public String tokenValue;
    /**
     * 交易接收方地址
     */
    public String tokenTo;
    /**
     * 交易状态
     */
    public int status;
    /**
     * 交易手续费
     */
    public BigDecimal txFee;
    /**
     * metaData 地址
     */
    public String metaDataUrl;
    /**
     * 交易nft名称
     */
    public String infoName;
    /**
     * 交易nft图片地址
     */
    public String infoImageUrl;
    /**
     * 交易nft信息描述
     */
    public String infoDesc;

    public String getBlockHash() {
        return blockHash;
    }

    /**
     * Because blockNumber is a long, 0 means unset as well as the block at height 0.
     */
    public long getBlockNumber() {
        return blockNumber;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public String getChainName() {
        return chainName;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public String getContractType() {
        return contractType;
    }

    public String getInfoDesc() {
        return infoDesc;
    }

    public String getInfoImageUrl() {
        return infoImageUrl;
    }

    public String getInfoName() {
        return infoName;
    }

    public String getMetaDataUrl() {
        return metaDataUrl;
    }

    /**
     * Returns 0 for a record whose status was never set, and setStatus accepts any int with no
     * range check.
     */
    public int getStatus() {
        return status;
    }

    public String getTokenFrom() {
        return tokenFrom;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenTo() {
        return tokenTo;
    }

    /**
     * tokenValue is kept as text, not a number, so arithmetic or comparison needs a parse first;
     * "10" and "1e1" stay distinct strings.
     */
    public String getTokenValue() {
        return tokenValue;
    }

    /**
     * txFee is a BigDecimal, so the exact decimal is kept; it is null if never set.
     */
    public BigDecimal getTxFee() {
        return txFee;
    }

    public String getTxHash() {
        return txHash;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }

    public void setBlockNumber(long blockNumber) {
        this.blockNumber = blockNumber;
    }

    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public void setInfoDesc(String infoDesc) {
        this.infoDesc = infoDesc;
    }

    public void setInfoImageUrl(String infoImageUrl) {
        this.infoImageUrl = infoImageUrl;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public void setMetaDataUrl(String metaDataUrl) {
        this.metaDataUrl = metaDataUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTokenFrom(String tokenFrom) {
        this.tokenFrom = tokenFrom;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTokenTo(String tokenTo) {
        this.tokenTo = tokenTo;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public void setTxFee(BigDecimal txFee) {
        this.txFee = txFee;
    }

    public void setTxHash(String txHash) {
        this.txHash = txHash;
    }

    /**
     * Prints all seventeen fields, in a different order from the declarations. txFee goes through
     * BigDecimal.toString, so a fee of new BigDecimal("0.0000001") shows as txFee=1E-7, not
     * 0.0000001.
     */
    @Override
    public String toString() {
        return "NftTransferRecordEntity{" +
                "blockHash='" + blockHash + '\'' +
                ", chainName='" + chainName + '\'' +
                ", tokenTo='" + tokenTo + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", contractType='" + contractType + '\'' +
                ", contractAddress='" + contractAddress + '\'' +
                ", tokenFrom='" + tokenFrom + '\'' +
                ", metaDataUrl='" + metaDataUrl + '\'' +
                ", blockNumber=" + blockNumber +
                ", blockTime=" + blockTime +
                ", txHash='" + txHash + '\'' +
                ", tokenValue='" + tokenValue + '\'' +
                ", infoName='" + infoName + '\'' +
                ", infoImageUrl='" + infoImageUrl + '\'' +
                ", infoDesc='" + infoDesc + '\'' +
                ", status=" + status +
                ", txFee=" + txFee +
                '}';
    }
}
