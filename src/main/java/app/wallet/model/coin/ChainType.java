package app.wallet.model.coin;

import java.io.Serializable;

import app.wallet.chain.base.ChainWallet;

/**
 * 链类型
 */
public enum ChainType implements Serializable {
    /**
     * Callers switch on ordinal() (1 = ETH ... 9 = BNB), so keep this order. The name is also the
     * folder name of the chain's wallet files.
     */
    ALL("ALL", "ALL", 0, null),
    ETH("ETH", "ETH", 1, "app.wallet.chain.EthWallet"),
    BTC("BTC", "BTC", 2, "app.wallet.chain.BtcCoin"),
    ACL("ACL", "ACL", 4, "app.wallet.chain.EthereumWallet"),
    FIL("FIL", "FIL", 5, "f.o.a.x0.filecoin.FilecoinWallet"),
    TRX("TRX", "TRX", 6, "app.wallet.chain.TronChain"),
    DOGE("DOGE", "DOGE", 7, "app.wallet.chain.DogecoinWallet"),
    MATIC("MATIC", "MATIC", 9, "app.wallet.chain.MaticChain"),
    ETHW("ETHW", "ETHW", 16, "app.wallet.chain.EthwWallet"),
    BNB("BNB", "BNB", 17, "app.wallet.chain.BnbCoin"),
    ;

    public final String name;
    public final String symbol;
    public final int code;
    private final String walletClassName;
    private transient ChainWallet wallet;

    ChainType(String name, String symbol, int code, String walletClassName) {
        this.name = name;
        this.symbol = symbol;
        this.code = code;
        this.walletClassName = walletClassName;
    }

    public static ChainType getEnumByName(String name) {
        for (ChainType item : ChainType.values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getCode() {
        return code;
    }

    /**
     * The chain's wallet implementation, made once on first use (null for ALL). It is looked up by
     * class name so that this enum does not pull every chain's crypto code into its callers.
     */
    public synchronized ChainWallet getWallet() {
        if (wallet == null && walletClassName != null) {
            try {
                wallet = (ChainWallet) Class.forName(walletClassName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no wallet for " + this, e);
            }
        }
        return wallet;
    }
}
