/*
 * Computes a miner fee as gas times unit price divided by 10^18, cut (not rounded) to 10 decimals,
 * then formatted through MathUtils.
 */
package com.sysanor.tjwallet.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Type2FeeUtils {

    /**
     * 矿工费 = gas * 单价 / 10^18，保留10位小数（向下取整）后格式化。
     */
    public static String getMinersFee(BigDecimal gas, BigDecimal basePriceUsdt){
        BigDecimal baseFeeWei = gas.multiply(basePriceUsdt).divide(BigDecimal.valueOf(Math.pow(10,18)));
        double finalUsdt = baseFeeWei.setScale(10,RoundingMode.DOWN).doubleValue();
        return MathUtils.formatNumberWithMarkSplit10(finalUsdt);
    }

}
