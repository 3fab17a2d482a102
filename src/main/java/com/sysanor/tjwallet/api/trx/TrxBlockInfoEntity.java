/*
 * Plain holder for a TRON block's number, hash and timestamp, with getters, setters and a toString
 * that prints all three.
 */
package com.sysanor.tjwallet.api.trx;


/**
 * The latest TRON block that a transfer refers to.
 */
public class TrxBlockInfoEntity {

    public long number;
    public String hash;
    /**
     * A long that stays 0 when unset; its unit is not fixed here.
     */
    public long timestamp;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "TrxBlockInfoEntity{number=" + number + ", hash=" + hash + ", timestamp=" + timestamp + "}";
    }
}
