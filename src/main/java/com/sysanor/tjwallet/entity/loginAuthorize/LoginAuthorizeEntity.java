/*
 * Carries the data for one login authorization request. It holds a dapp title, url and
 * description, an avatar url, an int chain type, and three string values: randomNum, token and
 * uuid. It implements Serializable, so an instance can be written with Java serialization and read
 * back whole. Every field is public and also has a plain getter and setter.
 */
package com.sysanor.tjwallet.entity.loginAuthorize;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field can then make earlier serialized instances fail to deserialize.
 */
public class LoginAuthorizeEntity implements Serializable {


    public String avatarUrl;//头像
    public String dappTitle;
    public String dappUrl;
    public String dappDesc;
    /**
     * A primitive int, so it serializes and prints as 0 when never set.
     */
    public int chainType;
    public String randomNum;
    public String token;
    public String uuid;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getChainType() {
        return chainType;
    }

    public String getDappDesc() {
        return dappDesc;
    }

    public String getDappTitle() {
        return dappTitle;
    }

    public String getDappUrl() {
        return dappUrl;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public String getToken() {
        return token;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChainType(int chainType) {
        this.chainType = chainType;
    }

    public void setDappDesc(String dappDesc) {
        this.dappDesc = dappDesc;
    }

    public void setDappTitle(String dappTitle) {
        this.dappTitle = dappTitle;
    }

    public void setDappUrl(String dappUrl) {
        this.dappUrl = dappUrl;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Includes every field, token and uuid among them, so the returned string carries those
        // values exactly as stored.
        return "LoginAuthorizeEntity{" +
                "avatarUrl='" + avatarUrl + '\'' +
                ", dappTitle='" + dappTitle + '\'' +
                ", dappUrl='" + dappUrl + '\'' +
                ", dappDesc='" + dappDesc + '\'' +
                ", chainType=" + chainType +
                ", randomNum='" + randomNum + '\'' +
                ", token='" + token + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
