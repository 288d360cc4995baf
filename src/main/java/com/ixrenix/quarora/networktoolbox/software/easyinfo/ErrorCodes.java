package com.ixrenix.quarora.networktoolbox.software.easyinfo;

/** The local failures of a protocol call, each as an AppException with its own code. */
public class ErrorCodes {

    public static final int CONNECT_FAILED = -10001;
    public static final int SEND_FAILED = -10002;
    public static final int RECEIVE_FAILED = -10003;
    public static final int SOCKET_EXCEPTION = -10004;

    public static AppException connectFailed(String message) {
        return new AppException(CONNECT_FAILED, message);
    }

    public static AppException sendFailed(String message) {
        return new AppException(SEND_FAILED, message);
    }

    public static AppException receiveFailed(String message) {
        return new AppException(RECEIVE_FAILED, message);
    }

    public static AppException socketException(String message) {
        return new AppException(SOCKET_EXCEPTION, message);
    }
}
