/*
 * Mutable holder for one unspent-output entry as fetchTxInfos reads it from the listing;
 * TransactionInfoCallback later turns its fields into a bitcoinj UTXO, and toString only formats
 * them for logs.
 */
package app.doge.api;


public class UnspentOutput {
    public String txHash;
    public int outputIndex;
    public String script;
    public String address;
    /**
     * Kept as raw text; TransactionInfoCallback parses it as an integer count of base units.
     */
    public String value;
    public long confirmations;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("UnspentOutput{txHash='");
        builder.append(txHash)
                .append('\'')
                .append(", outputIndex=")
                .append(outputIndex)
                .append(", script='")
                .append(script)
                .append('\'')
                .append(", address='")
                .append(address)
                .append('\'')
                .append(", value=")
                .append(value)
                .append(", confirmations=")
                .append(confirmations)
                .append(", txHex='")
                .append((String) null)
                .append('\'')
                .append('}');
        return builder.toString();
    }
}
