/*
 * Base of binary protocol messages. getBytes serializes by calling the overridable write, and read
 * restores fields in the same order: version byte, then 16-bit command ID.
 */
package com.ixrenix.quarora.networktoolbox.software.binaryprotocol;

public abstract class ProtocolBase {
    /**
     * 版本号
     */
    public byte Version;
    /**
     * 命令ID
     */
    public short CommandID;

    public byte[] getBytes() {
        ProtocolStream stream = new ProtocolStream();
        write(stream);
        return stream.toArray();
    }

    /**
     * Subclasses extend write and read by calling super first and then appending their own fields
     * in one matching order.
     */
    protected void write(ProtocolStream stream) {
        stream.writeByte(Version);
        stream.write(CommandID);
    }

    protected void read(ProtocolStream stream) {
        Version = stream.getByte();
        CommandID = stream.getInt16();
    }


    public ProtocolBase() {
    }

    public ProtocolBase(byte version,
                        short cmd) {
        Version = version;
        CommandID = cmd;
    }
}
