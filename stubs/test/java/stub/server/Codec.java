// Stands in for the chains' encodings the server stand-in needs (hex, hashes, Filecoin and Tron addresses).
package stub.server;

import org.apache.commons.codec.binary.Base32;
import org.bitcoinj.core.Base58;
import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.web3j.crypto.Hash;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Locale;

/** Small encoding helpers shared by the services. */
final class Codec {

    private Codec() {
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        }
        return sb.toString();
    }

    static byte[] unhex(String s) {
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + s);
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    static byte[] sha256(byte[] b) {
        return Hash.sha256(b);
    }

    static byte[] blake2b(byte[] data, int bits) {
        Blake2bDigest b = new Blake2bDigest(bits);
        b.update(data, 0, data.length);
        byte[] out = new byte[bits / 8];
        b.doFinal(out, 0);
        return out;
    }

    /** Tron base58check address of 21 bytes (0x41 + 20). */
    static String tronAddress(byte[] addr21) {
        byte[] check = sha256(sha256(addr21));
        byte[] full = Arrays.copyOf(addr21, 25);
        System.arraycopy(check, 0, full, 21, 4);
        return Base58.encode(full);
    }

    /** Tron address of an uncompressed public key (64 bytes, no prefix). */
    static String tronAddressOfKey(BigInteger publicKey) {
        byte[] pub = toFixed(publicKey, 64);
        byte[] h = Hash.sha3(pub);
        byte[] a = new byte[21];
        a[0] = 0x41;
        System.arraycopy(h, 12, a, 1, 20);
        return tronAddress(a);
    }

    static byte[] toFixed(BigInteger v, int len) {
        byte[] b = v.toByteArray();
        byte[] out = new byte[len];
        int copy = Math.min(b.length, len);
        System.arraycopy(b, b.length - copy, out, len - copy, copy);
        return out;
    }

    private static String base32(byte[] b) {
        return new Base32().encodeAsString(b).replace("=", "").toLowerCase(Locale.ROOT);
    }

    private static byte[] unbase32(String s) {
        return new Base32().decode(s.toUpperCase(Locale.ROOT));
    }

    /** Filecoin address string ("f1...", "f3...") of a protocol and payload. */
    static String filAddress(int protocol, byte[] payload) {
        byte[] withProto = new byte[payload.length + 1];
        withProto[0] = (byte) protocol;
        System.arraycopy(payload, 0, withProto, 1, payload.length);
        byte[] check = blake2b(withProto, 32);
        byte[] body = Arrays.copyOf(payload, payload.length + 4);
        System.arraycopy(check, 0, body, payload.length, 4);
        // Always writes the mainnet prefix "f"; Filecoin testnet addresses begin with "t", which
        // filAddressBytes accepts but this never produces.
        return "f" + protocol + base32(body);
    }

    /** Filecoin address bytes (protocol byte + payload) of "f1..."/"t1..."/"f3...". */
    static byte[] filAddressBytes(String address) {
        int protocol = address.charAt(1) - '0';
        byte[] body = unbase32(address.substring(2));
        byte[] payload = Arrays.copyOf(body, body.length - 4);
        byte[] out = new byte[payload.length + 1];
        out[0] = (byte) protocol;
        System.arraycopy(payload, 0, out, 1, payload.length);
        if (!filAddress(protocol, payload).substring(1).equals(address.substring(1).toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("bad checksum: " + address);
        }
        return out;
    }

    /** CIDv1 (dag-cbor, blake2b-256) bytes of a CBOR block, and its base32 text form. */
    static byte[] cid(byte[] cbor) {
        byte[] hash = blake2b(cbor, 256);
        byte[] prefix = {0x01, 0x71, (byte) 0xa0, (byte) 0xe4, 0x02, 0x20};
        byte[] out = Arrays.copyOf(prefix, prefix.length + hash.length);
        System.arraycopy(hash, 0, out, prefix.length, hash.length);
        return out;
    }

    static String cidText(byte[] cid) {
        return "b" + base32(cid);
    }
}
