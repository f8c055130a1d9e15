/*
 * Serializes the seek request arguments. Field 1 is the seek mode as a 32-bit integer taken from
 * SeekMode.getValue, and field 2 is the position as a 64-bit integer.
 */
package media.player.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;

public final class SeekArgs implements Serializable {
    private static final TField positionFieldDesc = new TField("positionMilliseconds", (byte) 10, (short) 2);
    private static final TField seekModeFieldDesc = new TField("seekMode", (byte) 8, (short) 1);
    /**
     * Set flag for positionMilliseconds, raised as soon as the constructor stores the value.
     */
    private boolean[] __isset_vector = new boolean[1];
    public SeekMode mode;
    public long positionMilliseconds;

    public SeekArgs(SeekMode seekMode, long positionMilliseconds) {
        this.mode = seekMode;
        this.positionMilliseconds = positionMilliseconds;
        this.__isset_vector[0] = true;
    }

    public void write(TProtocol protocol) throws TException {
        protocol.writeStructBegin(new TStruct("seek_args"));
        // A null mode omits field 1, while field 2 is written unconditionally. For example, new
        // SeekArgs(null, 5000) sends only positionMilliseconds = 5000.
        if (this.mode != null) {
            protocol.writeFieldBegin(seekModeFieldDesc);
            protocol.writeI32(this.mode.getValue());
            protocol.writeFieldEnd();
        }
        protocol.writeFieldBegin(positionFieldDesc);
        protocol.writeI64(this.positionMilliseconds);
        protocol.writeFieldEnd();
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
