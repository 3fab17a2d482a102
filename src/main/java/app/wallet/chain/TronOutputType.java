/*
 * Web3j type reference over the generic ABI Type, built with a MaticChain argument.
 */
package app.wallet.chain;

/**
 * 转账返回类型定义
 */
public class TronOutputType extends org.web3j.abi.TypeReference<org.web3j.abi.datatypes.Type> {

    public TronOutputType(MaticChain matic) {}
}
