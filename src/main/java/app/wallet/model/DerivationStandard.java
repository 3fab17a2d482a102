package app.wallet.model;

/**
 * Derivation Standard Defining Address Generation Layout
 */
public enum DerivationStandard {
    /**
     * Reordering these constants changes the values that ordinal() returns.
     */
    BIP44,
    EIP2333;
}
