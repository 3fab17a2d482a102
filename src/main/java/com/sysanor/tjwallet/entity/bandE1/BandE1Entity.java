/*
 * Carries the identifying data for one device record: a serial string, a list of MAC strings, an
 * encrypted MAC string, a chain name and a wallet address. Public fields and plain accessors
 * expose each value unchanged.
 */
package com.sysanor.tjwallet.entity.bandE1;

import java.util.List;

public class BandE1Entity {

    public String sn;
    /**
     * Both the setter and the getter pass this list reference through, so any change made through
     * either one is seen by every holder of the list.
     */
    public List<String> macs;
    public String chainName;
    public String walletAddress;
    public String encryptedMACS;


    public String getChainName() {
        return chainName;
    }

    public String getEncryptedMACS() {
        return encryptedMACS;
    }

    public List<String> getMacs() {
        return macs;
    }

    public String getSn() {
        return sn;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setChainName(String chainName) {
        this.chainName = chainName;
    }

    public void setEncryptedMACS(String encryptedMACS) {
        this.encryptedMACS = encryptedMACS;
    }

    public void setMacs(List<String> macs) {
        this.macs = macs;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    @Override
    public String toString() {
        // Labels sn and macs as SN and MACS, which differ from the field and accessor names, so
        // log text will not match property names.
        return "BandE1Entity{" +
                "SN='" + sn + '\'' +
                ", MACS=" + macs +
                ", chainName='" + chainName + '\'' +
                ", walletAddress='" + walletAddress + '\'' +
                ", encryptedMACS='" + encryptedMACS + '\'' +
                '}';
    }
}
