/*
 * Turns response byte arrays into typed response objects through a static registry of prototypes.
 * parse reads the header, finds the prototype keyed "version_id", clones it and lets the clone
 * read the rest. Every response adds a 32-bit error code and a string message after the base
 * header.
 */
package com.ixrenix.quarora.networktoolbox.software.binaryprotocol;

import com.ixrenix.quarora.networktoolbox.NetworkEngine;
import com.ixrenix.quarora.networktoolbox.R;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;

import java.util.Hashtable;

public abstract class ProtocolResponse extends ProtocolBase {
    public int ErrorCode;
    public String Message;

    static Hashtable cache = new Hashtable();

    public static void clearCache() {
        if (cache != null && cache.size() > 0)
            cache.clear();
    }

    public static ProtocolResponse parse(byte[] input)
            throws AppException {
        if (input == null)
            throw new AppException(-11001,
                    NetworkEngine.getInstance().getNotes(R.string.invalid_input_parameters_input_cannot_null));
        if (input.length < 3)
            throw new AppException(-15001,
                    NetworkEngine.getInstance().getNotes(R.string.invalid_protocol_byte_array));

        ProtocolResponse response = null;

        ProtocolStream stream = new ProtocolStream(input);

        // The header peeked here is a 16-bit encoding code, then the version byte and the 16-bit
        // command ID; only the encoding is applied to the stream.
        short encoding = stream.getInt16();
        byte version = stream.getByte();
        short id = stream.getInt16();

        stream.StringEncoding = encoding;
        // Rewinding to offset 2 leaves the version and command ID unread, so the clone's read,
        // through ProtocolBase.read, consumes them again from the start.
        stream.setPosition(2);

        String key = version + "_" + id;
        if (!cache.containsKey(key))
            throw new AppException(-15002,
                    NetworkEngine.getInstance().getNotes(R.string.cannot_find_corresponding_response_protocol));

        // The result of clone() is filled with the incoming data, not the registered prototype
        // itself.
        response = ((ProtocolResponse) cache.get(key)).clone();
        response.read(stream);

        return response;
    }

    public static void registerProtocol(ProtocolResponse protocol)
            throws AppException {
        if (protocol == null)
            throw new AppException(-11001,
                    NetworkEngine.getInstance().getNotes(R.string.invalid_input_parameters_response_cannot_null));

        String key = protocol.Version + "_" + protocol.CommandID;
        // The first protocol registered for a version and command ID stays; later ones with the
        // same key are ignored.
        if (!cache.containsKey(key))
            cache.put(key, protocol);
    }

    public abstract ProtocolResponse clone();
    ProtocolResponse() {
    }

    public ProtocolResponse(byte ver, short id, short code, String msg) {
        super(ver, id);
        ErrorCode = code;
        Message = msg;
    }

    /**
     * Field order after the header is the 32-bit ErrorCode and then Message, mirrored by write.
     */
    @Override
    protected void read(ProtocolStream stream) {
        super.read(stream);
        ErrorCode = stream.getInt32();
        Message = stream.getString();
    }

    @Override
    protected void write(ProtocolStream stream) {
        super.write(stream);
        stream.write(ErrorCode);
        stream.write(Message);
    }
}
