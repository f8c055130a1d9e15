/*
 * Serializes the argument struct of getAllServices, which has no fields. write sends the
 * getAllServices_args frame alone, and read discards any field it is given.
 */
package app.discovery2;

public final class GetAllServicesArgs implements java.io.Serializable {

    /**
     * There are no fields to initialize, so an instance can be written right after construction.
     */
    public GetAllServicesArgs() {
    }

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField schemeField;
        iprot.t();
        while (true) {
            schemeField = iprot.f();
            if (schemeField.b == org.apache.thrift.protocol.TType.STOP) { 
                break;
            }
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
            iprot.g();
        }
        iprot.u();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("getAllServices_args");

        oprot.writeStructBegin(struct);

        oprot.z();
        oprot.L();
    }

}
