// Stands in for libdohj's DogecoinMainNetParams: Dogecoin main network constants on bitcoinj 0.15.
package org.libdohj.params;

import org.bitcoinj.params.AbstractBitcoinNetParams;

/**
 * Address, key and message constants of the Dogecoin main network, as its nodes use them.
 */
public class DogecoinMainNetParams extends AbstractBitcoinNetParams {
    public static final String ID_DOGE_MAINNET = "org.dogecoin.production";

    private static DogecoinMainNetParams instance;

    public DogecoinMainNetParams() {
        super();
        id = ID_DOGE_MAINNET;
        packetMagic = 0xc0c0c0c0L;
        port = 22556;
        addressHeader = 30;
        p2shHeader = 22;
        dumpedPrivateKeyHeader = 158;
        bip32HeaderP2PKHpub = 0x02facafd;
        bip32HeaderP2PKHpriv = 0x02fac398;
        spendableCoinbaseDepth = 240;
    }

    public static synchronized DogecoinMainNetParams get() {
        if (instance == null) {
            instance = new DogecoinMainNetParams();
        }
        return instance;
    }

    @Override
    public String getPaymentProtocolId() {
        return "main";
    }

    /** Dogecoin's supply has no cap. */
    @Override
    public boolean hasMaxMoney() {
        return false;
    }
}
