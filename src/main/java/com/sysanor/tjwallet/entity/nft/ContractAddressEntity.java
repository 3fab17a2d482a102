/*
 * Holds one NFT contract's address, a token count and that contract's per-token entries, as public
 * fields with plain accessors.
 */
package com.sysanor.tjwallet.entity.nft;

import java.io.Serializable;
import java.util.List;

public class ContractAddressEntity implements Serializable {

    //NFT数量
    public Integer amount;
    //合约地址
    public String contractAddress;
    //NFT信息列表
    public List<NftInfoEntity> nftInfoEntityList;

    public Integer getAmount() {
        return amount;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public List<NftInfoEntity> getNftInfoEntityList() {
        return nftInfoEntityList;
    }

    /**
     * Not checked against the list size; a null amount throws NullPointerException if unboxed.
     */
    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setNftInfoEntityList(List<NftInfoEntity> nftInfoEntityList) {
        this.nftInfoEntityList = nftInfoEntityList;
    }
}
