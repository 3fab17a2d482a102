/*
 * Describes one banner. It holds an image url, a web url and two int values, gameId and jumpType.
 * All are public fields with matching accessors.
 */
package com.sysanor.tjwallet.entity.dapp;

public class DappBannerEntity {

    public String imgUrl;
    public String webUrl;
    /**
     * Both ints default to 0 when they are absent or never set.
     */
    public int gameId;
    public int jumpType;

    public int getGameId() {
        return gameId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        // gameId is an int, yet this wraps it in single quotes like the string fields, so the
        // output reads gameId='0'.
        return "DappBannerEntity{" +
                "imgUrl='" + imgUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                ", jumpType=" + jumpType +
                '}';
    }
}
