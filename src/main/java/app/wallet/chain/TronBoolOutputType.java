package app.wallet.chain;

/**
 * 转账返回类型定义
 */
public class TronBoolOutputType extends m.g.a.d_2<m.g.a.e.n_2> {

    /**
     * The matic argument is not stored, and nothing in this class depends on it.
     */
    public TronBoolOutputType(MaticChain matic) {}
}
