/*
 * Carries the single argument of a deregisterUserListener request, a PlaylistRepository, to and
 * from the Thrift wire format. write nests the listener's own write inside field number 1. read
 * rebuilds the listener by creating a fresh PlaylistRepository and letting it read its nested
 * struct.
 */
package app.discovery2;

public final class DeregisterUserListenerArgs implements java.io.Serializable {

    public DeregisterUserListenerArgs() {
    }
    public DeregisterUserListenerArgs(
            PlaylistRepository listener) {
        this();
        this.listener = listener;
    }

    /**
     * Field number 1 and the STRUCT type must match case 1 and its type check in read; if they
     * drift apart, the peer's field is skipped.
     */
    private static final org.apache.thrift.protocol.TField LISTENER_FIELD_DESC = new org.apache.thrift.protocol.TField("listener", org.apache.thrift.protocol.TType.STRUCT, (short) 1);
    public PlaylistRepository listener;

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField schemeField;
        iprot.t();
        while (true) {
            schemeField = iprot.f();
            if (schemeField.b == org.apache.thrift.protocol.TType.STOP) { 
                break;
            }
            switch (schemeField.c) {
                case 1:
                    // A field numbered 1 with any type other than STRUCT is skipped, and listener
                    // keeps its previous value, which is null on a new instance.
                    if (schemeField.b == org.apache.thrift.protocol.TType.STRUCT) {
                        this.listener = new PlaylistRepository();
                        this.listener.read(iprot);
                    } else { 
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
                    }
                    break;
                default:
                    org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
            }
            iprot.g();
        }
        iprot.u();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("deregisterUserListener_args");

        oprot.writeStructBegin(struct);

        // A null listener writes no field at all, so the reader sees only the struct frame and
        // leaves its own listener null.
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }


}
