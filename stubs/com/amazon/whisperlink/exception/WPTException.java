// Stand-in for the Amazon WhisperLink SDK's WPTException (not served by any registry here).
// Holds only what the project's transport and callback code uses: an error code kept as the
// transport exception type, read back with getType().
package com.amazon.whisperlink.exception;

import org.apache.thrift.transport.TTransportException;

public class WPTException extends TTransportException {

    public WPTException(int type, String message) {
        super(type, message);
    }

    public WPTException(int type, Throwable cause) {
        super(type, cause);
    }
}
