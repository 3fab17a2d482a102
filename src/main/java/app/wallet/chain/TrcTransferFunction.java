/*
 * Empty web3j TypeReference, used as TRC20 transfer's declared output type.
 */
package app.wallet.chain;

public class TrcTransferFunction extends org.web3j.abi.TypeReference<org.web3j.abi.datatypes.Type> {


    public TrcTransferFunction(TronChain tronChain) {
    }
}
