package com.sysanor.blockchainwallet.rfksystems.blake2b;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * The BLAKE2b engine of the digests in {@code security}, for any digest size from 8 to 512 bits
 * in steps of 8 (Filecoin also needs 32), on BouncyCastle's Blake2bDigest.
 */
public class Blake2b {
    private final Blake2bDigest engine;

    /** @param digestBits the digest size in bits */
    public Blake2b(int digestBits) {
        engine = new Blake2bDigest(digestBits);
    }

    /** A copy with the same state. */
    public Blake2b(Blake2b other) {
        engine = new Blake2bDigest(other.engine);
    }

    public void update(byte b) {
        engine.update(b);
    }

    public void update(byte[] input, int offset, int len) {
        engine.update(input, offset, len);
    }

    /** Writes the digest at offset and resets; returns its length in bytes. */
    public int digest(byte[] out, int offset) {
        return engine.doFinal(out, offset);
    }

    public void reset() {
        engine.reset();
    }

    public void clearKey() {
        engine.clearKey();
    }

    public void clearSalt() {
        engine.clearSalt();
    }

    /** The digest size in bytes. */
    public int getDigestSize() {
        return engine.getDigestSize();
    }
}
