/*
 * Holds one time-stamped data point: two time strings, createTime and datetime, plus integer tx,
 * user and volume values. All of them sit in public fields with getters and setters.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;

public class DappDiagramDataEntity implements Serializable {
    public String createTime;
    public String datetime;
    /**
     * These values are int, so each can be at most 2147483647. An unset one reads 0, which looks
     * the same as a real zero.
     */
    public int tx;
    public int user;
    public int volume;

    public String getCreateTime() {
        return createTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getTx() {
        return tx;
    }

    public int getUser() {
        return user;
    }

    public int getVolume() {
        return volume;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setTx(int tx) {
        this.tx = tx;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
