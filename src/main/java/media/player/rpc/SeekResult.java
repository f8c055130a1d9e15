/*
 * Decodes the seek reply, whose only meaningful content is an optional SimplePlayerException in
 * field 1. Reaching the stop marker without that field means the seek succeeded.
 */
package media.player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class SeekResult implements Serializable {
    private static final TField exceptionFieldDesc = new TField("ue", (byte) 12, (short) 1);
    public SimplePlayerException exception;

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            byte fieldType = field.type;
            if (fieldType == (byte) 0) {
                protocol.readStructEnd();
                return;
            }
            // Other ids, and a field 1 that is not a struct, are skipped the same way, so
            // exception stays null and the call is treated as successful.
            if (field.id != (short) 1) {
                TProtocolUtil.skip(protocol, fieldType);
            } else if (fieldType != (byte) 12) {
                TProtocolUtil.skip(protocol, fieldType);
            } else {
                this.exception = new SimplePlayerException();
                this.exception.read(protocol);
            }
            protocol.readFieldEnd();
        }
    }
}
