/*
 * Serializes an empty Thrift struct named deregisterService_result. write emits only the struct
 * frame with no fields, and read consumes whatever fields arrive without keeping any of them.
 */
package app.discovery2;

public final class DeregisterServiceResult implements java.io.Serializable {

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField schemeField;
        iprot.t();
        while (true) {
            schemeField = iprot.f();
            if (schemeField.b == org.apache.thrift.protocol.TType.STOP) { 
                break;
            }
            // Every incoming field is skipped by its type rather than rejected, so a reply that
            // carries fields this class does not know still parses.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
            iprot.g();
        }
        iprot.u();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("deregisterService_result");

        oprot.writeStructBegin(struct);

        oprot.z();
        oprot.L();
    }

}
