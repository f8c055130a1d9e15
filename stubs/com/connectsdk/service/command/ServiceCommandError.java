// Stand-in for ConnectSDK's ServiceCommandError (not served by any registry here): an error with
// a code (an HTTP status where there is one, else 0).
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {

    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
