// Stand-in for the Amazon WhisperLink SDK's TWPProtocolException (not served by any registry
// here): a protocol error that keeps the first byte read, which the project's header parsers log.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocolException;

public class TWPProtocolException extends TProtocolException {

    public final byte firstByte;

    public TWPProtocolException(byte firstByte, int type, String message) {
        super(type, message);
        this.firstByte = firstByte;
    }
}
