/*
 * Three tiered fee values with a readable toString; each is an Integer that may be null, which
 * toString prints as null.
 */
package wallet.gasprice;

import app.helper.StringHelper;

public class RecommendedGasPrice {

    public Integer fastestFee;
    public Integer halfHourFee;
    public Integer hourFee;

    @Override
    public String toString() {
        return StringHelper.newBuilder("RecommandGasPrice{fastestFee=").append(fastestFee)
                .append(", halfHourFee=").append(halfHourFee)
                .append(", hourFee=").append(hourFee)
                .append('}').toString();
    }

}
