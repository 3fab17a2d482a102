package app.wallet.util.secret;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Shamir secret sharing over the prime field of 2^3217 - 1: a secret is split into pieces, any
 * piecesNeed of which give it back. A piece is "x-y", both in hex.
 */
public class SecretSharing {
    public static final BigInteger PRIME = BigInteger.ONE.shiftLeft(3217).subtract(BigInteger.ONE);

    private final SecureRandom random = new SecureRandom();

    /**
     * Splits secret into piecesCount pieces, piecesNeed of which restore it. With hexSecret the
     * secret is read as a hex number, otherwise as the bytes of its text.
     */
    public String[] split(boolean hexSecret, String secret, int piecesNeed, int piecesCount) {
        if (piecesNeed < 1 || piecesNeed > piecesCount) {
            throw new IllegalArgumentException("piecesNeed = " + piecesNeed + ", piecesCount = " + piecesCount);
        }
        BigInteger value = hexSecret ? new BigInteger(secret, 16) : new BigInteger(1, secret.getBytes(StandardCharsets.UTF_8));
        if (value.compareTo(PRIME) >= 0) {
            throw new IllegalArgumentException("secret too long");
        }
        // f(x) = secret + a1 x + ... + a(k-1) x^(k-1), each piece is (x, f(x)) for x = 1..n.
        BigInteger[] coefficients = new BigInteger[piecesNeed];
        coefficients[0] = value;
        for (int i = 1; i < piecesNeed; i++) {
            coefficients[i] = new BigInteger(PRIME.bitLength(), random).mod(PRIME);
        }
        String[] pieces = new String[piecesCount];
        for (int n = 1; n <= piecesCount; n++) {
            BigInteger x = BigInteger.valueOf(n);
            BigInteger y = BigInteger.ZERO;
            for (int i = piecesNeed - 1; i >= 0; i--) {
                y = y.multiply(x).add(coefficients[i]).mod(PRIME);
            }
            pieces[n - 1] = x.toString(16) + "-" + y.toString(16);
        }
        return pieces;
    }

    /** The secret of the polynomial through the given pieces (Lagrange at x = 0). */
    public BigInteger combine(String[] pieces) {
        BigInteger[] xs = new BigInteger[pieces.length];
        BigInteger[] ys = new BigInteger[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            String[] parts = pieces[i].trim().split("-");
            xs[i] = new BigInteger(parts[0], 16);
            ys[i] = new BigInteger(parts[1], 16);
        }
        BigInteger secret = BigInteger.ZERO;
        for (int i = 0; i < pieces.length; i++) {
            BigInteger numerator = BigInteger.ONE;
            BigInteger denominator = BigInteger.ONE;
            for (int j = 0; j < pieces.length; j++) {
                if (j != i) {
                    numerator = numerator.multiply(xs[j].negate()).mod(PRIME);
                    denominator = denominator.multiply(xs[i].subtract(xs[j])).mod(PRIME);
                }
            }
            secret = secret.add(ys[i].multiply(numerator).multiply(denominator.modInverse(PRIME))).mod(PRIME);
        }
        return secret;
    }
}
