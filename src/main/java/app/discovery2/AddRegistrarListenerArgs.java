/*
 * Carries one DeviceCallback as the argument struct of the addRegistrarListener call, writing it
 * as field 1 and rebuilding it in read. read loops over incoming field descriptors until one has
 * type byte 0, keeps field 1 only when its type byte matches listenerFieldDesc, and skips
 * everything else.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class AddRegistrarListenerArgs implements Serializable {
    private static final TField listenerFieldDesc = new TField("listener", (byte) 12, (short) 1);
    public DeviceCallback listener;

    public AddRegistrarListenerArgs() {}

    public void read(TProtocol iprot) throws TException {
        iprot.t();
        while (true) {
            TField f = iprot.f();
            if (f.b == 0) {
                iprot.u();
                return;
            }
            // Field 1 with type byte 12 is decoded into a fresh DeviceCallback. Any other id, or
            // id 1 with a different type byte, is skipped through TProtocolUtil, so unknown fields
            // do not stop the read.
            switch (f.c) {
                case 1:
                    if (f.b != 12) {
                        TProtocolUtil.a(iprot, f.b);
                        break;
                    } else {
                        this.listener = new DeviceCallback();
                        this.listener.read(iprot);
                        break;
                    }
                default:
                    TProtocolUtil.a(iprot, f.b);
                    break;
            }
            iprot.g();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.K(new TStruct("addRegistrarListener_args"));
        // A null listener leaves the struct with no fields, so reading this output into a new
        // instance leaves listener null.
        if (this.listener != null) {
            oprot.x(listenerFieldDesc);
            this.listener.write(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }

    /**
     * Stores the reference as given. A null argument is accepted, and write then omits field 1.
     */
    public AddRegistrarListenerArgs(DeviceCallback listener) {
        this.listener = listener;
    }
}
