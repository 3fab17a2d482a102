/*
 * Holds a block's number, hash and timestamp; toString labels the object TrxBlockInfoEntity and
 * quotes the hash.
 */
package wallet.tron;


public class TrxBlockInfo {

    public long number;
    public String hash;

    public long timestamp;


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("TrxBlockInfoEntity{number=");
        builder.append(number);
        builder.append(", hash='");
        builder.append(hash).append('\'').append(", timestamp=");
        return builder.append(timestamp).append('}').toString();
    }

}
