package wallet.tron;

import app.helper.StringHelper;

/**
 * Plain holder for a block's number, hash and timestamp; all fields are public and unchecked.
 */
public class TrxBlockInfo {

    public long number;
    public String hash;

    public long timestamp;


    @Override
    public String toString() {
        StringBuilder builder = StringHelper.newBuilder("TrxBlockInfoEntity{number=");
        builder.append(number);
        builder.append(", hash='");
        StringHelper.appendCharAndString(builder, hash, '\'', ", timestamp=");
        return builder.append(timestamp).append('}').toString();
    }

}
