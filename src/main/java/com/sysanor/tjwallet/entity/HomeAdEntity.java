/*
 * Holds an ad's identifiers, jump type, image and target URL strings and an adTime value as public
 * mutable fields, with matching accessors and a toString that lists every field.
 */
package com.sysanor.tjwallet.entity;

public class HomeAdEntity {
    public int dappId;
    public int jumpType;
    public String imgUrl;
    public String url;
    public int adId;
    public long adTime;

    public int getAdId() {
        return adId;
    }

    public long getAdTime() {
        return adTime;
    }

    public int getDappId() {
        return dappId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    /**
     * adTime is a raw long with no unit or range check; the setter stores any value as given.
     */
    public void setAdTime(long adTime) {
        this.adTime = adTime;
    }

    public void setDappId(int dappId) {
        this.dappId = dappId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Null strings print inside the quotes, for example imgUrl='null', because string
        // concatenation renders null as the text null.
        return "HomeAdEntity{" +
                "dappId=" + dappId +
                ", jumpType=" + jumpType +
                ", imgUrl='" + imgUrl + '\'' +
                ", url='" + url + '\'' +
                ", adId=" + adId +
                ", adTime=" + adTime +
                '}';
    }
}
