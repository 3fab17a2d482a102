/*
 * Names four Tron contract kinds as a serializable enum.
 */
package wallet.tron;

import java.io.Serializable;

public enum ContractType implements Serializable {

    TransferContract,
    TriggerSmartContract,
    TransferAssetContract,
    DelegateResourceContract

}
