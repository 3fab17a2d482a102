package app.signature;

/**
 * State of a Keccak sponge (Keccak-f[1600]) that the caller fills and squeezes by hand: 25 lanes
 * of 64 bits, the rate and the bits queued in the current block.
 */
public class Sponge {
    private static final long[] ROUND_CONSTANTS = new long[24];
    private static final int[] ROTATIONS = new int[25];

    static {
        // round constants from the LFSR x^8 + x^6 + x^5 + x^4 + 1
        int lfsr = 1;
        for (int round = 0; round < 24; round++) {
            long rc = 0;
            for (int j = 0; j < 7; j++) {
                if ((lfsr & 1) != 0) {
                    rc |= 1L << ((1 << j) - 1);
                }
                lfsr = (lfsr & 0x80) != 0 ? (lfsr << 1) ^ 0x171 : lfsr << 1;
            }
            ROUND_CONSTANTS[round] = rc;
        }
        // rotation offsets along the walk (x, y) -> (y, 2x + 3y)
        int x = 1, y = 0;
        for (int t = 0; t < 24; t++) {
            ROTATIONS[x + 5 * y] = ((t + 1) * (t + 2) / 2) % 64;
            int nx = y;
            y = (2 * x + 3 * y) % 5;
            x = nx;
        }
    }

    public final long[] state = new long[25];
    /** bits absorbed per block: 1600 - 2 * outputBits */
    public final int rate;
    public final int outputBits;
    public int bitsInQueue;
    public boolean padded;

    public Sponge(int outputBits) {
        this.outputBits = outputBits;
        this.rate = 1600 - 2 * outputBits;
    }

    /**
     * XORs the low bits of data into the state at the queue position; a full block is permuted
     * first.
     */
    public void absorbBits(long data, int bits) {
        if (bitsInQueue >= rate) {
            permute(state);
            bitsInQueue = 0;
        }
        long value = bits == 64 ? data : data & ((1L << bits) - 1);
        int lane = bitsInQueue >>> 6;
        int offset = bitsInQueue & 63;
        state[lane] ^= value << offset;
        if (offset + bits > 64) {
            state[lane + 1] ^= value >>> (64 - offset);
        }
        bitsInQueue += bits;
    }

    /** Keccak-f[1600] on lanes A[x + 5y]. */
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
