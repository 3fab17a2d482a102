/*
 * Signs a raw byte message with a private key once one is delivered, and passes the 65-byte r, s,
 * v signature as a hex string to the callback. An empty or null key reports an empty string
 * instead.
 */
package app.dapp.login;

import android.text.TextUtils;

import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Sign;

public class MessageSigner implements ResultCallback {
    public final SignedCallback callback;
    public final byte[] message;

    public MessageSigner(SignDialogController controller, SignedCallback callback, byte[] msg) {
        this.callback = callback;
        this.message = msg;
    }

    @Override
    public void onResult(String privateKey) {
        if(!TextUtils.isEmpty(privateKey)) {
            Credentials credentials = Credentials.create(privateKey);
            // web3j's signMessage hashes the message with Keccak-256 before signing, so message
            // holds the raw bytes, not a digest, and no Ethereum message prefix is added.
            Sign.SignatureData signature = Sign.signMessage(message, credentials.getEcKeyPair());
            // r (32 bytes) || s (32 bytes) || v (1 byte)
            byte[] signatureBytes = new byte[65];
            System.arraycopy(signature.getR(), 0, signatureBytes, 0, 32);
            System.arraycopy(signature.getS(), 0, signatureBytes, 32, 32);
            System.arraycopy(signature.getV(), 0, signatureBytes, 64, 1);
            String hex = Numeric.toHexString(signatureBytes);
            callback.onSigned(hex);
        } else {
            callback.onSigned("");
        }
    }
}
