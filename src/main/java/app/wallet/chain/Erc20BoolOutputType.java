package app.wallet.chain;

/**
 * ERC20转账返回类型定义
 */
public class Erc20BoolOutputType extends m.g.a.d_2<m.g.a.e.n_2> {

    /**
     * The wallet argument is not stored; instances only fill the output list of a transfer call.
     */
    public Erc20BoolOutputType(EthWallet wallet) {}
}
