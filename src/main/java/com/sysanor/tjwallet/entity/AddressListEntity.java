/*
 * Plain data holder for one address with its integer chain-type and creation-type codes and its
 * token list. Getters and setters only read and write fields, so the list is kept by reference,
 * and each field is null or zero until it is set.
 */
package com.sysanor.tjwallet.entity;

import java.util.List;

public class AddressListEntity {

    private String address;
    private int chainType;
    private int createType;
    private List<TokenListEntity> tokenList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getChainType() {
        return chainType;
    }

    public void setChainType(int chainType) {
        this.chainType = chainType;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public List<TokenListEntity> getTokenList() {
        return tokenList;
    }

    public void setTokenList(List<TokenListEntity> tokenList) {
        this.tokenList = tokenList;
    }
}
