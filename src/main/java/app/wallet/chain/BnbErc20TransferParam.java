package app.wallet.chain;

import m.g.a.d_2;
import m.g.a.e.n_2;

/**
 * ERC20 代币转账
 */
public class BnbErc20TransferParam extends d_2<n_2> {

    /**
     * Serves only as the single output type of the legacy transfer function built in
     * BnbCoin.signTransfer.
     */
    public BnbErc20TransferParam(BnbCoin bnbCoin) {
    }
}
