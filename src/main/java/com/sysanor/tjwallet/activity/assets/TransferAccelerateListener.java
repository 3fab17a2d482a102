/*
 * One-method callback that gives its implementer a new fee as a BigDecimal.
 */
package com.sysanor.tjwallet.activity.assets;

import java.math.BigDecimal;

public interface TransferAccelerateListener {

    void accelerate(BigDecimal newFee);
}
