/*
 * Consumes the removeStatusCallback reply struct, which carries no return value. Every field is
 * skipped until the stop marker, leaving the protocol just past the struct for the caller's
 * readMessageEnd.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class RemoveStatusCallbackResult implements Serializable {
    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            byte fieldType = protocol.readFieldBegin().type;
            if (fieldType == (byte) 0) {
                protocol.readStructEnd();
                return;
            } else {
                TProtocolUtil.skip(protocol, fieldType);
                protocol.readFieldEnd();
            }
        }
    }
}
