/*
 * Serializable address-book record with public fields and matching getters and setters. Nothing is
 * validated, so any combination of values can be stored.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * An address-book entry; chainType is the chain code of ChainType.
 */
public class AddressEntity implements Serializable {

    public String address;
    public String addressName;
    public String addressTips;
    /**
     * An int rather than a ChainType, so a code with no matching enum value can still be stored.
     */
    public int chainType;
    /**
     * company and hardwareWallet are false until set.
     */
    public boolean company;
    public boolean hardwareWallet;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressTips() {
        return addressTips;
    }

    public void setAddressTips(String addressTips) {
        this.addressTips = addressTips;
    }

    public int getChainType() {
        return chainType;
    }

    public void setChainType(int chainType) {
        this.chainType = chainType;
    }

    public boolean isCompany() {
        return company;
    }

    public void setCompany(boolean company) {
        this.company = company;
    }

    public boolean isHardwareWallet() {
        return hardwareWallet;
    }

    public void setHardwareWallet(boolean hardwareWallet) {
        this.hardwareWallet = hardwareWallet;
    }

}
