/*
 * Pairs a token's name with its contract address, both as plain text, in a Serializable bean with
 * public fields and matching accessors.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

/**
 * A token (name and contract) of an address.
 */
public class TokenListEntity implements Serializable {

    public String name;
    /**
     * Stored as given, because nothing here checks its format or letter case.
     */
    public String contractAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

}
