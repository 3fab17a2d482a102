/*
 * One transfer record wide enough for several chains: gas and nonce fields, BTC fee and
 * input/output lists, FIL gas values, and ethw and trx fees sit side by side in one flat class.
 * Nothing here enforces which fields are set for a given chain, so unused ones stay at their
 * defaults (null, 0 or false). Gson reads and writes the record by field name when the preference
 * stores cache history, so each field's name is also its stored JSON key.
 */
package com.sysanor.tjwallet.entity;

import app.wallet.model.coin.ChainType;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * One transfer of any chain, as shown in the history and details screens.
 */
public class TransferRecord implements Serializable {

    public String blockHash;
    /**
     * Block number, confirmations, gas, gas price, nonce, value and similar counts are kept as
     * strings, so comparing or sorting them as text goes character by character: "9" sorts after
     * "10". Parse them before any numeric use.
     */
    public String blockNumber;
    /**
     * A whole-number long, unlike the string-typed gas fields. It stays 0 until set.
     */
    public long btcFee;
    /**
     * The class itself reads this only in toString, and it stays null until someone sets it.
     */
    public ChainType chain;
    public String coinName;
    public String confirmations;
    public String contractAddress;
    public String cumulativeGasUsed;
    /**
     * Kept as text like the other gas-style values, with no parsing here.
     */
    public String ethwFee;
    public String ethwState;
    /**
     * BigInteger keeps these gas values exact however large they get. They are null until set, so
     * read them with a null check.
     */
    public BigInteger filGasFeeCap;
    public BigInteger filGasPremium;
    public String from;
    public String gas;
    public String gasPrice;
    public String gasUsed;
    public String hash;
    public String input;
    /**
     * The BTC lists are null rather than empty when never set, and Gson leaves them null when the
     * cached JSON has no such key.
     */
    public List<BtcInput> inputList;
    public String isError;
    public String nonce;
    public List<BtcOutput> outputList;
    /**
     * The note on setTime gives this in seconds. setTime and setTimestamp write this same field,
     * so whichever runs last wins.
     */
    public long timestamp;
    public String to;
    public String tokenDecimal;
    public String transactionIndex;
    /**
     * As a primitive int, a record read from JSON without this key gets 0. type below is an
     * Integer and stays null instead, so code reading type must handle null before unboxing.
     */
    public int transferType;
    public long trxFee;
    /**
     * Gson maps this field by its exact name, underscore included. Renaming it changes the cached
     * JSON key, and records cached earlier would then read back with it null.
     */
    public String txreceipt_status;
    public Integer type;
    /**
     * The type-2 fee fields are BigDecimal so that fractional values stay exact. Each is null
     * until set.
     */
    public BigDecimal type2BaseFee;
    public BigDecimal type2GasLimit;
    public BigDecimal type2PriorityFee;
    public String value;
    public String walletAddress;
    /**
     * Primitive flags default to false, both on new objects and for cached JSON that lacks the
     * key.
     */
    public boolean transferInTo;
    public boolean wait;

    public String getBlockHash() {
        return blockHash;
    }

    public void setBlockHash(String blockHash) {
        this.blockHash = blockHash;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public void setBlockNumber(String blockNumber) {
        this.blockNumber = blockNumber;
    }

    public long getBtcFee() {
        return btcFee;
    }

    public void setBtcFee(long btcFee) {
        this.btcFee = btcFee;
    }

    public ChainType getChain() {
        return chain;
    }

    public void setChain(ChainType chain) {
        this.chain = chain;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(String confirmations) {
        this.confirmations = confirmations;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public String getCumulativeGasUsed() {
        return cumulativeGasUsed;
    }

    public void setCumulativeGasUsed(String cumulativeGasUsed) {
        this.cumulativeGasUsed = cumulativeGasUsed;
    }

    public String getEthwFee() {
        return ethwFee;
    }

    public void setEthwFee(String ethwFee) {
        this.ethwFee = ethwFee;
    }

    public String getEthwState() {
        return ethwState;
    }

    public void setEthwState(String ethwState) {
        this.ethwState = ethwState;
    }

    public BigInteger getFilGasFeeCap() {
        return filGasFeeCap;
    }

    public void setFilGasFeeCap(BigInteger filGasFeeCap) {
        this.filGasFeeCap = filGasFeeCap;
    }

    public BigInteger getFilGasPremium() {
        return filGasPremium;
    }

    public void setFilGasPremium(BigInteger filGasPremium) {
        this.filGasPremium = filGasPremium;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGas() {
        return gas;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getGasUsed() {
        return gasUsed;
    }

    public void setGasUsed(String gasUsed) {
        this.gasUsed = gasUsed;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public List<BtcInput> getInputList() {
        return inputList;
    }

    public void setInputList(List<BtcInput> inputList) {
        this.inputList = inputList;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public List<BtcOutput> getOutputList() {
        return outputList;
    }

    public void setOutputList(List<BtcOutput> outputList) {
        this.outputList = outputList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTokenDecimal() {
        return tokenDecimal;
    }

    public void setTokenDecimal(String tokenDecimal) {
        this.tokenDecimal = tokenDecimal;
    }

    public String getTransactionIndex() {
        return transactionIndex;
    }

    public void setTransactionIndex(String transactionIndex) {
        this.transactionIndex = transactionIndex;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public long getTrxFee() {
        return trxFee;
    }

    public void setTrxFee(long trxFee) {
        this.trxFee = trxFee;
    }

    public String getTxreceipt_status() {
        return txreceipt_status;
    }

    public void setTxreceipt_status(String txreceipt_status) {
        this.txreceipt_status = txreceipt_status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getType2BaseFee() {
        return type2BaseFee;
    }

    public void setType2BaseFee(BigDecimal type2BaseFee) {
        this.type2BaseFee = type2BaseFee;
    }

    public BigDecimal getType2GasLimit() {
        return type2GasLimit;
    }

    public void setType2GasLimit(BigDecimal type2GasLimit) {
        this.type2GasLimit = type2GasLimit;
    }

    public BigDecimal getType2PriorityFee() {
        return type2PriorityFee;
    }

    public void setType2PriorityFee(BigDecimal type2PriorityFee) {
        this.type2PriorityFee = type2PriorityFee;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    public boolean isTransferInTo() {
        return transferInTo;
    }

    public void setTransferInTo(boolean transferInTo) {
        this.transferInTo = transferInTo;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    /** Also sets timestamp (seconds). */
    public void setTime(long time) {
        this.timestamp = time;
    }

    @Override
    public String toString() {
        // Prints only the chain, coin, hash, parties, value, nonce, time and wait flag. Fees, gas,
        // block data and the BTC lists are left out, so two records that differ only there print
        // the same.
        return "TransferRecord{chain=" + chain + ", coinName=" + coinName + ", hash=" + hash + ", from=" + from + ", to=" + to
                + ", value=" + value + ", nonce=" + nonce + ", timestamp=" + timestamp + ", wait=" + wait + "}";
    }

    /**
     * One BTC transaction input: its address and its amount, the amount kept exact as a
     * BigDecimal.
     */
    public static class BtcInput implements Serializable {

        public String inputAddress;
        public BigDecimal inputValue;

        public String getInputAddress() {
            return inputAddress;
        }

        public void setInputAddress(String inputAddress) {
            this.inputAddress = inputAddress;
        }

        public BigDecimal getInputValue() {
            return inputValue;
        }

        public void setInputValue(BigDecimal inputValue) {
            this.inputValue = inputValue;
        }

    }

    /**
     * One BTC output, shaped like BtcInput. TransferRecode.BtcOutput subclasses it without adding
     * fields, so instances of either class can sit in outputList.
     */
    public static class BtcOutput implements Serializable {

        public String outputAddress;
        public BigDecimal outputValue;

        public String getOutputAddress() {
            return outputAddress;
        }

        public void setOutputAddress(String outputAddress) {
            this.outputAddress = outputAddress;
        }

        public BigDecimal getOutputValue() {
            return outputValue;
        }

        public void setOutputValue(BigDecimal outputValue) {
            this.outputValue = outputValue;
        }

    }
}
