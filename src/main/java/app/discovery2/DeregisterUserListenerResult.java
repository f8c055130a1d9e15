/*
 * Serializes the empty reply of deregisterUserListener. write emits just the struct frame named
 * deregisterUserListener_result, and read drains every incoming field without storing anything.
 */
package app.discovery2;

public final class DeregisterUserListenerResult implements java.io.Serializable {

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField schemeField;
        iprot.t();
        while (true) {
            schemeField = iprot.f();
            if (schemeField.b == org.apache.thrift.protocol.TType.STOP) { 
                break;
            }
            // Skipping rather than rejecting lets the reply carry fields this class does not know,
            // and any number of them is accepted.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
            iprot.g();
        }
        iprot.u();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("deregisterUserListener_result");

        oprot.writeStructBegin(struct);

        oprot.z();
        oprot.L();
    }

}
