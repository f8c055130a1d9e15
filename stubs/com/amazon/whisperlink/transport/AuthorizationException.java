// Stand-in for the Amazon WhisperLink SDK's AuthorizationException (not served by any registry
// here): the transport error thrown when a connection's token is refused.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransportException;

public class AuthorizationException extends TTransportException {

    public AuthorizationException(String message) {
        super(message);
    }
}
