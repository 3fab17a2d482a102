/*
 * Supplies the single declared output type of the ERC20 transfer Function in BnbCoin's EIP-1559
 * branch; the BnbCoin argument is not kept.
 */
package app.wallet.chain;

import org.web3j.abi.TypeReference;
import org.web3j.abi.datatypes.Type;

/**
 * ERC20 代币转账 (Eip1559 交易用)
 */
public class BnbErc20TransferEip1559Param extends TypeReference<Type> {

    public BnbErc20TransferEip1559Param(BnbCoin bnbCoin) {
    }
}
