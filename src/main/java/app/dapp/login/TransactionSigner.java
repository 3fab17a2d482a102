/*
 * Builds and signs an Ethereum transaction from a dapp's JSON request once a private key arrives,
 * then returns the raw signed transaction as 0x-prefixed hex through the callback. Hex quantity
 * fields are parsed after stripping "0x", and defaults fill in value and data. Type "2" selects an
 * EIP-1559 transaction; any other type is signed as a legacy transaction with the chain id. An
 * empty key, or a missing nonce or gas, reports "", while missing fee fields throw
 * IllegalArgumentException.
 */
package app.dapp.login;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.math.BigInteger;

import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.TransactionEncoder;

public class TransactionSigner implements ResultCallback {
    public final SignedCallback callback;
    public final JsonObject txJson;
    public final String chainId;

    public TransactionSigner(SignDialogController controller, JsonObject txJson, String chainId, SignedCallback callback) {
        this.txJson = txJson;
        this.chainId = chainId;
        this.callback = callback;
    }

    @Override
    public void onResult(String privateKey) {
        if(!TextUtils.isEmpty(privateKey)) {
            Credentials credentials = Credentials.create(privateKey);
            // A missing nonce or gas reports "" instead of signing. A missing to is a
            // contract deployment and is signed with an empty recipient.
            BigInteger nonce = txJson.has("nonce") ? new BigInteger(txJson.get("nonce").getAsString().replace("0x", ""), 16) : null;
            if (nonce == null) {
                callback.onSigned("");
                return;
            }
            // A JSON null in to is treated like an absent one, so both end up as the empty
            // recipient.
            String to = txJson.has("to") && !txJson.get("to").isJsonNull() ? txJson.get("to").getAsString() : null;
            if (to == null) {
                to = "";
            }

            // Quantities drop "0x" and are parsed in base 16. For example, "0x5208" gives 21000,
            // and a chainId of "0x38" gives 56, the same as the decimal constructor value "56". A
            // non-hex value throws NumberFormatException out of onResult.
            BigInteger value = txJson.has("value") ? new BigInteger(txJson.get("value").getAsString().replace("0x", ""), 16) : BigInteger.ZERO;
            // Absent data becomes "0x", an empty payload, as for a plain transfer.
            String data = txJson.has("data") ? txJson.get("data").getAsString() : "0x";
            BigInteger gasLimit = txJson.has("gas") ? new BigInteger(txJson.get("gas").getAsString().replace("0x", ""), 16) : null;
            if (gasLimit == null) {
                callback.onSigned("");
                return;
            }

            // Falls back to the decimal chain id given to the constructor
            BigInteger chainId = txJson.has("chainId")
                    ? new BigInteger(txJson.get("chainId").getAsString().replace("0x", ""), 16)
                    : new BigInteger(this.chainId, 10);

            String txType;
            if (txJson.has("type")) {
                // Type is compared without its prefix, so "0x2" and "2" both become "2".
                txType = txJson.get("type").getAsString().replace("0x", "");
            } else {
                txType = "0";
            }

            byte[] signedMessage;

            // Type 2 is EIP-1559, anything else is signed as a legacy transaction
            if ("2".equals(txType)) {
                // Unlike a missing nonce or gas, a missing fee field throws here instead of
                // reporting "", so the callback receives no onSigned call.
                BigInteger maxPriorityFeePerGas = txJson.has("maxPriorityFeePerGas") ? new BigInteger(txJson.get("maxPriorityFeePerGas").getAsString().replace("0x", ""), 16) : null;
                if (maxPriorityFeePerGas == null) {
                    throw new IllegalArgumentException("Missing maxPriorityFeePerGas for EIP-1559 transaction");
                }
                BigInteger maxFeePerGas = txJson.has("maxFeePerGas") ? new BigInteger(txJson.get("maxFeePerGas").getAsString().replace("0x", ""), 16) : null;
                if (maxFeePerGas == null) {
                    throw new IllegalArgumentException("Missing maxFeePerGas for EIP-1559 transaction");
                }

                // This overload takes the chain id itself, because EIP-1559 transactions carry it
                // in their payload.
                RawTransaction rawTransaction = RawTransaction.createTransaction(
                        chainId.longValue(),
                        nonce,
                        gasLimit,
                        to,
                        value,
                        data,
                        maxPriorityFeePerGas,
                        maxFeePerGas
                );

                signedMessage = TransactionEncoder.signMessage(rawTransaction, chainId.longValue(), credentials);
                // Both branches add the "0x" prefix themselves to the bare hex of the encoded
                // signed transaction.
                callback.onSigned("0x" + Numeric.toHexStringNoPrefix(signedMessage));
            } else {
                BigInteger gasPrice = txJson.has("gasPrice") ? new BigInteger(txJson.get("gasPrice").getAsString().replace("0x", ""), 16) : null;
                if (gasPrice == null) {
                    throw new IllegalArgumentException("Missing gasPrice for legacy transaction");
                }

                RawTransaction rawTransaction = RawTransaction.createTransaction(
                        nonce,
                        gasPrice,
                        gasLimit,
                        to,
                        value,
                        data
                );

                // Passing the chain id makes web3j sign the legacy transaction with EIP-155 replay
                // protection, which folds the id into v.
                signedMessage = TransactionEncoder.signMessage(rawTransaction, chainId.longValue(), credentials);
                callback.onSigned("0x" + Numeric.toHexStringNoPrefix(signedMessage));
            }
        } else {
            callback.onSigned("");
        }
    }
}
