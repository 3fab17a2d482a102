package app.wallet.chain.base;

import android.content.Context;

import com.sysanor.blockchainwallet.entity.WalletInfo;

import java.util.Map;

import app.wallet.chain.callback.ResultCallback;

/**
 * 各链钱包的基类
 */
public abstract class ChainWallet {

    /** Fills the chain's fields of walletInfo for a wallet made from a mnemonic. */
    public abstract WalletInfo buildWallet(WalletInfo walletInfo, String mnemonic);

    /** Signs a legacy (gasPrice) transfer with the private key. */
    public abstract void signTransfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback);

    /** Signs an EIP-1559 (maxFeePerGas) transfer with the private key. */
    public abstract void signEip1559Transfer(Context context, String key, Map<String, Object> data, ResultCallback<String> callback);

    /** A new random private key for the wallet's coin, or null where the chain makes none. */
    public abstract String generatePrivateKey(WalletInfo walletInfo);

    public abstract void signMessage(Context context, WalletInfo walletInfo, String password, byte[] message, ResultCallback<String> callback);

    /** Mnemonic to address. */
    public abstract String deriveAddress(WalletInfo walletInfo, String mnemonic);

    /** Private key to address. */
    public abstract String addressFromPrivateKey(WalletInfo walletInfo, String privateKey);

    /** Mnemonic to private key. */
    public abstract String derivePrivateKey(WalletInfo walletInfo, String mnemonic);
}
