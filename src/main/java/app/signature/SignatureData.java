/*
 * Holds final fields v, r and s; equality and hashing compare array contents, and toString prints
 * the hex of r, then s, then v.
 */
package app.signature;

import java.util.Arrays;

public class SignatureData {

    public final int v;
    public final byte[] r;
    public final byte[] s;

    @Override
    public String toString() {
        // v is printed with at least two hex digits, so 27 becomes "1b" and 1 becomes "01".
        return String.format("%s%s%02x", ByteUtils.bytesToHex(r), ByteUtils.bytesToHex(s), v);
    }

    public SignatureData(int v, byte[] r, byte[] s) {
        this.v = v;
        this.r = r;
        this.s = s;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match is required, so an instance of a subclass never equals this one.
        if (o == null || SignatureData.class != o.getClass()) {
            return false;
        }

        SignatureData that = (SignatureData) o;

        if (v != that.v) {
            return false;
        }
        if (!Arrays.equals(r, that.r)) {
            return false;
        }
        return Arrays.equals(s, that.s);
    }

    @Override
    public int hashCode() {
        int result = v;
        result = 31 * result + Arrays.hashCode(r);
        result = 31 * result + Arrays.hashCode(s);
        return result;
    }
}
