package app.wallet.chain;

import m.g.a.d_2;
import m.g.a.e.n_2;

/**
 * ERC20 代币转账 (Eip1559 交易用)
 */
public class BnbErc20TransferEip1559Param extends d_2<n_2> {

    /**
     * Serves only as the single output type of the EIP-1559 transfer function built in
     * BnbCoin.buildTransfer.
     */
    public BnbErc20TransferEip1559Param(BnbCoin bnbCoin) {
    }
}
