/*
 * Decodes the getDuration reply struct, in which field 0 carries the duration as a 64-bit integer
 * and field 1 carries a SimplePlayerException. read loops over the fields until the stop marker.
 * It fills in whichever of the two is present with the expected type and skips everything else, so
 * the caller checks durationSet and exception afterwards.
 */
package media.player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetDurationResult implements Serializable {
    private static final TField exceptionFieldDesc = new TField("ue", (byte) 12, (short) 1);
    private static final TField successFieldDesc = new TField("success", (byte) 10, (short) 0);
    public SimplePlayerException exception;
    public long duration;
    // marks whether the duration was present in the reply
    boolean[] durationSet = new boolean[1];

    public void read(TProtocol protocol) throws TException {
        protocol.readStructBegin();
        while (true) {
            TField field = protocol.readFieldBegin();
            byte fieldType = field.type;
            // Type 0 is the Thrift stop marker; reaching it ends the field list and the struct.
            if (fieldType == (byte) 0) {
                protocol.readStructEnd();
                return;
            } else {
                switch (field.id) {
                    case (short) 0:
                        // A field 0 sent with a type other than i64 is skipped rather than read,
                        // so duration stays 0 and durationSet stays false.
                        if (fieldType != (byte) 10) {
                            TProtocolUtil.skip(protocol, fieldType);
                            break;
                        }
                        this.duration = protocol.readI64();
                        this.durationSet[0] = true;
                        break;
                    case (short) 1:
                        if (fieldType != (byte) 12) {
                            TProtocolUtil.skip(protocol, fieldType);
                            break;
                        }
                        this.exception = new SimplePlayerException();
                        this.exception.read(protocol);
                        break;
                    // Unknown field ids are consumed and ignored, which keeps the stream aligned
                    // for the next field header.
                    default:
                        TProtocolUtil.skip(protocol, fieldType);
                        break;
                }
                protocol.readFieldEnd();
            }
        }
    }
}
