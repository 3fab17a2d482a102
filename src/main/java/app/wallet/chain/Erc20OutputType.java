/*
 * Web3j type reference passed as the return type of legacy ERC-20 transfer calls.
 */
package app.wallet.chain;

/**
 * ERC20转账返回类型定义
 */
public class Erc20OutputType extends org.web3j.abi.TypeReference<org.web3j.abi.datatypes.Type> {

    public Erc20OutputType(EthWallet wallet) {}
}
