package app.wallet.util.secret;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Shamir's secret sharing of a wallet secret over the prime field 2^4253 - 1, for secrets of up
 * to 531 bytes. A piece is "x-y" with x in decimal and y in hex; any piecesNeed pieces of a split
 * give the secret back.
 */
public class SecretSharing {
    private static final BigInteger PRIME = BigInteger.ONE.shiftLeft(4253).subtract(BigInteger.ONE);
    private final SecureRandom random = new SecureRandom();

    /**
     * @param hex         whether the secret is hex text (its bytes are then the decoded hex)
     * @param secret      the secret, UTF-8 text unless hex
     * @param piecesNeed  how many pieces give the secret back
     * @param piecesCount how many pieces are made
     */
    public String[] split(boolean hex, String secret, int piecesNeed, int piecesCount) {
        BigInteger s = hex ? new BigInteger(secret, 16) : new BigInteger(1, secret.getBytes(StandardCharsets.UTF_8));
        if (s.compareTo(PRIME) >= 0 || piecesNeed < 1 || piecesNeed > piecesCount) {
            throw new IllegalArgumentException("cannot split into " + piecesNeed + " of " + piecesCount);
        }
        BigInteger[] coefficients = new BigInteger[piecesNeed];
        coefficients[0] = s;
        for (int i = 1; i < piecesNeed; i++) {
            coefficients[i] = new BigInteger(PRIME.bitLength() - 1, random);
        }
        String[] pieces = new String[piecesCount];
        for (int x = 1; x <= piecesCount; x++) {
            BigInteger bx = BigInteger.valueOf(x);
            BigInteger y = BigInteger.ZERO;
            for (int i = piecesNeed - 1; i >= 0; i--) {
                y = y.multiply(bx).add(coefficients[i]).mod(PRIME);
            }
            pieces[x - 1] = x + "-" + y.toString(16);
        }
        return pieces;
    }

    /** The secret (as a number: its bytes are toByteArray()) from enough pieces of one split. */
    public BigInteger combine(String[] pieces) {
        BigInteger[] xs = new BigInteger[pieces.length];
        BigInteger[] ys = new BigInteger[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            String[] parts = pieces[i].trim().split("-");
            xs[i] = new BigInteger(parts[0]);
            ys[i] = new BigInteger(parts[1], 16);
        }
        BigInteger secret = BigInteger.ZERO;
        for (int i = 0; i < pieces.length; i++) {
            BigInteger num = BigInteger.ONE;
            BigInteger den = BigInteger.ONE;
            for (int j = 0; j < pieces.length; j++) {
                if (j != i) {
                    num = num.multiply(xs[j].negate()).mod(PRIME);
                    den = den.multiply(xs[i].subtract(xs[j])).mod(PRIME);
                }
            }
            secret = secret.add(ys[i].multiply(num).multiply(den.modInverse(PRIME))).mod(PRIME);
        }
        return secret;
    }
}
