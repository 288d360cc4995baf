package com.ixrenix.quarora.networktoolbox.binarystream;

/**
 * Little-endian conversions between primitives and bytes, as the protocol's length prefixes
 * and ProtocolStream use them.
 */
public class BitConverter {

    public static byte[] getBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] getBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] getBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static int toInt32(byte[] b) {
        return toInt32(b, 0);
    }

    public static int toInt32(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }

    /** Boxes a reply value so that it can stand in an Object[] result. */
    public static Object transToObject(Object value) {
        return value;
    }
}
