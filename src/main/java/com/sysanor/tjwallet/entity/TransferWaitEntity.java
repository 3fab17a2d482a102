/*
 * Holds one pending transfer as a coin name, a TransferRecord and an int status, with public
 * fields mirrored by plain getters and setters; toString prints all three for logging.
 */
package com.sysanor.tjwallet.entity;

public class TransferWaitEntity {


    public String coinName;

    /**
     * The field, getter and setter all use the spelling transferRecode, so bean-style property
     * access sees the property under that name.
     */
    public TransferRecord transferRecode;

    /**
     * Defaults to 0 until setStatus is called.
     */
    public int status;

    public String getCoinName() {
        return coinName;
    }

    public int getStatus() {
        return status;
    }

    public TransferRecord getTransferRecode() {
        return transferRecode;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransferRecode(TransferRecord transferRecode) {
        this.transferRecode = transferRecode;
    }

    @Override
    public String toString() {
        return "TransferWaitEntity{" +
                "coinName='" + coinName + '\'' +
                ", transferRecode=" + transferRecode +
                ", status=" + status +
                '}';
    }
}
