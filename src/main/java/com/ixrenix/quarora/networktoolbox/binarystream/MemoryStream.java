/*
 * Growable in-memory byte buffer with one cursor shared by reads and writes. write and writeByte
 * store bytes at position, push length forward when the cursor passes it, and enlarge the backing
 * array when room runs out. read and readByte consume bytes from position, and toArray copies only
 * the first length bytes. Because the cursor is shared, call setPosition(0) after writing before
 * reading back what was written.
 */
package com.ixrenix.quarora.networktoolbox.binarystream;

import java.lang.ref.WeakReference;

public class MemoryStream {

    private static final int INIT_CAPACITY = 2048;

    protected byte[] buffer;

    /**
     * position is the shared cursor; length is the logical end that read and toArray stop at.
     */
    protected int capacity, position, length;

    public MemoryStream() {
        this(INIT_CAPACITY);
    }

    /**
     * The given array is used directly and starts full with position 0, ready to read; for 100
     * bytes, length is 100 and capacity 110. With null, buffer stays unset.
     */
    public MemoryStream(byte[] bufferArray) {
        if (null != bufferArray) {
            this.buffer = bufferArray;
            length = buffer.length;
            this.capacity = (int) (buffer.length * 1.1);
        }
    }

    public MemoryStream(int capacity) {
        position = 0;
        this.capacity = capacity;
        length = 0;
        buffer = new byte[this.capacity];
    }

    public void clear() {
        new WeakReference<byte[]>(buffer);
        capacity = INIT_CAPACITY;
        buffer = new byte[capacity];
        position = 0;
        length = 0;
    }

    public int getCapacity() {
        return capacity;
    }

    public long getLength() {
        return length;
    }

    public int getPosition() {
        return position;
    }

    public int read(byte[] buffer, int offset, int count) {
        if (buffer == null) {
            throw new NullPointerException("Class MemoryStream buffer is NULL");
        }
        if (offset < 0 || count < 0 || offset > buffer.length - 1) {
            throw new IndexOutOfBoundsException("Class MemoryStream offset 数值不在范围内");
        }
        // The bytes available are counted up to length, the number of bytes written.
        int len = this.length - position;
        if (len > count) {
            len = count;
        }
        // Each byte goes through readByte, so position advances by the returned count.
        for (int i = 0; i < len; i++) {
            buffer[offset + i] = (byte) readByte();
        }
        return len;
    }

    public int readByte() {
        int b = 0;
        // The mask yields 0 to 255, keeping -1 distinct; position advances even when -1 is
        // returned.
        if (this.position >= this.buffer.length)
            b = -1;
        else
            b = buffer[this.position] & 0xFF;
        this.position++;
        return b;
    }

    public void setCapacity(int capacity) {
    }

    public void setLength(int value) {
        // setLength can only shrink: with length 10, setLength(4) gives length 4 and position 4,
        // setLength(20) keeps 10, and a negative value clamps to 0.
        length = (value > length) ? length : value;
        length = (length < 0) ? 0 : length;
        position = length;
    }

    public void setPosition(int position) {
        // Valid range is 0 to length inclusive; position equal to length means nothing is left to
        // read.
        if (position > length || position < 0)
            throw new IllegalArgumentException("position数值不正确");
        this.position = position;
    }

    public byte[] toArray() {
        byte buf[] = new byte[length];
        System.arraycopy(buffer, 0, buf, 0, length);
        return buf;
    }

    public void write(byte[] insertBuffer, int offset, int count) {
        if (insertBuffer == null)
            throw new NullPointerException("");
        if (offset < 0 || offset > insertBuffer.length)
            throw new IllegalArgumentException("");
        if (count < 0 || (offset + count) > insertBuffer.length)
            throw new IllegalArgumentException("");
        // For example, with a 2048-byte array, position 2000 and count 100, only 48 bytes remain,
        // so the array grows once to 3072 before the per-byte loop.
        int restCapacity = buffer.length - position;
        if (count >= restCapacity)
            expandBufferCapacity(count);
        for (int i = 0; i < count; i++) {
            writeByte(insertBuffer[offset + i]);
        }
    }

    public void writeByte(byte value) {
        // Grows when the cursor reaches the last slot, by half the current size, e.g. 2048 to
        // 3072.
        if (this.position >= buffer.length - 1) {
            this.capacity = this.buffer.length + (this.buffer.length >> 1);
            byte buffertemp[] = new byte[this.capacity];
            System.arraycopy(this.buffer, 0, buffertemp, 0, this.buffer.length);
            this.buffer = buffertemp;
        }
        buffer[this.position++] = value;
        if (this.position > this.length)
            this.length = this.position;
    }

    public void expandBufferCapacity(int length) {
        // A request over ten times the array size grows by exactly the request: array 100 with
        // request 1500 becomes 1600, while request 500 becomes 150.
        if (length > buffer.length * 10)
            this.capacity = this.buffer.length + length;
        else
            this.capacity = this.buffer.length + (this.buffer.length >> 1);
        byte buffertemp[] = new byte[this.capacity];
        System.arraycopy(this.buffer, 0, buffertemp, 0, this.buffer.length);
        this.buffer = buffertemp;
    }

}
