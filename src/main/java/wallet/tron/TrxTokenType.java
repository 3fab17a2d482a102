/*
 * The three token kinds the Tron code distinguishes: TRX, TRC10 and TRC20.
 */
package wallet.tron;

import java.io.Serializable;

public enum TrxTokenType implements Serializable {
    TRX, TRC10, TRC20
}
