/*
 * Serializes the arguments of an addStatusCallback request. The struct has a single field with id
 * 1 that holds the callback, and the callback writes its own contents into that field.
 */
package media.player.rpc;

import app.discovery2.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class AddStatusCallbackArgs implements Serializable {
    private static final TField callbackFieldDesc = new TField("cb", (byte) 12, (short) 1);
    public DeviceCallback callback;

    public AddStatusCallbackArgs(DeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("addStatusCallback_args"));
        // A null callback is left out entirely, so the struct then holds only the stop marker and
        // the peer receives no field 1.
        if (this.callback != null) {
            protocol.writeFieldBegin(callbackFieldDesc);
            this.callback.write(protocol);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
