/*
 * Carries the reply of getAllServices, a list of DeviceServices under field number 0, to and from
 * Thrift. write emits a list header sized to the list, then each element's own struct encoding.
 * read creates a new ArrayList and appends one freshly read DeviceServices for each announced
 * element.
 */
package app.discovery2;

import java.util.ArrayList;
import java.util.List;

public final class GetAllServicesResult implements java.io.Serializable {

    /**
     * Field number 0 is the number that case 0 in read looks for, and the LIST type must match
     * too, or the field is skipped.
     */
    private static final org.apache.thrift.protocol.TField SUCCESS_FIELD_DESC = new org.apache.thrift.protocol.TField("success", org.apache.thrift.protocol.TType.LIST, (short) 0);
    public List<DeviceServices> success;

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
                    if (schemeField.b == org.apache.thrift.protocol.TType.LIST) {
                        {
                            org.apache.thrift.protocol.TList _list = iprot.k();
                            // The announced count sizes the ArrayList up front and bounds the loop
                            // below. A count of 0 therefore leaves success as an empty list rather
                            // than null.
                            this.success = new ArrayList<DeviceServices>(_list.b);
                            DeviceServices _elem0;
                            for (int _i = 0; _i < _list.b; ++_i) {
                                _elem0 = new DeviceServices();
                                // Each element is a new DeviceServices, so entries never share
                                // state. If one element's read throws, success is left holding
                                // only the elements added before it.
                                _elem0.read(iprot);
                                this.success.add(_elem0);
                            }
                            iprot.l();
                        }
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

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("getAllServices_result");

        oprot.writeStructBegin(struct);

        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            {
                // The header's size comes from success.size(), so for three elements the reader
                // loops three times; a null element would throw on its write call.
                oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, this.success.size()));
                for (DeviceServices _iter1 : this.success) {
                    _iter1.write(oprot);
                }
                oprot.E();
            }
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

}
