// Stand-in for the Amazon Fling SDK's SimplePlayerException (not served by any registry here):
// the error a remote player returns inside a Thrift reply. The project's result readers create
// it and let it read its own struct; field 1 is taken as the message, other fields are skipped.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class SimplePlayerException extends TException {

    public String message;

    public SimplePlayerException() {
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.id == 1 && field.type == TType.STRING) {
                message = protocol.readString();
            } else {
                TProtocolUtil.skip(protocol, field.type);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
    }
}
