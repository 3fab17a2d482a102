/*
 * Signs a message with a hex private key through web3j and reports the outcome through the
 * callback. A null, empty, or literal "null" key (any case) yields PRIVATE_KEY_IS_EMPTY with a
 * null result. Any other key yields SUCCESS with the hex-encoded signature.
 */
package app.sign;


import java.nio.ByteBuffer;

import app.error.ErrorCode;
import core.sign.SignCallback;

import org.web3j.utils.Numeric;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.Sign;

public class PrivateKeySigner {
    public final String tag = "PrivateKeySignManager";
    public static PrivateKeySigner instance;

    public PrivateKeySigner() {
    }

    public void signMessage(String privateKey, String message, final SignCallback<String> callback) {
        ErrorCode errorCode;

        if (privateKey == null || privateKey.equalsIgnoreCase("") || privateKey.equalsIgnoreCase("null")) {
            errorCode = ErrorCode.PRIVATE_KEY_IS_EMPTY;

            callback.onSignResult(errorCode, null);
            return;
        }

        Credentials credentials = Credentials.create(privateKey);
        // getBytes() encodes with the platform default charset, so the signed bytes for non-ASCII
        // text depend on that charset.
        Sign.SignatureData signatureData = Sign.signMessage(message.getBytes(), credentials.getEcKeyPair());


        // v, r and s concatenated
        ByteBuffer byteBuffer =
                ByteBuffer.allocate(signatureData.getR().length + signatureData.getS().length + 1);
        // The buffer holds r and s plus one byte, so v must be a single byte. With 32-byte r and s
        // the result is 65 bytes with v first, which Numeric.toHexString renders as 0x followed by
        // 130 hex digits.
        byteBuffer.put(signatureData.getV());
        byteBuffer.put(signatureData.getR());
        byteBuffer.put(signatureData.getS());

        Numeric.toHexString(byteBuffer.array());
        Numeric.toHexString(signatureData.getR());
        Numeric.toHexString(signatureData.getS());
        signatureData.getV();

        errorCode = ErrorCode.SUCCESS;
        callback.onSignResult(errorCode, Numeric.toHexString(byteBuffer.array()));
    }
}
