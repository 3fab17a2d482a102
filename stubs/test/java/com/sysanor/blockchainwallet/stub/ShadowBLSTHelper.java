// Stands in for the native library sysanor_blst behind BLSTHelper: BLS12-381 keys and signatures (Filecoin f3) on milagro-crypto-java.
package com.sysanor.blockchainwallet.stub;

import com.sysanor.blockchainwallet.blst.BLSTHelper;

import org.apache.milagro.amcl.BLS381.BIG;
import org.apache.milagro.amcl.BLS381.ECP;
import org.apache.milagro.amcl.BLS381.ECP2;
import org.apache.milagro.amcl.BLS381.FP2;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Filecoin's BLS conventions: 32-byte private keys stored little-endian, public keys on G1
 * (48 bytes compressed), signatures on G2 (96 bytes compressed), messages hashed to G2 with
 * hash_to_curve BLS12381G2_XMD:SHA-256_SSWU_RO_ and the scheme's NUL tag. The curve arithmetic is
 * milagro's; the hash to the curve is written here from the standard.
 */
@Implements(BLSTHelper.class)
public class ShadowBLSTHelper {
    private static final BigInteger P = new BigInteger("1a0111ea397fe69a4b1ba7b6434bacd764774b84f38512bf6730d2a0f6b0f6241eabfffeb153ffffb9feffffffffaaab", 16);
    private static final BigInteger R = new BigInteger("73eda753299d7d483339d80809a1d80553bda402fffe5bfeffffffff00000001", 16);
    private static final BigInteger Z_ABS = new BigInteger("d201000000010000", 16);
    private static final byte[] DST = "BLS_SIG_BLS12381G2_XMD:SHA-256_SSWU_RO_NUL_".getBytes(StandardCharsets.US_ASCII);
    private static final BigInteger HALF = P.subtract(BigInteger.ONE).shiftRight(1);

    // Fp2 elements are {c0, c1} = c0 + c1*i with i^2 = -1.
    private static final BigInteger[] ONE = {BigInteger.ONE, BigInteger.ZERO};
    // the curve y^2 = x^3 + A*x + B that is 3-isogenous to G2's curve, and SSWU's Z
    private static final BigInteger[] ISO_A = {BigInteger.ZERO, BigInteger.valueOf(240)};
    private static final BigInteger[] ISO_B = {BigInteger.valueOf(1012), BigInteger.valueOf(1012)};
    private static final BigInteger[] SSWU_Z = {BigInteger.valueOf(-2).mod(P), P.subtract(BigInteger.ONE)};
    // The isogeny by Velu's formulas from the kernel point with x = -6 + 6i, scaled by -1/3 onto
    // y^2 = x^3 + 4(1 + i).
    private static final BigInteger[] KX = {BigInteger.valueOf(-6).mod(P), BigInteger.valueOf(6)};
    private static final BigInteger[] ISO_V;
    private static final BigInteger[] ISO_U;
    private static final BigInteger[] LAMBDA2 = {BigInteger.valueOf(9).modInverse(P), BigInteger.ZERO};
    private static final BigInteger[] LAMBDA3 = {BigInteger.valueOf(-27).mod(P).modInverse(P), BigInteger.ZERO};
    // psi (untwist-Frobenius-twist): x -> conj(x) * PSI_X, y -> conj(y) * PSI_Y
    private static final BigInteger[] PSI_X;
    private static final BigInteger[] PSI_Y;

    static {
        BigInteger[] gx = add(mul(num(3), sqr(KX)), ISO_A);
        ISO_V = mul(num(2), gx);
        ISO_U = mul(num(4), add(add(mul(sqr(KX), KX), mul(ISO_A, KX)), ISO_B));
        BigInteger[] onePlusI = {BigInteger.ONE, BigInteger.ONE};
        PSI_X = inv(pow(onePlusI, P.subtract(BigInteger.ONE).divide(BigInteger.valueOf(3))));
        PSI_Y = inv(pow(onePlusI, P.subtract(BigInteger.ONE).shiftRight(1)));
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: the methods below do its work
    }

    @Implementation
    protected final byte[] generatePrivateKeyJNI() {
        BigInteger sk;
        do {
            byte[] seed = new byte[64];
            RANDOM.nextBytes(seed);
            sk = new BigInteger(1, seed).mod(R);
        } while (sk.signum() == 0);
        return toLittleEndian(sk);
    }

    @Implementation
    protected final byte[] privateKeyToPublicKeyJNI(byte[] bytesPrivateKey) {
        ECP pk = ECP.generator().mul(big(scalar(bytesPrivateKey)));
        byte[] out = new byte[48];
        if (pk.is_infinity()) {
            out[0] = (byte) 0xc0;
            return out;
        }
        pk.affine();
        BigInteger x = unbig(pk.getX());
        BigInteger y = unbig(pk.getY());
        put(out, 0, x);
        out[0] |= (byte) (0x80 | (y.compareTo(HALF) > 0 ? 0x20 : 0));
        return out;
    }

    @Implementation
    protected final byte[] signMessageJNI(byte[] bytesPrivateKey, byte[] bytesMessage) {
        ECP2 sig = hashToG2(bytesMessage).mul(big(scalar(bytesPrivateKey)));
        byte[] out = new byte[96];
        if (sig.is_infinity()) {
            out[0] = (byte) 0xc0;
            return out;
        }
        BigInteger[] x = coords(sig.getX());
        BigInteger[] y = coords(sig.getY());
        put(out, 0, x[1]);
        put(out, 48, x[0]);
        boolean largest = y[1].signum() != 0 ? y[1].compareTo(HALF) > 0 : y[0].compareTo(HALF) > 0;
        out[0] |= (byte) (0x80 | (largest ? 0x20 : 0));
        return out;
    }

    // ---- hash_to_curve (BLS12381G2_XMD:SHA-256_SSWU_RO_) ----

    static ECP2 hashToG2(byte[] msg) {
        byte[] uniform = expandMessageXmd(msg, 256);
        BigInteger[] u0 = {field(uniform, 0), field(uniform, 64)};
        BigInteger[] u1 = {field(uniform, 128), field(uniform, 192)};
        ECP2 q = mapToCurve(u0);
        q.add(mapToCurve(u1));
        return clearCofactor(q);
    }

    private static byte[] expandMessageXmd(byte[] msg, int len) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] dstPrime = new byte[DST.length + 1];
            System.arraycopy(DST, 0, dstPrime, 0, DST.length);
            dstPrime[DST.length] = (byte) DST.length;
            sha.update(new byte[64]);
            sha.update(msg);
            sha.update(new byte[]{(byte) (len >> 8), (byte) len, 0});
            sha.update(dstPrime);
            byte[] b0 = sha.digest();
            byte[] out = new byte[len];
            byte[] bi = new byte[32];
            for (int i = 1, off = 0; off < len; i++, off += 32) {
                for (int j = 0; j < 32; j++) {
                    bi[j] ^= b0[j];
                }
                sha.update(bi);
                sha.update((byte) i);
                sha.update(dstPrime);
                bi = sha.digest();
                System.arraycopy(bi, 0, out, off, Math.min(32, len - off));
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigInteger field(byte[] b, int off) {
        byte[] chunk = new byte[64];
        System.arraycopy(b, off, chunk, 0, 64);
        return new BigInteger(1, chunk).mod(P);
    }

    private static ECP2 mapToCurve(BigInteger[] u) {
        // simplified SWU onto the isogenous curve
        BigInteger[] zu2 = mul(SSWU_Z, sqr(u));
        BigInteger[] t = add(sqr(zu2), zu2);
        BigInteger[] x1;
        if (isZero(t)) {
            x1 = mul(ISO_B, inv(mul(SSWU_Z, ISO_A)));
        } else {
            x1 = mul(neg(mul(ISO_B, inv(ISO_A))), add(ONE, inv(t)));
        }
        BigInteger[] x = x1;
        BigInteger[] y = sqrt(isoRhs(x1));
        if (y == null) {
            x = mul(zu2, x1);
            y = sqrt(isoRhs(x));
        }
        if (sgn0(u) != sgn0(y)) {
            y = neg(y);
        }
        // 3-isogeny onto y^2 = x^3 + 4(1 + i)
        BigInteger[] d = sub(x, KX);
        if (isZero(d)) {
            return new ECP2();
        }
        BigInteger[] di = inv(d);
        BigInteger[] di2 = sqr(di);
        BigInteger[] X = mul(LAMBDA2, add(add(x, mul(ISO_V, di)), mul(ISO_U, di2)));
        BigInteger[] Y = mul(LAMBDA3, mul(y, sub(sub(ONE, mul(ISO_V, di2)), mul(num(2), mul(ISO_U, mul(di2, di))))));
        return point(X, Y);
    }

    private static BigInteger[] isoRhs(BigInteger[] x) {
        return add(add(mul(sqr(x), x), mul(ISO_A, x)), ISO_B);
    }

    private static ECP2 clearCofactor(ECP2 p) {
        // [z^2 - z - 1]P + [z - 1]psi(P) + psi^2(2P), z = -Z_ABS
        ECP2 t1 = p.mul(big(Z_ABS));
        t1.neg();
        ECP2 t2 = psi(p);
        ECP2 t3 = new ECP2(p);
        t3.dbl();
        t3 = psi(psi(t3));
        t3.sub(t2);
        t2.add(t1);
        t2 = t2.mul(big(Z_ABS));
        t2.neg();
        t3.add(t2);
        t3.sub(t1);
        t3.sub(p);
        return t3;
    }

    private static ECP2 psi(ECP2 p) {
        if (p.is_infinity()) {
            return new ECP2();
        }
        BigInteger[] x = coords(p.getX());
        BigInteger[] y = coords(p.getY());
        return point(mul(conj(x), PSI_X), mul(conj(y), PSI_Y));
    }

    private static ECP2 point(BigInteger[] x, BigInteger[] y) {
        return new ECP2(new FP2(big(x[0]), big(x[1])), new FP2(big(y[0]), big(y[1])));
    }

    private static BigInteger[] coords(FP2 f) {
        return new BigInteger[]{unbig(f.getA()), unbig(f.getB())};
    }

    // ---- Fp2 ----

    private static BigInteger[] num(long v) {
        return new BigInteger[]{BigInteger.valueOf(v).mod(P), BigInteger.ZERO};
    }

    private static BigInteger[] add(BigInteger[] a, BigInteger[] b) {
        return new BigInteger[]{a[0].add(b[0]).mod(P), a[1].add(b[1]).mod(P)};
    }

    private static BigInteger[] sub(BigInteger[] a, BigInteger[] b) {
        return new BigInteger[]{a[0].subtract(b[0]).mod(P), a[1].subtract(b[1]).mod(P)};
    }

    private static BigInteger[] neg(BigInteger[] a) {
        return new BigInteger[]{a[0].negate().mod(P), a[1].negate().mod(P)};
    }

    private static BigInteger[] conj(BigInteger[] a) {
        return new BigInteger[]{a[0], a[1].negate().mod(P)};
    }

    private static BigInteger[] mul(BigInteger[] a, BigInteger[] b) {
        return new BigInteger[]{a[0].multiply(b[0]).subtract(a[1].multiply(b[1])).mod(P),
                a[0].multiply(b[1]).add(a[1].multiply(b[0])).mod(P)};
    }

    private static BigInteger[] sqr(BigInteger[] a) {
        return mul(a, a);
    }

    private static BigInteger[] inv(BigInteger[] a) {
        BigInteger n = a[0].multiply(a[0]).add(a[1].multiply(a[1])).mod(P).modInverse(P);
        return new BigInteger[]{a[0].multiply(n).mod(P), a[1].negate().multiply(n).mod(P)};
    }

    private static BigInteger[] pow(BigInteger[] a, BigInteger e) {
        BigInteger[] r = ONE;
        for (int i = e.bitLength() - 1; i >= 0; i--) {
            r = sqr(r);
            if (e.testBit(i)) {
                r = mul(r, a);
            }
        }
        return r;
    }

    private static boolean isZero(BigInteger[] a) {
        return a[0].signum() == 0 && a[1].signum() == 0;
    }

    /** A square root, or null when there is none (p = 3 mod 4). */
    private static BigInteger[] sqrt(BigInteger[] a) {
        BigInteger[] a1 = pow(a, P.subtract(BigInteger.valueOf(3)).shiftRight(2));
        BigInteger[] alpha = mul(sqr(a1), a);
        BigInteger[] x0 = mul(a1, a);
        BigInteger[] r;
        if (alpha[0].equals(P.subtract(BigInteger.ONE)) && alpha[1].signum() == 0) {
            r = new BigInteger[]{x0[1].negate().mod(P), x0[0]};
        } else {
            r = mul(pow(add(ONE, alpha), P.subtract(BigInteger.ONE).shiftRight(1)), x0);
        }
        BigInteger[] check = sqr(r);
        return check[0].equals(a[0]) && check[1].equals(a[1]) ? r : null;
    }

    private static int sgn0(BigInteger[] a) {
        int sign0 = a[0].testBit(0) ? 1 : 0;
        int zero0 = a[0].signum() == 0 ? 1 : 0;
        int sign1 = a[1].testBit(0) ? 1 : 0;
        return sign0 | (zero0 & sign1);
    }

    // ---- encodings ----

    private static BigInteger scalar(byte[] littleEndian) {
        byte[] be = new byte[littleEndian.length];
        for (int i = 0; i < be.length; i++) {
            be[i] = littleEndian[littleEndian.length - 1 - i];
        }
        return new BigInteger(1, be).mod(R);
    }

    private static byte[] toLittleEndian(BigInteger v) {
        byte[] out = new byte[32];
        byte[] be = v.toByteArray();
        for (int i = 0; i < 32 && i < be.length; i++) {
            out[i] = be[be.length - 1 - i];
        }
        return out;
    }

    private static void put(byte[] out, int off, BigInteger v) {
        byte[] be = v.toByteArray();
        int n = Math.min(be.length, 48);
        System.arraycopy(be, be.length - n, out, off + 48 - n, n);
    }

    private static BIG big(BigInteger v) {
        byte[] b = new byte[48];
        put(b, 0, v);
        return BIG.fromBytes(b);
    }

    private static BigInteger unbig(BIG b) {
        byte[] out = new byte[48];
        b.toBytes(out);
        return new BigInteger(1, out);
    }
}
