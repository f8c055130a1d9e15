/*
 * Carries the reply of getAppId, a string in field number 0, through Thrift. write omits the field
 * when it is null, and read leaves success null unless a STRING field 0 arrives.
 */
package app.discovery2;

public final class GetAppIdResult implements java.io.Serializable {

    /**
     * Number 0 for success matches case 0 in read.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.STRING, (short) 0);
    public String success;

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField schemeField;
        iprot.t();
        while (true) {
            schemeField = iprot.f();
            if (schemeField.b == org.apache.thrift.protocol.TType.STOP) { 
                break;
            }
            switch (schemeField.c) {
                case 0:
                    // Only a STRING under number 0 is taken, and anything else is skipped. A
                    // reader therefore cannot tell a skipped value from an absent one, since both
                    // leave success null.
                    if (schemeField.b == org.apache.thrift.protocol.TType.STRING) {
                        this.success = iprot.s();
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

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("getAppId_result");

        oprot.writeStructBegin(struct);

        // Writing nothing for null means a reader sees the same result whether the sender had no
        // value or had set it to null.
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeString(this.success);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

}
