/*
 * Carries one NFT's image and metadata links, name, description, contract address, token id and
 * token type, plus a chain and two int codes. Fields are public and every setter stores its value
 * with no checks, so any string or the chain may be null and the ints may be 0.
 */
package com.sysanor.tjwallet.entity.nft;

import app.wallet.model.coin.ChainType;

import java.io.Serializable;

/**
 * The contractAddress here is separate from ContractAddressEntity's own field, so an entry can
 * hold a different address than the group that lists it.
 */
public class NftInfoEntity implements Serializable {

    //图片url
    public String imageUrl;
    //名称
    public String name;
    /**
     * 描述
     */
    public String desc;
    /**
     * 合约地址
     */
    public String contractAddress;
    /**
     * token id
     */
    public String tokenId;
    /**
     * token type
     */
    public String tokenType;
    /**
     * metadata url
     */
    public String metaData;
    /**
     * 资产类型
     */
    public int type;

    /**
     * 链信息
     */
    public ChainType chain;

    /**
     * 图片类型
     */
    public int imgType;

    public ChainType getChain() {
        return chain;
    }

    public String getContractAddress() {
        return contractAddress;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgType() {
        return imgType;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getName() {
        return name;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * type and imgType are ints, so an unset value reads as 0 rather than null, and a caller
     * cannot tell it from a real code 0.
     */
    public int getType() {
        return type;
    }

    /**
     * The chain is stored as given; a null chain prints as chain=null in toString.
     */
    public void setChain(ChainType chain) {
        this.chain = chain;
    }

    public void setContractAddress(String contractAddress) {
        this.contractAddress = contractAddress;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Joins all ten fields. Strings are wrapped in single quotes, while the ints and chain are
     * not, and a null string prints as name='null'.
     */
    @Override
    public String toString() {
        return "NftInfoEntity{" +
                "imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", contractAddress='" + contractAddress + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", metaData='" + metaData + '\'' +
                ", type=" + type +
                ", chain=" + chain +
                ", imgType=" + imgType +
                '}';
    }
}
