/*
 * Constants for the protocol's default version and default string encoding, and a table of charset
 * names; both version constants are zero.
 */
package com.ixrenix.quarora.networktoolbox.software.binaryprotocol;

public class ProtocolEnvironment {

    public static final byte DEFAULTVERSION = 0;// 默认协议版本

    /**
     * 默认的字符串编码
     */
    public static final short DEFAULT_ENCODING = 0;

    public final static String[] ENCODINGS = new String[]{
            "GBK", "UTF-16LE", "UTF-8"
    };

    public final static byte DEFAULT_VERSION = 0;// 默认协议版本
}
