/*
 * Offers BLAKE2b with a fixed size of 160 as a JCE MessageDigest named BLAKE2B-160; every update,
 * digest and reset goes through AbstractDigest to the wrapped Blake2b.
 */
package com.sysanor.blockchainwallet.rfksystems.blake2b.security;

import com.sysanor.blockchainwallet.rfksystems.blake2b.Blake2b;

/**
 * 变体 {@link Blake2b} 摘要大小为 160 位
 *
 */
public class Blake2b160Digest extends AbstractDigest implements Cloneable {

    private static final int DIGEST_SIZE = 160;

    /**
     * 构造方法
     */
    public Blake2b160Digest() {
        super("BLAKE2B-160", new Blake2b(DIGEST_SIZE));
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly, so the clone is given its own Blake2b built from
        // this one rather than sharing the hashing state.
        Blake2b160Digest dig = (Blake2b160Digest) super.clone();
        dig.instance = new Blake2b(instance);
        return dig;
    }
}
