package app.dapp.login;

import android.text.TextUtils;

import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Sign;

/**
 * Signs a message with the Ethereum personal-message prefix and passes r, s and v as hex to
 * callback. An empty key yields "".
 */
public class PersonalMessageSigner implements ResultCallback {
    public final SignedCallback callback;
    public final byte[] message;

    public PersonalMessageSigner(SignDialogController controller, SignedCallback callback, byte[] msg) {
        this.callback = callback;
        this.message = msg;
    }

    @Override
    public void onResult(String privateKey) {
        if(!TextUtils.isEmpty(privateKey)) {
            Credentials credentials = Credentials.create(privateKey);
            // signPrefixedMessage adds the "\x19Ethereum Signed Message:\n" header and the message
            // length before hashing.
            Sign.SignatureData signature = Sign.signPrefixedMessage(message, credentials.getEcKeyPair());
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
