package com.ixrenix.quarora.networktoolbox.software.easyinfo;

/**
 * A failure of a protocol call: a negative error code from the server, or a connection, send or
 * receive failure on this side. timeOut marks a request that got no answer in time.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    private int code;

    private boolean timeOut;

    public AppException() {
        super();
    }

    public AppException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }
}
