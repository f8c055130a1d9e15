/*
 * Decodes the getMediaInfo reply struct, where field 0 holds a MediaInfo2 and field 1 holds a
 * SimplePlayerException, both as nested structs. A field is read into a new object only when its
 * id and its struct type both match; anything else is skipped until the stop marker. The caller
 * tells success from failure by which field ends up non-null.
 */
package media.player.rpc;

import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class GetMediaInfoResult implements Serializable {
    private static final TField exceptionFieldDesc = new TField("ue", (byte) 12, (short) 1);
    private static final TField successFieldDesc = new TField("success", (byte) 12, (short) 0);
    public SimplePlayerException exception;
    public MediaInfo2 mediaInfo;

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
                        // A field 0 that is not a struct is skipped, leaving mediaInfo null as
                        // though no result had been sent.
                        if (fieldType != (byte) 12) {
                            TProtocolUtil.skip(protocol, fieldType);
                            break;
                        }
                        // The nested struct reads its own fields from the same protocol, so when
                        // it returns the stream sits at the end of this field.
                        this.mediaInfo = new MediaInfo2();
                        this.mediaInfo.read(protocol);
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
