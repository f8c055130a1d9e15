/*
 * Carries the single string argument sid of a getAppId request. write maps it to field number 1,
 * read takes it back from field number 1, and any other field is skipped.
 */
package app.discovery2;

public final class GetAppIdArgs implements java.io.Serializable {

    public GetAppIdArgs() {
    }
    /**
     * Stores sid as given after the default constructor runs; a null is kept and later written as
     * no field.
     */
    public GetAppIdArgs(
            String sid) {
        this();
        this.sid = sid;
    }

    private static final org.apache.thrift.protocol.TField SID_FIELD_DESC = new org.apache.thrift.protocol.TField("sid", org.apache.thrift.protocol.TType.STRING, (short) 1);
    public String sid;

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
                    // The type check handles a peer that sends a different type under number 1:
                    // the value is skipped instead of being read as a string.
                    if (schemeField.b == org.apache.thrift.protocol.TType.STRING) {
                        this.sid = iprot.s();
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

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("getAppId_args");

        oprot.writeStructBegin(struct);

        // A null sid is left out entirely, so the reader's sid stays null instead of becoming some
        // string value.
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

}
