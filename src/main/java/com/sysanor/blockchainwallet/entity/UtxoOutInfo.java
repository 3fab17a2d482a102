/*
 * Pairs a long value, 0 until set, with a receive address string; both fields are public and also
 * reachable through a getter and setter.
 */
package com.sysanor.blockchainwallet.entity;

public class UtxoOutInfo {
    public long value;
    public String receiveAddress;

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public long getValue() {
        return value;
    }

    public void setReceiveAddress(String receiveAddress) {
        this.receiveAddress = receiveAddress;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
