/*
 * Groups one coin's transfer records under its name, with a flag for whether its history is
 * complete. The setter stores the given list reference and the getter returns that same reference.
 */
package com.sysanor.tjwallet.entity;

import java.io.Serializable;
import java.util.List;

public class CoinTransferRecode implements Serializable {
    public String coinName;
    /**
     * As a primitive boolean, this starts false until it is set.
     */
    public boolean historyComplete;
    public List<TransferRecord> transferRecodeList;

    public String getCoinName() {
        return coinName;
    }

    public List<TransferRecord> getTransferRecodeList() {
        return transferRecodeList;
    }

    public boolean isHistoryComplete() {
        return historyComplete;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setHistoryComplete(boolean historyComplete) {
        this.historyComplete = historyComplete;
    }

    public void setTransferRecodeList(List<TransferRecord> transferRecodeList) {
        this.transferRecodeList = transferRecodeList;
    }

    @Override
    public String toString() {
        // historyComplete is left out, so two instances that differ only in that flag print the
        // same. The list prints through each element's own toString.
        return "CoinTransferRecode{" +
                "coinName='" + coinName + '\'' +
                ", transferRecodeList=" + transferRecodeList +
                '}';
    }
}
