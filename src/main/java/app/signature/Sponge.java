package app.signature;

/**
 * Keccak sponge state that a caller drives by hand: 25 lanes of 64 bits, the rate in bits, the bits
 * queued in the current rate block and whether the final padding has been applied.
 */
public class Sponge {
    private static final long[] ROUND_CONSTANTS = {
            0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
            0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
            0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
            0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
            0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
            0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L};

    // Rotation of lane x + 5y.
    private static final int[] ROTATIONS = {
            0, 1, 62, 28, 27,
            36, 44, 6, 55, 20,
            3, 10, 43, 25, 39,
            41, 45, 15, 21, 8,
            18, 2, 61, 56, 14};

    public final long[] state = new long[25];
    public final int rate;
    public final int outputBits;
    public int bitsInQueue;
    public boolean padded;

    /** A sponge for a digest of the given size: the capacity is twice that, the rate the rest. */
    public Sponge(int bits) {
        this.outputBits = bits;
        this.rate = 1600 - 2 * bits;
    }

    /**
     * XORs the low bits of data into the queue. A full rate block is permuted first, so the bits
     * start a new block.
     */
    public void absorbBits(long data, int bits) {
        if (bitsInQueue >= rate) {
            permute(state);
            bitsInQueue = 0;
        }
        long mask = bits >= 64 ? -1L : (1L << bits) - 1;
        long masked = data & mask;
        int offset = bitsInQueue & 63;
        state[bitsInQueue >>> 6] ^= masked << offset;
        if (offset + bits > 64) {
            state[(bitsInQueue >>> 6) + 1] ^= masked >>> (64 - offset);
        }
        bitsInQueue += bits;
    }

    /** Keccak-f[1600]: the 24 rounds of theta, rho, pi, chi and iota on the lanes. */
    public static void permute(long[] a) {
        long[] c = new long[5];
        long[] b = new long[25];
        for (int round = 0; round < 24; round++) {
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[x + y] ^= d;
                }
            }
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATIONS[x + 5 * y]);
                }
            }
            for (int y = 0; y < 25; y += 5) {
                for (int x = 0; x < 5; x++) {
                    a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
                }
            }
            a[0] ^= ROUND_CONSTANTS[round];
        }
    }
}
