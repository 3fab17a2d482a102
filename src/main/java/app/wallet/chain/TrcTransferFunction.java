package app.wallet.chain;

/**
 * Return type for the TRC20 transfer call.
 */
public class TrcTransferFunction extends m.g.a.d_2<m.g.a.e.n_2> {


    /**
     * The TronChain argument is never used.
     */
    public TrcTransferFunction(TronChain tronChain) {
    }
}
