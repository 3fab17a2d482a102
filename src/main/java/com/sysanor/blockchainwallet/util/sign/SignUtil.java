package com.sysanor.blockchainwallet.util.sign;

import app.signature.SignatureData;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.web3j.utils.Numeric;

public class SignUtil {
    /**
     * Sign a message
     *
     * @param message
     *            message to sign
     * @param privateKey
     *            private key to sign the message with
     * @return recoverable signature
     */
    public static SignatureData signMessage(byte[] message, byte[] privateKey) {
        ECKey keyPair =ECKey.fromPrivate(privateKey);
        return signAsRecoverable(message, keyPair);
    }

    /**
     * The message bytes are wrapped as an already computed 32-byte digest and are not hashed
     * again, so callers must pass exactly 32 bytes.
     */
    public static SignatureData signAsRecoverable(byte[] message, ECKey keyPair) {
        ECKey.ECDSASignature sig = keyPair.sign(Sha256Hash.wrap(message));
        // Now we have to work backwards to figure out the recId needed to recover the signature.
        int recId = -1;
        // Public key recovery can yield up to four candidate keys. The index whose recovered point
        // equals this key's point becomes the recovery id, from 0 to 3.
        for (int i = 0; i < 4; i++) {
            ECKey k = ECKey.recoverFromSignature(i, sig, Sha256Hash.wrap(message), false);
            if (k != null && k.getPubKeyPoint().equals(keyPair.getPubKeyPoint())) {
                recId = i;
                break;
            }
        }
        if (recId == -1) {
            throw new RuntimeException("Could not construct a recoverable key. This should never happen.");
        }
        // r and s are left-padded to 32 bytes each, so the signature always has a fixed width.
        byte[] rByte = Numeric.toBytesPadded(sig.r, 32);
        byte[] sByte = Numeric.toBytesPadded(sig.s, 32);
        return new SignatureData((byte)recId, rByte, sByte);
    }
}
