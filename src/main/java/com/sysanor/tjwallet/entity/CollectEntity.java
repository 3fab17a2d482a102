/*
 * Holds a titled collection address tied to a chain type, kept in public fields with getters and
 * setters. It is Serializable so it can be passed whole.
 */
package com.sysanor.tjwallet.entity;

import app.wallet.model.coin.ChainType;

import java.io.Serializable;

public class CollectEntity implements Serializable {

    public ChainType chain;
    public String titleName;
    public String collectAddress;

    public ChainType getChain() {
        return chain;
    }

    public String getCollectAddress() {
        return collectAddress;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setChain(ChainType chain) {
        this.chain = chain;
    }

    public void setCollectAddress(String collectAddress) {
        this.collectAddress = collectAddress;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public String toString() {
        // The chain field is not printed, and the first entry carries a leading separator, so
        // output reads CollectEntity{, titleName='…'.
        return "CollectEntity{" +
                ", titleName='" + titleName + '\'' +
                ", collectAddress='" + collectAddress + '\'' +
                '}';
    }
}
