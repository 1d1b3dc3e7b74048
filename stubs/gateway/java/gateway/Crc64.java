// Local stand-in of the app's back end, for runs and tests: the CRC-64/ECMA-182 checksum that OSS
// sends as x-oss-hash-crc64ecma (reflected, initial and final value all ones).
package gateway;

final class Crc64 {

    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    private long crc = -1L;

    void update(byte[] bytes, int off, int len) {
        long c = crc;
        for (int i = off; i < off + len; i++) {
            c = TABLE[(int) ((c ^ bytes[i]) & 0xff)] ^ (c >>> 8);
        }
        crc = c;
    }

    /** Unsigned decimal, as OSS writes it. */
    String value() {
        return Long.toUnsignedString(~crc);
    }
}
