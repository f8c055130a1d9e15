// Stand-in for the Amazon WhisperLink SDK's NotSupportedException (not served by any registry
// here): thrown by a transport that cannot start on this device.
package com.amazon.whisperlink.util;

public class NotSupportedException extends Exception {

    public NotSupportedException(String message) {
        super(message);
    }
}
