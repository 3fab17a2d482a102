package com.sysanor.tjwallet;

import java.math.BigDecimal;

/**
 * App constants.
 */
public class Constant {

    /** Gas limit of a plain ETH transfer. */
    public static final BigDecimal ETHGASLIMIT = new BigDecimal("21000");
    /** Gas limit of a token (contract) transfer. */
    public static final BigDecimal ACLGASLIMIT = new BigDecimal("60000");
    /** Delay before a status request is repeated, in milliseconds. */
    public static final long COMMOM_REQUEST_DELAY = 5000L;
    public static final long COMMOM_REQUEST_DELAY_SLOW = 15000L;
    /** The permission that guards the app's own broadcasts. */
    public static final String MY_PERMISSION = Manifest.permission.myper;
}
