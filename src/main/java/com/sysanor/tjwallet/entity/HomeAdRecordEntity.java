/*
 * Pairs an adTime value with a shown flag in a small mutable holder.
 */
package com.sysanor.tjwallet.entity;

public class HomeAdRecordEntity {
    public long adTime;
    public boolean isShow;

    /**
     * This is the only constructor and it takes both values, so every instance starts with an
     * explicit adTime and flag.
     */
    public HomeAdRecordEntity(long adTime, boolean isShow) {
        this.adTime = adTime;
        this.isShow = isShow;
    }

    public long getAdTime() {
        return adTime;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAdTime(long adTime) {
        this.adTime = adTime;
    }

    /**
     * Under JavaBeans naming, isShow and setShow expose a property named show, while the field
     * itself is named isShow.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        return "HomeAdRecordEntity{" +
                "adTime=" + adTime +
                ", isShow=" + isShow +
                '}';
    }
}
