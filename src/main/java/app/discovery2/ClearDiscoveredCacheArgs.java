/*
 * clearDiscoveredCache takes no arguments, so write emits an empty named struct and read only
 * consumes and skips whatever fields arrive.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class ClearDiscoveredCacheArgs implements Serializable {
    public ClearDiscoveredCacheArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.t();
        while (true) {
            // Only the type byte of each descriptor is kept. A value of 0 ends the struct; any
            // other value is passed to TProtocolUtil so that field is skipped.
            byte b = iprot.f().b;
            if (b == 0) {
                iprot.u();
                return;
            } else {
                TProtocolUtil.a(iprot, b);
                iprot.g();
            }
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.K(new TStruct("clearDiscoveredCache_args"));
        oprot.z();
        oprot.L();
    }
}
