/*
 * Turns gas prices and gas limits into fee amounts, either as grouped decimal strings or as
 * BigDecimal values, and also computes a slider value and a DOGE fee. Each string fee method
 * divides the price by 10^18, multiplies by the limit or gas used, and passes the result as a
 * double to the shared private formatter. The matching BigDecimal methods divide by 10^9 instead
 * and return the product unformatted, so their result is 10^9 times the string variant's value.
 * The class holds no state between calls.
 */
package com.sysanor.tjwallet.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MathUtils {

    /**
     * Builds the pattern "###,##0." followed by decimals zeros, so for example 1234567.891 with 2
     * decimals becomes "1,234,567.89". DecimalFormat rounds HALF_EVEN and takes its separators
     * from the default locale.
     */
    private static String formatNumberWithMarkSplit(double d, int decimals) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 3; i++) stringBuilder.append("#");
        StringBuilder pattern = new StringBuilder(stringBuilder + "," + stringBuilder.substring(0, 2) + "0.");
        for (int i = 0; i < decimals; i++) pattern.append("0");
        DecimalFormat df = new DecimalFormat(pattern.toString());
        return df.format(d);
    }

    public static String formatNumberWithMarkSplit2(double d) {
        return formatNumberWithMarkSplit(d, 2);
    }

    public static String formatNumberWithMarkSplit6(double d) {
        return formatNumberWithMarkSplit(d, 6);
    }

    public static String formatNumberWithMarkSplit10(double d) {
        return formatNumberWithMarkSplit(d, 10);
    }

    public static String formatNumberWithMarkSplit8(double d){
        return formatNumberWithMarkSplit(d, 8);
    }

    public static String getNFCMinersFee(BigDecimal gasPrice, BigDecimal gasLimit) {
        // Dividing by a power of ten always terminates, so divide without a scale cannot throw
        // here. 10^18 is exactly representable as a double. With a gasPrice of 20000000000 and a
        // gasLimit of 21000, the fee is 0.00042, formatted as "0.0004200000".
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 18)));
        BigDecimal minerFee = gasPriceDecimal.multiply(gasLimit);
        // The fee is truncated to 10 places before the double conversion, and the formatter then
        // rounds the double to 10 places.
        return formatNumberWithMarkSplit10(minerFee
                .setScale(10, RoundingMode.DOWN)
                .doubleValue());
    }

    public static BigDecimal getNFCMinersFeeBigDecimal(BigDecimal gasPrice, BigDecimal gasLimit) {
        // With a gasPrice of 20000000000 and a gasLimit of 21000, this returns 420000, whereas
        // getNFCMinersFee gives 0.00042.
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 9)));
        return gasPriceDecimal.multiply(gasLimit);
    }

    public static String getMinersFee(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 18)));
        BigDecimal minerFee = gasPriceDecimal.multiply(gasLimit);
        return formatNumberWithMarkSplit10(minerFee
                .setScale(10, RoundingMode.DOWN)
                .doubleValue());
    }

    public static String getETHUsedFee(String gasUsed, String gasPrice) {
        try {
            BigDecimal gasUsedDecimal = new BigDecimal(gasUsed);
            // No setScale is applied here, so only the formatter's HALF_EVEN rounding to 10 places
            // applies.
            BigDecimal gasPriceDecimal = new BigDecimal(gasPrice).divide(new BigDecimal(Math.pow(10, 18)));
            BigDecimal minerFee = gasUsedDecimal.multiply(gasPriceDecimal);
            return formatNumberWithMarkSplit10(minerFee
                    .doubleValue());
        } catch (NumberFormatException e) {
            return formatNumberWithMarkSplit10(0);
        }
    }

    public static BigDecimal getMinersFeeBigDecimal(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 9)));
        return gasPriceDecimal.multiply(gasLimit);
    }

    public static String getACLMinersFee(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 18)));
        BigDecimal minerFee = gasPriceDecimal.multiply(gasLimit);
        return formatNumberWithMarkSplit10(minerFee
                .setScale(10, RoundingMode.DOWN)
                .doubleValue());
    }

    public static BigDecimal getACLMinersFeeBigDecimal(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 9)));
        return gasPriceDecimal.multiply(gasLimit);
    }

    public static String getFILMinersFee(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 18)));
        BigDecimal minerFee = gasPriceDecimal.multiply(gasLimit);
        return formatNumberWithMarkSplit10(minerFee
                .setScale(10, RoundingMode.DOWN)
                .doubleValue());
    }

    public static BigDecimal getFILMinersFeeBigDecimal(BigDecimal gasPrice, BigDecimal gasLimit) {
        BigDecimal gasPriceDecimal = gasPrice.divide(new BigDecimal(Math.pow(10, 9)));
        return gasPriceDecimal.multiply(gasLimit);
    }

    public static BigDecimal getSeekBarValue(BigDecimal start, BigDecimal min, BigDecimal max, int percent) {
        // Returns start plus percent hundredths of the range. For example, with start 1, min 0,
        // max 10 and percent 50, the result is 1 + 0.1 × 50 = 6.0.
        return start.add(max.subtract(min).divide(new BigDecimal(100)).multiply(new BigDecimal(percent)));
    }

    /**
     * DOGE network fee, in whole DOGE, of one transaction paying count outputs: 1 DOGE for every
     * started kilobyte of its estimated size (one input, count outputs and the change output).
     */
    public static BigDecimal toUpIntForDogeGas(int count) {
        // Adding 999 before the integer division rounds up to whole kilobytes. With count 2 the
        // size is 260 bytes and the fee is 1; with count 25 it is 1042 bytes and the fee is 2.
        int bytes = 10 + 148 + 34 * (count + 1);
        return new BigDecimal((bytes + 999) / 1000);
    }
}
