/*
 * Keeps named values of several primitive, array, String and UUID types, and converts them to and
 * from a byte array through ProtocolStream. Two Hashtables share the same keys: data holds each
 * value and types holds a one-byte tag saying which type it is, and every put overload writes
 * both. toArray writes a fixed UUID header, then one record per key: the key string, the tag byte,
 * and the value read back through the matching typed getter. loadArray reverses this only when the
 * header UUID matches, clearing the tables first and then reading records until the stream
 * position reaches its length.
 */
package ixrenix.util.binarystream.protocol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

import ixrenix.software.binaryprotocol.ProtocolStream;

public class DataStream
{
  /**
   * boolean类型
   */
  private static final byte BOOLEAN = 0x00;

  /**
   * boolean数组类型
   */
  private static final byte BOOLEAN_ARRAY = 0x01;

  /**
   * char类型
   */
  private static final byte CHAR = 0x02;

  /**
   * char数组类型
   */
  private static final byte CHAR_ARRAY = 0x03;

  /**
   * byte类型
   */
  private static final byte BYTE = 0x04;

  /**
   * byte数组类型
   */
  private static final byte BYTE_ARRAY = 0x05;

  /**
   * short类型
   */
  private static final byte SHORT = 0x06;

  /**
   * short数组类型
   */
  private static final byte SHORT_ARRAY = 0x07;

  /**
   * int类型
   */
  private static final byte INT = 0x08;

  /**
   * int数组类型
   */
  private static final byte INT_ARRAY = 0x09;

  /**
   * long类型
   */
  private static final byte LONG = 0x0A;

  /**
   * long数组类型
   */
  private static final byte LONG_ARRAY = 0x0B;

  /**
   * float类型
   */
  private static final byte FLOAT = 0x0C;

  /**
   * float数组类型
   */
  private static final byte FLOAT_ARRAY = 0x0D;

  /**
   * double类型
   */
  private static final byte DOUBLE = 0x0E;

  /**
   * double数组类型
   */
  private static final byte DOUBLE_ARRAY = 0x0F;

  /**
   * String类型
   */
  private static final byte STRING = 0x10;

  /**
   * String数组类型
   */
  private static final byte STRING_ARRAY = 0x11;

  /**
   * GUID类型
   */
  private static final byte GUID = 0x12;

  /**
   * GUID数组类型
   */
  private static final byte UUID_ARRAY = 0x13;

  /**
   * Primitives are stored boxed; arrays, Strings and UUIDs are stored as the same reference the
   * caller passed, so later changes to a caller's array show up here and in toArray.
   */
  private Hashtable<String, Object> data;

  /**
   * Must hold a tag for every key in data, because toArray unboxes types.get(key) for each data
   * key and a missing tag would throw NullPointerException.
   */
  private Hashtable<String, Byte> types;

  public DataStream()
  {
    init();
  }

  /**
   * If the array is null, empty or has the wrong header, loadArray returns false without touching
   * the tables, so init is needed here to leave the object usable. On success loadArray has
   * already called init.
   */
  public DataStream(byte[] array)
  {
    if (!loadArray(array)){
      init();
    }
  }

  /**
   * Replaces both tables, discarding every entry; loadArray depends on this to avoid mixing new
   * records with old ones.
   */
  public void init(){
    data = null;
    types = null;
    data = new Hashtable<String, Object>();
    types = new Hashtable<String, Byte>();
  }

  /**
   * Returns false and leaves the current contents unchanged when the input is null, empty, or has
   * a different header. Otherwise the existing entries are dropped.
   */
  public boolean loadArray(byte array[]){
    if(array != null && array.length > 0){
      ProtocolStream stream = new ProtocolStream(array);
      UUID uuid = stream.getGuid();
      // The header is compared through its canonical string form against the same constant that
      // toArray writes.
      if(uuid != null && uuid.toString().equals("a9b55e53-fe39-4bd4-a7c2-3ceaaafb5b49")){
        init();
        long length = stream.getLength();
        while(readStream(stream) < length);
        return true;
      }
    }
    return false;
  }

  /**
   * Records are written in Hashtable enumeration order, which is not the order the keys were put
   * in; only the key set and the values survive a round trip.
   */
  public byte[] toArray(){
    ProtocolStream stream = new ProtocolStream();
    stream.write(UUID.fromString("a9b55e53-fe39-4bd4-a7c2-3ceaaafb5b49"));
    String key;
    byte type;
    for(Enumeration<String> en = data.keys(); en.hasMoreElements(); )
    {
      key = en.nextElement();
      type = types.get(key).byteValue();
      writeStream(stream, key, type);
    }
    return stream.toArray();
  }

  /**
   * The write order (key, tag, value) must match the read order in readStream, or loading will
   * misread every following record. Each tag that put can store has a case here, so a value is
   * always written.
   */
  private void writeStream(ProtocolStream stream, String key, byte type){
    stream.write(key);
    stream.write(type);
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
    case GUID:
      stream.write(getUUID(key));
      break;
    case UUID_ARRAY:
      stream.write(getUUIDArray(key));
      break;
    }
  }

  /**
   * A tag with no matching case adds no entry and reads nothing after the tag byte, so the
   * following bytes are then read as the next record's key.
   */
  private long readStream(ProtocolStream stream){
    String key = stream.getString();
    byte type = stream.getByte();
    switch (type) {
    case BOOLEAN:
      // The put overload chosen on each line depends on the Java type returned by the
      // ProtocolStream getter, and that choice decides the tag stored for the key after loading.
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
    case GUID:
      put(key, stream.getGuid());
      break;
    case UUID_ARRAY:
      put(key, stream.getGuidArray());
      break;
    }
    // The position is returned so that loadArray can compare it with the stream length.
    return stream.getPosition();
  }

  /**
   * The primitive getters unbox the stored object: a missing key gives null and so
   * NullPointerException, and a key stored under another type gives ClassCastException. The array,
   * String and UUID getters return null for a missing key.
   */
  public boolean getBoolean(String key)
  {
    return ((Boolean)data.get(key)).booleanValue();
  }

  public boolean[] getBooleanArray(String key)
  {
    return (boolean[])data.get(key);
  }



  public char[] getCharArray(String key)
  {
    return (char[])data.get(key);
  }

  public short getShort(String key)
  {
    return ((Short)data.get(key)).shortValue();
  }

  public byte getByte(String key)
  {
    return ((Byte)data.get(key)).byteValue();
  }

  public byte[] getByteArray(String key)
  {
    return (byte[])data.get(key);
  }

  public char getChar(String key)
  {
    return ((Character)data.get(key)).charValue();
  }

  public short[] getShortArray(String key)
  {
    return (short[])data.get(key);
  }

  public int getInt(String key)
  {
    return ((Integer)data.get(key)).intValue();
  }

  public int[] getIntArray(String key)
  {
    return (int[])data.get(key);
  }

  public long getLong(String key)
  {
    return ((Long)data.get(key)).longValue();
  }

  public long[] getLongArray(String key)
  {
    return (long[])data.get(key);
  }

  public float getFloat(String key)
  {
    return ((Float)data.get(key)).floatValue();
  }

  public float[] getFloatArray(String key)
  {
    return (float[])data.get(key);
  }

  public double getDouble(String key)
  {
    return ((Double)data.get(key)).doubleValue();
  }

  public double[] getDoubleArray(String key)
  {
    return (double[])data.get(key);
  }

  public String getString(String key)
  {
    return (String)data.get(key);
  }

  public String[] getStringArray(String key)
  {
    return (String[])data.get(key);
  }

  public UUID getUUID(String key)
  {
    return (UUID)data.get(key);
  }

  public UUID[] getUUIDArray(String key)
  {
    return (UUID[])data.get(key);
  }

  /**
   * Each put replaces any earlier value and tag for the key, so a key can change type, for example
   * from int to String, and toArray then follows the new tag. Hashtable rejects a null key or
   * value with NullPointerException, so null arrays, Strings and UUIDs cannot be stored.
   */
  public void put(String key, boolean value)
  {
    data.put(key, new Boolean(value));
    types.put(key, new Byte(BOOLEAN));
  }

  public void put(String key, boolean[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(BOOLEAN_ARRAY));
  }

  public void put(String key, char value)
  {
    data.put(key, new Character(value));
    types.put(key, new Byte(CHAR));
  }

  public void put(String key, char[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(CHAR_ARRAY));
  }

  public void put(String key, byte value)
  {
    data.put(key, new Byte(value));
    types.put(key, new Byte(BYTE));
  }

  public void put(String key, byte[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(BYTE_ARRAY));
  }

  public void put(String key, short value)
  {
    data.put(key, new Short(value));
    types.put(key, new Byte(SHORT));
  }

  public void put(String key, short[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(SHORT_ARRAY));
  }

  public void put(String key, int value)
  {
    data.put(key, new Integer(value));
    types.put(key, new Byte(INT));
  }

  public void put(String key, int[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(INT_ARRAY));
  }

  public void put(String key, long value)
  {
    data.put(key, new Long(value));
    types.put(key, new Byte(LONG));
  }

  public void put(String key, long[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(LONG_ARRAY));
  }

  public void put(String key, float value)
  {
    data.put(key, new Float(value));
    types.put(key, new Byte(FLOAT));
  }

  public void put(String key, float[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(FLOAT_ARRAY));
  }

  public void put(String key, double value)
  {
    data.put(key, new Double(value));
    types.put(key, new Byte(DOUBLE));
  }

  public void put(String key, double[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(DOUBLE_ARRAY));
  }

  public void put(String key, String value)
  {
    data.put(key, value);
    types.put(key, new Byte(STRING));
  }

  public void put(String key, String[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(STRING_ARRAY));
  }

  public void put(String key, UUID value)
  {
    data.put(key, value);
    types.put(key, new Byte(GUID));
  }

  public void put(String key, UUID[] value)
  {
    data.put(key, value);
    types.put(key, new Byte(UUID_ARRAY));
  }

  /**
   * Removes the key from both tables together, keeping the shared-key rule that toArray relies on.
   */
  public void remove(String key){
    data.remove(key);
    types.remove(key);
  }

  /**
   * Returns a new array of the current keys in Hashtable iteration order; changing it does not
   * affect the stored data.
   */
  public String[] getKey(){
    return (String[])data.keySet().toArray(new String[0]);
  }

  public int size(){
    return data.size();
  }
}
