package app.wallet.util;

/**
 * 币种地址与WIF私钥的版本字节
 */
public enum CoinConstants {
    BITCOIN(0x00, 0x80),
    DOGECOIN(0x1E, 0x9E);

    /** Version byte of a pay-to-public-key-hash address. */
    public final int addressHeader;
    /** Version byte of a WIF private key. */
    public final int privateKeyHeader;

    CoinConstants(int addressHeader, int privateKeyHeader) {
        this.addressHeader = addressHeader;
        this.privateKeyHeader = privateKeyHeader;
    }
}
