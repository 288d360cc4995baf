package ixrenix.util.binarystream;

import java.lang.ref.WeakReference;

/**
 * 二进制字节流
 */
public class MemoryStream
{
  /**
   * 缓存的当前位置
   */
  protected int position;

  /**
   * 缓存的容量
   */
  protected int capacity;

  /**
   * 缓存的长度
   */
  protected int length;

  /**
   * 缓存的字节数组
   */
  protected byte[] buffer;

  /**
   * 默认构造函数
   */
  public MemoryStream()
  {
    // The default stream starts with a 256-byte backing array.
    this(256);
  }

  /**
   * 构造函数
   * @param bufferArray 缓存的字节数组
   */
  public MemoryStream(byte[] bufferArray)
  {
    // A null array leaves buffer null, so every later read or write on this stream fails.
    if(bufferArray != null){
      this.buffer = bufferArray;
      this.length = buffer.length;
      // The capacity is set 10% above the array length (100 bytes gives 110), but the array itself
      // is not enlarged. Position starts at 0, so reads begin at the first byte.
      this.capacity = (int)(buffer.length * 1.1);
    }
  }

  /**
   * 构造函数
   * @param capacity 容量
   */
  public MemoryStream(int capacity){
    this.position = 0;
    this.capacity = capacity;
    this.length = 0;
    this.buffer = new byte[this.capacity];
  }

  /**
   * 清除缓存
   */
  public void clear(){
    WeakReference<byte[]> temp = new WeakReference<byte[]>(buffer);
    buffer = null;
  }

  /**
   * 获得当前的数据容量
   * @return int数据容量
   */
  public int getCapacity(){
    return capacity;
  }

  /**
   * 获得当前的数据长度
   * @return long数据长度
   */
  public long getLength(){
    return length;
  }

  /**
   * 获得当前位置
   * @return int当前位置
   */
  public int getPosition(){
    return position;
  }

  /**
   * 从流的当前位置读取count数量的字节，
   * 存入buffer中从索引offset开始的位置
   * @param buffer 指定的字节数组
   * @param offset 开始索引
   * @param count 读取的字节数
   * @return int读取的字节数
   */
  public int read(byte[] buffer, int offset, int count){
    if (buffer == null){
      throw new NullPointerException("Class MemoryStream buffer is NULL");
    }
    else if ((offset < 0) || (count < 0) || (offset > (buffer.length - 1))){
      throw new IndexOutOfBoundsException("Class MemoryStream offset 数值不在范围内");
    }
    // The number of bytes read is the smaller of count and the bytes left in the written data
    // from position.
    int len = this.length - position;
    if (len > count){
      len = count;
    }
    for(int i = 0; i < len; i++){
      buffer[offset + i] = (byte)readByte();
    }
    return len;
  }

  /**
   * 读取一个字节
   * @return 读取的字节，超出缓存范围时为-1
   */
  public int readByte(){
    byte b;
    // Past the end this returns -1, but position still advances by one.
    if (position >= buffer.length){
      b = -1;
    }
    else{
      b = buffer[position];
    }
    position++;
    return b;
  }

  /**
   * 设置缓存大小（不做任何处理）
   * @param capacity 缓存大小
   */
  public void setCapacity(int capacity){
    return;
  }

  /**
   * 设置数据长度
   * @param value 数据长度
   */
  public void setLength(int value){
    // Length can only shrink here, never grow, and is clamped at 0. For example, with length 10,
    // setLength(20) keeps 10 and setLength(-3) gives 0. Position then moves to the new end.
    this.length = (value > this.length) ? this.length : value;
    this.length = (this.length < 0) ? 0 : this.length;
    this.position = this.length;
  }

  /**
   * 设置当前位置
   * @param position 当前数据位置
   */
  public void setPosition(int position){
    // Position may equal length, the append point, but never go beyond it.
    if ((position > length) || (position < 0)){
      throw new IllegalArgumentException("position数值不正确");
    }
    this.position = position;
  }

  /**
   * 将流内容存放于字节数组中
   * @return 字节数组
   */
  public byte[] toArray(){
    byte[] buf = new byte[(int)length];
    System.arraycopy(buffer, 0, buf, 0, (int)length);
    return buf;
  }

  /**
   * 将指定的字节数组写入缓冲区
   * @param buffer 指定的字节数组
   * @param offset 偏移量
   * @param count 字节数
   */
  public void write(byte[] buffer, int offset, int count){
    if (buffer == null){
      throw new NullPointerException("");
    }
    else if ((offset < 0) || (offset > (buffer.length))){
      throw new IllegalArgumentException("");
    }
    else if ((count < 0) || ((offset + count) > (buffer.length))){
      throw new IllegalArgumentException("");
    }
    for(int i = 0; i < count; i++){
      this.writeByte((byte)buffer[offset + i]);
    }
  }

  /**
   * 将指定字节写入缓存
   * @param value 指定字节
   */
  public void writeByte(byte value){
    if (position >= buffer.length - 1){
      // 至少增长一个字节，避免小缓存无法扩容
      capacity = Math.max((int)(buffer.length * 1.1), buffer.length + 1);
      byte[] buffertemp = new byte[capacity];
      WeakReference<byte[]> temp = new WeakReference<byte[]>(buffertemp);
      System.arraycopy(buffer, 0, temp.get(), 0, buffer.length);
      this.buffer = temp.get();
    }
    buffer[position++] = value;
    if (position > length){
      length = position;
    }
  }
}
