package com.ixrenix.quarora.networktoolbox.software.binaryprotocol;

import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.binarystream.MemoryStream;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.UUID;

/**
 * The wire codec of the binary protocol: typed values on a MemoryStream, little-endian as
 * BitConverter lays them out. A string is an int32 byte count (-1 for null) followed by its
 * bytes in ENCODINGS[StringEncoding]; a Guid is 16 bytes (null is the empty Guid); a DateTime is
 * an int64 of milliseconds (Long.MIN_VALUE for null); an array is an int32 count (-1 for null)
 * followed by its elements; an Object[] tags each element with its type.
 */
public class ProtocolStream extends MemoryStream {

    public short StringEncoding = ProtocolEnvironment.DEFAULT_ENCODING;

    private static final long NULL_DATE = Long.MIN_VALUE;

    private static final byte T_NULL = 0, T_INT = 1, T_STRING = 2, T_BOOLEAN = 3, T_LONG = 4,
            T_DOUBLE = 5, T_GUID = 6, T_DATE = 7, T_BYTES = 8, T_SHORT = 9, T_FLOAT = 10,
            T_BYTE = 11;

    public ProtocolStream() {
        super();
    }

    public ProtocolStream(byte[] buffer) {
        super(buffer);
    }

    private String charset() {
        return ProtocolEnvironment.ENCODINGS[StringEncoding];
    }

    private byte[] take(int count) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) {
            b[i] = (byte) readByte();
        }
        return b;
    }

    private void put(byte[] b) {
        write(b, 0, b.length);
    }

    // ---- readers ----

    public boolean getBoolean() {
        return getByte() != 0;
    }

    public byte getByte() {
        return (byte) readByte();
    }

    public char getChar() {
        return (char) getInt16();
    }

    public short getInt16() {
        byte[] b = take(2);
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    public int getInt32() {
        return BitConverter.toInt32(take(4));
    }

    public long getInt64() {
        byte[] b = take(8);
        long v = 0;
        for (int i = 7; i >= 0; i--) {
            v = (v << 8) | (b[i] & 0xff);
        }
        return v;
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt32());
    }

    public double getDouble() {
        return Double.longBitsToDouble(getInt64());
    }

    public String getString() {
        int len = getInt32();
        if (len < 0) {
            return null;
        }
        try {
            return new String(take(len), charset());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public UUID getGuid() {
        long most = getInt64();
        long least = getInt64();
        return most == 0 && least == 0 ? null : new UUID(most, least);
    }

    public Date getDateTime() {
        long ms = getInt64();
        return ms == NULL_DATE ? null : new Date(ms);
    }

    private int getCount() {
        return getInt32();
    }

    public boolean[] getBooleanArray() {
        int n = getCount();
        if (n < 0) return null;
        boolean[] v = new boolean[n];
        for (int i = 0; i < n; i++) v[i] = getBoolean();
        return v;
    }

    public byte[] getByteArray() {
        int n = getCount();
        return n < 0 ? null : take(n);
    }

    public char[] getCharArray() {
        int n = getCount();
        if (n < 0) return null;
        char[] v = new char[n];
        for (int i = 0; i < n; i++) v[i] = getChar();
        return v;
    }

    public short[] getInt16Array() {
        int n = getCount();
        if (n < 0) return null;
        short[] v = new short[n];
        for (int i = 0; i < n; i++) v[i] = getInt16();
        return v;
    }

    public int[] getInt32Array() {
        int n = getCount();
        if (n < 0) return null;
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = getInt32();
        return v;
    }

    public long[] getInt64Array() {
        int n = getCount();
        if (n < 0) return null;
        long[] v = new long[n];
        for (int i = 0; i < n; i++) v[i] = getInt64();
        return v;
    }

    public float[] getFloatArray() {
        int n = getCount();
        if (n < 0) return null;
        float[] v = new float[n];
        for (int i = 0; i < n; i++) v[i] = getFloat();
        return v;
    }

    public double[] getDoubleArray() {
        int n = getCount();
        if (n < 0) return null;
        double[] v = new double[n];
        for (int i = 0; i < n; i++) v[i] = getDouble();
        return v;
    }

    public String[] getStringArray() {
        int n = getCount();
        if (n < 0) return null;
        String[] v = new String[n];
        for (int i = 0; i < n; i++) v[i] = getString();
        return v;
    }

    public UUID[] getGuidArray() {
        int n = getCount();
        if (n < 0) return null;
        UUID[] v = new UUID[n];
        for (int i = 0; i < n; i++) v[i] = getGuid();
        return v;
    }

    public Date[] getDateTimeArray() {
        int n = getCount();
        if (n < 0) return null;
        Date[] v = new Date[n];
        for (int i = 0; i < n; i++) v[i] = getDateTime();
        return v;
    }

    public Object[] getObjectArray() {
        int n = getCount();
        if (n < 0) return null;
        Object[] v = new Object[n];
        for (int i = 0; i < n; i++) {
            byte tag = getByte();
            switch (tag) {
                case T_INT: v[i] = getInt32(); break;
                case T_STRING: v[i] = getString(); break;
                case T_BOOLEAN: v[i] = getBoolean(); break;
                case T_LONG: v[i] = getInt64(); break;
                case T_DOUBLE: v[i] = getDouble(); break;
                case T_GUID: v[i] = getGuid(); break;
                case T_DATE: v[i] = getDateTime(); break;
                case T_BYTES: v[i] = getByteArray(); break;
                case T_SHORT: v[i] = getInt16(); break;
                case T_FLOAT: v[i] = getFloat(); break;
                case T_BYTE: v[i] = getByte(); break;
                default: v[i] = null;
            }
        }
        return v;
    }

    // ---- writers ----

    public void write(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    public void write(byte value) {
        writeByte(value);
    }

    public void write(char value) {
        write((short) value);
    }

    public void write(short value) {
        put(BitConverter.getBytes(value));
    }

    public void write(int value) {
        put(BitConverter.getBytes(value));
    }

    public void write(long value) {
        put(BitConverter.getBytes(value));
    }

    public void write(float value) {
        write(Float.floatToIntBits(value));
    }

    public void write(double value) {
        write(Double.doubleToLongBits(value));
    }

    public void write(String value) {
        if (value == null) {
            write(-1);
            return;
        }
        try {
            byte[] b = value.getBytes(charset());
            write(b.length);
            put(b);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(UUID value) {
        write(value == null ? 0L : value.getMostSignificantBits());
        write(value == null ? 0L : value.getLeastSignificantBits());
    }

    public void write(Date value) {
        write(value == null ? NULL_DATE : value.getTime());
    }

    public void write(boolean[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (boolean v : value) write(v);
    }

    public void write(byte[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) put(value);
    }

    public void write(char[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (char v : value) write(v);
    }

    public void write(short[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (short v : value) write(v);
    }

    public void write(int[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (int v : value) write(v);
    }

    public void write(long[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (long v : value) write(v);
    }

    public void write(float[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (float v : value) write(v);
    }

    public void write(double[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (double v : value) write(v);
    }

    public void write(String[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (String v : value) write(v);
    }

    public void write(UUID[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (UUID v : value) write(v);
    }

    public void write(Date[] value) {
        write(value == null ? -1 : value.length);
        if (value != null) for (Date v : value) write(v);
    }

    public void write(Object[] value) {
        write(value == null ? -1 : value.length);
        if (value == null) return;
        for (Object v : value) {
            if (v instanceof Integer) { writeByte(T_INT); write((int) (Integer) v); }
            else if (v instanceof String) { writeByte(T_STRING); write((String) v); }
            else if (v instanceof Boolean) { writeByte(T_BOOLEAN); write((boolean) (Boolean) v); }
            else if (v instanceof Long) { writeByte(T_LONG); write((long) (Long) v); }
            else if (v instanceof Double) { writeByte(T_DOUBLE); write((double) (Double) v); }
            else if (v instanceof UUID) { writeByte(T_GUID); write((UUID) v); }
            else if (v instanceof Date) { writeByte(T_DATE); write((Date) v); }
            else if (v instanceof byte[]) { writeByte(T_BYTES); write((byte[]) v); }
            else if (v instanceof Short) { writeByte(T_SHORT); write((short) (Short) v); }
            else if (v instanceof Float) { writeByte(T_FLOAT); write((float) (Float) v); }
            else if (v instanceof Byte) { writeByte(T_BYTE); writeByte((Byte) v); }
            else { writeByte(T_NULL); }
        }
    }
}
