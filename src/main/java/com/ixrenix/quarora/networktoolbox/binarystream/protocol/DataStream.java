/*
 * Typed key-value container serialised to and from a binary record through ProtocolStream. Each
 * put stores the value in data and a one-byte type tag under the same key in types. toArray writes
 * a fixed GUID header, then for each key writes the key string, its tag and the value. loadArray
 * checks that header and reads key, tag and value entries back through put until the stream
 * position reaches the stream length. toArray looks up every key of data in types, so the two
 * tables must stay in step.
 */
package com.ixrenix.quarora.networktoolbox.binarystream.protocol;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

public class DataStream {

    // protocol data type
    private static final byte BOOLEAN = 0;
    /**
     * The tags 0 to 19 are written into the serialised bytes, so writer and reader must agree on
     * each number; renumbering one makes existing data unreadable.
     */
    private static final byte BOOLEAN_ARRAY = 1;
    private static final byte CHAR = 2;
    private static final byte CHAR_ARRAY = 3;
    private static final byte BYTE=4;
    private static final byte BYTE_ARRAY = 5;
    private static final byte SHORT = 6;
    private static final byte SHORT_ARRAY = 7;
    private static final byte INT = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG = 10;
    private static final byte LONG_ARRAY = 11;
    private static final byte FLOAT = 12;
    private static final byte FLOAT_ARRAY = 13;
    private static final byte DOUBLE = 14;
    private static final byte DOUBLE_ARRAY = 15;
    private static final byte STRING = 16;
    private static final byte STRING_ARRAY = 17;
    private static final byte GUID_VALUE=18;
    private static final byte GUID_ARRAY=19;

    // Protocol serializing object data type
    private Hashtable<String, Object> data = null;  // data storage
    /**
     * Keyed exactly like data; toArray and readStream use the tag to pick which getter or
     * ProtocolStream read handles a value.
     */
    private Hashtable<String, Byte> types = null;  // data type storage, use types to
    // determine the data type

    public DataStream() {
        init();
    }

    public DataStream(byte[] array) {
        // A null or empty array, or one without the expected header GUID, leaves an empty
        // container instead of throwing.
        if (!loadArray(array))
            init();
    }

    public void init() {
        // Replacing both tables discards every entry; loadArray calls this only after the header
        // matches, so a rejected array leaves the current contents untouched.
        data = null;
        types = null;
        data = new Hashtable<String, Object>();
        types = new Hashtable<String, Byte>();
    }

    public boolean loadArray(byte[] array) {
        if ((array != null) && (array.length > 0)) {
            ProtocolStream stream = new ProtocolStream(array);
            // read protocol id
            UUID guid_stream = stream.getGuid();
            // Only this exact GUID is accepted as the first value; any other header makes
            // loadArray return false.
            if (null != guid_stream && guid_stream.toString().equals("a9b55e53-fe39-4bd4-a7c2-3ceaaafb5b49")) {
                init();
                long length = stream.getLength();
                // The condition itself reads an entry, so at least one entry is read even when
                // only the header was present; each call returns the position after its entry.
                while (readStream(stream) < length)
                    ;
                return true;
            }
        }
        return false;
    }

    public byte[] toArray() {
        ProtocolStream stream = new ProtocolStream();

        // write protocol id
        stream.write(UUID.fromString("a9b55e53-fe39-4bd4-a7c2-3ceaaafb5b49"));

        // write data
        String key;
        byte type;
        // Hashtable keys are not enumerated in insertion order, so entries may be written in a
        // different order than they were put; loading does not depend on order because every entry
        // carries its own key.
        Enumeration<String> en = data.keys();
        while (en.hasMoreElements()) {
            key = en.nextElement();
            // Throws NullPointerException if data holds a key that types lacks; put and remove
            // always update both tables together.
            type = types.get(key).byteValue();
            writeStream(stream, key, type);
        }
        return stream.toArray();
    }

    /**
     * Entry layout is key string, one tag byte, then the value; the getter's return type selects
     * the matching write overload, so put("n", 5) writes "n", tag 8 and then an int.
     */
    private void writeStream(ProtocolStream stream, String key, byte type) {
        stream.write(key);
        stream.write(type);
        // A tag outside 0 to 19 writes only the key and tag; put never stores such a tag.
        switch (type) {
            case BOOLEAN:
                stream.write(getBoolean(key));
                break;
            case BOOLEAN_ARRAY:
                stream.write(getBooleanArray(key));
                break;
            case CHAR:
                stream.write(getChar(key));
                break;
            case CHAR_ARRAY:
                stream.write(getCharArray(key));
                break;
            case BYTE:
                stream.write(getByte(key));
                break;
            case BYTE_ARRAY:
                stream.write(getByteArray(key));
                break;
            case SHORT:
                stream.write(getShort(key));
                break;
            case SHORT_ARRAY:
                stream.write(getShortArray(key));
                break;
            case INT:
                stream.write(getInt(key));
                break;
            case INT_ARRAY:
                stream.write(getIntArray(key));
                break;
            case LONG:
                stream.write(getLong(key));
                break;
            case LONG_ARRAY:
                stream.write(getLongArray(key));
                break;
            case FLOAT:
                stream.write(getFloat(key));
                break;
            case FLOAT_ARRAY:
                stream.write(getFloatArray(key));
                break;
            case DOUBLE:
                stream.write(getDouble(key));
                break;
            case DOUBLE_ARRAY:
                stream.write(getDoubleArray(key));
                break;
            case STRING:
                stream.write(getString(key));
                break;
            case STRING_ARRAY:
                stream.write(getStringArray(key));
                break;
            case GUID_VALUE:
                stream.write(getUUID(key));
                break;
            case GUID_ARRAY:
                stream.write(getUUIDArray(key));
                break;
        }
    }

    private long readStream(ProtocolStream stream) {
        String key = stream.getString();
        byte type = stream.getByte();
        // An unknown tag stores nothing and reads no value bytes.
        switch (type) {
            case BOOLEAN:
                put(key, stream.getBoolean());
                break;
            case BOOLEAN_ARRAY:
                put(key, stream.getBooleanArray());
                break;
            case CHAR:
                put(key, stream.getChar());
                break;
            case CHAR_ARRAY:
                put(key, stream.getCharArray());
                break;
            case BYTE:
                put(key, stream.getByte());
                break;
            case BYTE_ARRAY:
                put(key, stream.getByteArray());
                break;
            // SHORT, INT and LONG are read as 16-, 32- and 64-bit integers, the widths of Java
            // short, int and long.
            case SHORT:
                put(key, stream.getInt16());
                break;
            case SHORT_ARRAY:
                put(key, stream.getInt16Array());
                break;
            case INT:
                put(key, stream.getInt32());
                break;
            case INT_ARRAY:
                put(key, stream.getInt32Array());
                break;
            case LONG:
                put(key, stream.getInt64());
                break;
            case LONG_ARRAY:
                put(key, stream.getInt64Array());
                break;
            case FLOAT:
                put(key, stream.getFloat());
                break;
            case FLOAT_ARRAY:
                put(key, stream.getFloatArray());
                break;
            case DOUBLE:
                put(key, stream.getDouble());
                break;
            case DOUBLE_ARRAY:
                put(key, stream.getDoubleArray());
                break;
            case STRING:
                put(key, stream.getString());
                break;
            case STRING_ARRAY:
                put(key, stream.getStringArray());
                break;
            case GUID_VALUE:
                put(key, stream.getGuid());
                break;
            case GUID_ARRAY:
                put(key, stream.getGuidArray());
                break;
        }
        // loadArray compares this position against the stream length to decide whether another
        // entry follows.
        return stream.getPosition();
    }

    // get data method
    public boolean getBoolean(String key) {
        // Scalar getters unbox the stored object, so a missing key throws NullPointerException and
        // a value stored under another type throws ClassCastException; array getters return null
        // for a missing key.
        return ((Boolean) data.get(key)).booleanValue();
    }

    public boolean[] getBooleanArray(String key) {
        // The stored array itself is returned, so a caller's changes to it appear in a later
        // toArray.
        return (boolean[]) data.get(key);
    }

    public char[] getCharArray(String key) {
        return (char[]) data.get(key);
    }

    public short getShort(String key) {
        return ((Short) data.get(key)).shortValue();
    }

    public byte getByte(String key) {
        return ((Byte) data.get(key)).byteValue();
    }

    public byte[] getByteArray(String key) {
        return (byte[]) data.get(key);
    }

    public char getChar(String key) {
        return ((Character) data.get(key)).charValue();
    }

    public short[] getShortArray(String key) {
        return (short[]) data.get(key);
    }

    public int getInt(String key) {
        return (int) ((Integer) data.get(key));
    }

    public int[] getIntArray(String key) {
        return (int[]) data.get(key);
    }

    public long getLong(String key) {
        return (long) ((Long) data.get(key));
    }

    public long[] getLongArray(String key) {
        return (long[]) data.get(key);
    }

    public float getFloat(String key) {
        return ((Float) data.get(key)).floatValue();
    }

    public float[] getFloatArray(String key) {
        return (float[]) data.get(key);
    }

    public double getDouble(String key) {
        return ((Double) data.get(key)).doubleValue();
    }

    public double[] getDoubleArray(String key) {
        return (double[]) data.get(key);
    }

    public String getString(String key) {
        return (String) data.get(key);
    }

    public String[] getStringArray(String key) {
        return (String[]) data.get(key);
    }

    public UUID getUUID(String key){return (UUID)data.get(key);};
    public UUID[] getUUIDArray(String key){return (UUID[])data.get(key);};
    // add protocol data
    public void put(String key, boolean value) {
        // Hashtable rejects null keys and values, so a null key or a null array, String or UUID
        // throws NullPointerException before types is touched; putting an existing key replaces
        // both value and tag, so a key can change type.
        data.put(key, new Boolean(value));
        types.put(key, BOOLEAN);
    }

    public void put(String key, boolean[] value) {
        data.put(key, value);
        types.put(key, BOOLEAN_ARRAY);
    }

    public void put(String key, char value) {
        data.put(key, new Character(value));
        types.put(key, CHAR);
    }

    public void put(String key, char[] value) {
        data.put(key, value);
        types.put(key, CHAR_ARRAY);
    }

    public void put(String key, byte value) {
        data.put(key, new Byte(value));
        types.put(key, BYTE);
    }

    public void put(String key, byte[] value) {
        data.put(key, value);
        types.put(key, BYTE_ARRAY);
    }

    public void put(String key, short value) {
        data.put(key, new Short(value));
        types.put(key, SHORT);
    }

    public void put(String key, short[] value) {
        data.put(key, value);
        types.put(key, SHORT_ARRAY);
    }

    public void put(String key, int value) {
        data.put(key, new Integer(value));
        types.put(key, INT);
    }

    public void put(String key, int[] value) {
        data.put(key, value);
        types.put(key, INT_ARRAY);
    }

    public void put(String key, long value) {
        data.put(key, new Long(value));
        types.put(key, LONG);
    }

    public void put(String key, long[] value) {
        data.put(key, value);
        types.put(key, LONG_ARRAY);
    }

    public void put(String key, float value) {
        data.put(key, new Float(value));
        types.put(key, FLOAT);
    }

    public void put(String key, float[] value) {
        data.put(key, value);
        types.put(key, FLOAT_ARRAY);
    }

    public void put(String key, double value) {
        data.put(key, new Double(value));
        types.put(key, DOUBLE);
    }

    public void put(String key, double[] value) {
        data.put(key, value);
        types.put(key, DOUBLE_ARRAY);
    }

    public void put(String key, String value) {
        data.put(key, value);
        types.put(key, STRING);
    }

    public void put(String key, String[] value) {
        data.put(key, value);
        types.put(key, STRING_ARRAY);
    }

    public void put(String key, UUID value) {
        data.put(key, value);
        types.put(key, GUID_VALUE);
    }

    public void put(String key, UUID[] value) {
        data.put(key, value);
        types.put(key, GUID_ARRAY);
    }

    public void remove(String key) {
        // Removing from both tables keeps types aligned with data, as toArray requires.
        data.remove(key);
        types.remove(key);
    }

    public String[] getKey() {
        // Keys come back in Hashtable order, not insertion order.
        return data.keySet().toArray(new String[0]);
    }

    public int size() {
        // Counts data entries, which matches types as long as only put, remove and init change the
        // tables.
        return data.size();
    }
}
