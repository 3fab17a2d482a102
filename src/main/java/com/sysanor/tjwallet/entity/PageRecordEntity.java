/*
 * Records a time value, an int type and two UID strings for a device and a page as public mutable
 * fields, with accessors and a toString that lists all four.
 */
package com.sysanor.tjwallet.entity;

public class PageRecordEntity {
    public long time;
    public int type;
    public String deviceUID;
    public String pageUID;

    public String getDeviceUID() {
        return deviceUID;
    }

    public String getPageUID() {
        return pageUID;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public void setPageUID(String pageUID) {
        this.pageUID = pageUID;
    }

    /**
     * time is a raw long; the setter applies no unit or range check.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The UID strings are wrapped in single quotes, so a null prints as deviceUID='null'.
        return "PageRecordEntity{" +
                "time=" + time +
                ", type=" + type +
                ", deviceUID='" + deviceUID + '\'' +
                ", pageUID='" + pageUID + '\'' +
                '}';
    }
}
