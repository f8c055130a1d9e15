/*
 * Writes the getStatus request arguments, an empty struct made of only the stop marker, because
 * the call has no parameters.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class GetStatusArgs implements Serializable {
    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("getStatus_args"));
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
