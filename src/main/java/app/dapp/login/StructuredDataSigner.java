/*
 * Signs EIP-712 typed data with a private key once one arrives. The JSON is hashed by web3j's
 * StructuredDataEncoder, the digest is signed without hashing again, and r, s and v go to the
 * callback as a 0x-prefixed hex string. An empty key, or typed data that throws IOException while
 * parsing, reports "".
 */
package app.dapp.login;

import android.text.TextUtils;

import java.io.IOException;
import java.math.BigInteger;

import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Sign;
import org.web3j.crypto.StructuredDataEncoder;

public class StructuredDataSigner implements ResultCallback {
    public final SignedCallback callback;
    public final String typedData;

    public StructuredDataSigner(SignDialogController controller, String typedData, SignedCallback callback) {
        this.typedData = typedData;
        this.callback = callback;
    }

    @Override
    public void onResult(String privateKey) {
        if (TextUtils.isEmpty(privateKey)) {
            callback.onSigned("");
            return;
        }
        Credentials credentials = Credentials.create(privateKey);
        try {
            StructuredDataEncoder encoder = new StructuredDataEncoder(typedData);
            byte[] hashed = encoder.hashStructuredData();
            // Passing false stops signMessage from hashing again, since hashed is already the
            // final EIP-712 digest; hashing twice would sign a different value.
            Sign.SignatureData signature = Sign.signMessage(hashed, credentials.getEcKeyPair(), false);
            // r and s padded to 32 bytes each, followed by v
            byte[] rBytes = Numeric.toBytesPadded(new BigInteger(1, signature.getR()), 32);
            byte[] sBytes = Numeric.toBytesPadded(new BigInteger(1, signature.getS()), 32);
            byte[] vBytes = signature.getV();
            byte[] sig = new byte[rBytes.length + sBytes.length + vBytes.length];
            System.arraycopy(rBytes, 0, sig, 0, rBytes.length);
            System.arraycopy(sBytes, 0, sig, rBytes.length, sBytes.length);
            System.arraycopy(vBytes, 0, sig, rBytes.length + sBytes.length, vBytes.length);
            // With a one-byte v the signature is 65 bytes, which is "0x" followed by 130 hex
            // digits.
            callback.onSigned(Numeric.toHexString(sig, 0, sig.length, true));
        } catch (IOException e) {
            // Malformed typed data is reported as an empty signature.
            callback.onSigned("");
        }
    }
}
