/*
 * Holds the two request arguments of exchangeDeviceServices, a DeviceServices struct and an
 * explorer id string, and converts them to and from Thrift. Field 1 carries the struct, which is
 * written and read through DeviceServices' own methods. Field 2 carries the string. read accepts
 * the fields in any order and skips any number or type it does not expect.
 */
package app.discovery2;

public final class ExchangeDeviceServicesArgs implements java.io.Serializable {

    public ExchangeDeviceServicesArgs() {
    }
    /**
     * Runs the no-argument constructor first, then stores both arguments as given, nulls included.
     */
    public ExchangeDeviceServicesArgs(
            DeviceServices deviceServices,
            String explorerId) {
        this();
        this.deviceServices = deviceServices;
        this.explorerId = explorerId;
    }

    private static final org.apache.thrift.protocol.TField DEVICE_SERVICES_FIELD_DESC = new org.apache.thrift.protocol.TField("deviceServices", org.apache.thrift.protocol.TType.STRUCT, (short) 1);
    /**
     * Number 2 with STRING pairs with case 2 in read; changing one without the other makes the
     * reader skip the id.
     */
    private static final org.apache.thrift.protocol.TField EXPLORER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("explorerId", org.apache.thrift.protocol.TType.STRING, (short) 2);
    public DeviceServices deviceServices;
    public String explorerId;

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
                    // A new DeviceServices is created for each field 1 seen, so a repeated field
                    // replaces the earlier value rather than merging into it.
                    if (schemeField.b == org.apache.thrift.protocol.TType.STRUCT) {
                        this.deviceServices = new DeviceServices();
                        this.deviceServices.read(iprot);
                    } else { 
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.b);
                    }
                    break;
                case 2:
                    // If the sender puts a non-string under number 2, the value is skipped and
                    // explorerId stays unset.
                    if (schemeField.b == org.apache.thrift.protocol.TType.STRING) {
                        this.explorerId = iprot.s();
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

        org.apache.thrift.protocol.TStruct struct = new org.apache.thrift.protocol.TStruct("exchangeDeviceServices_args");

        oprot.writeStructBegin(struct);

        if (this.deviceServices != null) {
            oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
            this.deviceServices.write(oprot);
            oprot.y();
        }
        // Each field is written only when it is non-null. A null explorerId therefore reaches the
        // reader as an absent field and stays null there.
        if (this.explorerId != null) {
            oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
            oprot.writeString(this.explorerId);
            oprot.y();
        }

        oprot.z();
        oprot.L();
    }

}
