/*
 * Decodes the getStatus reply struct, where field 0 is a PlaybackStatus and field 1 is a
 * SimplePlayerException, each sent as a nested struct. The loop reads a field into a fresh object
 * only when its id and struct type match, and skips the rest until the stop marker. The caller
 * treats a non-null status as success and a non-null exception as failure.
 */
package media.player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetStatusResult implements Serializable {
    private static final TField exceptionFieldDesc = new TField("ue", (byte) 12, (short) 1);
    private static final TField successFieldDesc = new TField("success", (byte) 12, (short) 0);
    public SimplePlayerException exception;
    public PlaybackStatus status;

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            byte fieldType = field.type;
            if (fieldType == (byte) 0) {
                protocol.readStructEnd();
                return;
            } else {
                switch (field.id) {
                    case (short) 0:
                        // A field 0 that is not a struct is skipped, so status stays null and the
                        // caller sees no result.
                        if (fieldType != (byte) 12) {
                            TProtocolUtil.skip(protocol, fieldType);
                            break;
                        }
                        // PlaybackStatus.read consumes the nested struct from the same protocol,
                        // which leaves the stream at the end of this field for readFieldEnd.
                        this.status = new PlaybackStatus();
                        this.status.read(protocol);
                        break;
                    case (short) 1:
                        if (fieldType != (byte) 12) {
                            TProtocolUtil.skip(protocol, fieldType);
                            break;
                        }
                        this.exception = new SimplePlayerException();
                        this.exception.read(protocol);
                        break;
                    default:
                        TProtocolUtil.skip(protocol, fieldType);
                        break;
                }
                protocol.readFieldEnd();
            }
        }
    }
}
