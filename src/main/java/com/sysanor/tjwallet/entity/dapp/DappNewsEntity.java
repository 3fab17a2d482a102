/*
 * Holds one news item: an image url, a web url, a title, an int count and a long timestamp. All
 * are public fields with plain accessors. It has no toString override, so printing it gives only
 * the class name and hash code.
 */
package com.sysanor.tjwallet.entity.dapp;

public class DappNewsEntity {

    public String imgUrl;
    public String webUrl;
    public int haveReadAmount;
    /**
     * A long that defaults to 0 when unset. The shown code applies no unit or time zone to it.
     */
    public long timestamp;
    public String title;



    public int getHaveReadAmount() {
        return haveReadAmount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setHaveReadAmount(int haveReadAmount) {
        this.haveReadAmount = haveReadAmount;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
