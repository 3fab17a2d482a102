/*
 * Supplies the declared output type of the ERC20 transfer Function in BnbCoin.signTransfer; the
 * constructor ignores its argument.
 */
package app.wallet.chain;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Type;

/**
 * ERC20 代币转账
 */
public class BnbErc20TransferParam extends TypeReference<Type> {

    public BnbErc20TransferParam(BnbCoin bnbCoin) {
    }
}
