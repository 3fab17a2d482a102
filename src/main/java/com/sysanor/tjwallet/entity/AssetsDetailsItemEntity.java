/*
 * Serializable record of one asset row. It holds identity (id, names, chain, contract), display
 * data (icon URL or resource, description), amounts (decimals, unit price, balance, total price)
 * and two selection flags. All fields are public with plain getters and setters, and no field is
 * computed from another, so totalPrice keeps its last set value when balance or unitPrice change.
 * toString leaves out the id, names, icon, description and flags.
 */
package com.sysanor.tjwallet.entity;

import app.wallet.model.coin.ChainType;
import java.io.Serializable;

/**
 * A coin or token of a wallet: names, contract, decimals, icon, price and balance.
 */
public class AssetsDetailsItemEntity implements Serializable {

    public int id;
    public String assetsName;
    public String assetsCompleteName;
    public String assetsCompleteNameEn;
    /**
     * A ChainType enum, unlike the int code in AddressEntity; null until set.
     */
    public ChainType chain;
    public String contractAddress;
    /**
     * An int that defaults to 0; nothing in this class uses it to scale balance or prices.
     */
    public int decimals;
    /**
     * Both an icon URL and an icon resource id are kept; the id is 0 and the URL null when unset.
     */
    public String iconUrl;
    public int assetsIconRes;
    /**
     * The three amounts are doubles, so a value with more significant digits than a double holds
     * is rounded when stored.
     */
    public double unitPrice;
    public double balance;
    /**
     * Example: with balance 2.5 and unitPrice 4.0, totalPrice stays 0.0 until setTotalPrice(10.0)
     * is called, since nothing multiplies the two.
     */
    public double totalPrice;
    public String desc;
    /**
     * add and choosed are independent flags, both false until set.
     */
    public boolean add;
    public boolean choosed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAssetsName() {
        return assetsName;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

    public String getAssetsCompleteName() {
        return assetsCompleteName;
    }

    public void setAssetsCompleteName(String assetsCompleteName) {
        this.assetsCompleteName = assetsCompleteName;
    }

    public String getAssetsCompleteNameEn() {
        return assetsCompleteNameEn;
    }

    public void setAssetsCompleteNameEn(String assetsCompleteNameEn) {
        this.assetsCompleteNameEn = assetsCompleteNameEn;
    }

    public ChainType getChain() {
        return chain;
    }

    public void setChain(ChainType chain) {
        this.chain = chain;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAssetsIconRes() {
        return assetsIconRes;
    }

    public void setAssetsIconRes(int assetsIconRes) {
        this.assetsIconRes = assetsIconRes;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    @Override
    public String toString() {
        return "AssetsDetailsItemEntity{assetsName=" + assetsName + ", chain=" + chain + ", contractAddress=" + contractAddress
                + ", decimals=" + decimals + ", balance=" + balance + ", unitPrice=" + unitPrice + ", totalPrice=" + totalPrice + "}";
    }
}
