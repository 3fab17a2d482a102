/*
 * Plain holder of three recommended BTC fee rates, with getters and setters.
 */
package com.sysanor.tjwallet.btcApi;


/**
 * Recommended BTC fee rates in satoshi per byte.
 */
public class RecommandGasPrice {

    /**
     * Primitive ints, so a rate that was never set reads as 0.
     */
    public int fastestFee;
    public int halfHourFee;
    public int hourFee;

    public int getFastestFee() {
        return fastestFee;
    }

    public void setFastestFee(int fastestFee) {
        this.fastestFee = fastestFee;
    }

    public int getHalfHourFee() {
        return halfHourFee;
    }

    public void setHalfHourFee(int halfHourFee) {
        this.halfHourFee = halfHourFee;
    }

    public int getHourFee() {
        return hourFee;
    }

    public void setHourFee(int hourFee) {
        this.hourFee = hourFee;
    }

}
