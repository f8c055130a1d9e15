/*
 * Writes the getDuration request arguments, an empty struct holding only the stop marker, because
 * the call takes no parameters.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class GetDurationArgs implements Serializable {
    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("getDuration_args"));
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
