/*
 * Result struct for addRegistrarListener with no fields. write emits only the named empty struct,
 * and read skips each field it meets until a descriptor with type byte 0 ends the loop.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddRegistrarListenerResult implements Serializable {
    public AddRegistrarListenerResult() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.t();
        while (true) {
            TField f = iprot.f();
            if (f.b == 0) {
                iprot.u();
                return;
            }
            // No field id is known here, so every field is skipped whatever its id.
            TProtocolUtil.a(iprot, f.b);
            iprot.g();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.K(new TStruct("addRegistrarListener_result"));
        oprot.z();
        oprot.L();
    }
}
