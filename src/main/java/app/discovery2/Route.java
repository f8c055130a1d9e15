/*
 * Holds four optional strings (hardwareAddr, ipv4, ipv6, uri) and two optional int ports, encoded
 * as a struct named Route. A string counts as present when it is non-null, while each port's
 * presence is kept in __isset_bit_vector. write, equals, hashCode and toString all apply these
 * same presence rules, so absent fields are never emitted, compared or hashed. read accepts fields
 * in any order and skips unknown or mistyped ones; both read and write call validate, which has no
 * checks.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class Route implements org.apache.thrift.c_2, Serializable {
    private static final TField hardwareAddrFieldDesc = new TField("hardwareAddr", (byte) 11, (short) 1);
    private static final TField ipv4FieldDesc = new TField("ipv4", (byte) 11, (short) 2);
    private static final TField ipv6FieldDesc = new TField("ipv6", (byte) 11, (short) 3);
    /**
     * Field ids do not follow declaration order: uri is 4, unsecurePort 5 and securePort 6. write
     * emits the fields in id order 1 to 6.
     */
    private static final TField securePortFieldDesc = new TField("securePort", (byte) 8, (short) 6);
    private static final TField unsecurePortFieldDesc = new TField("unsecurePort", (byte) 8, (short) 5);
    private static final TField uriFieldDesc = new TField("uri", (byte) 11, (short) 4);
    /**
     * Index 0 marks unsecurePort as set and index 1 marks securePort. The setters, read and the
     * copy constructor set these flags, and no method here clears them.
     */
    private boolean[] __isset_bit_vector = new boolean[2];
    public String hardwareAddr;
    public String ipv4;
    public String ipv6;
    /**
     * This field is public, so assigning it directly does not set its flag. write, equals,
     * hashCode and toString then ignore the value.
     */
    public int securePort;
    public int unsecurePort;
    public String uri;

    public Route() {
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // read does not clear existing values. Fields absent from the input keep what the instance
        // already held, and a repeated id overwrites the earlier value.
        iprot.t();
        while (true) {
            TField field = iprot.f();
            if (field.b == 0) {
                iprot.u();
                validate();
                return;
            }
            // Each case takes a field only when its type byte matches its descriptor: 11 for the
            // strings and 8 for the ports. Anything else goes to TProtocolUtil to be skipped.
            switch (field.c) {
                case 1:
                    if (field.b != 11) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        this.hardwareAddr = iprot.s();
                        break;
                    }
                case 2:
                    if (field.b != 11) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        this.ipv4 = iprot.s();
                        break;
                    }
                case 3:
                    if (field.b != 11) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        this.ipv6 = iprot.s();
                        break;
                    }
                case 4:
                    if (field.b != 11) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        this.uri = iprot.s();
                        break;
                    }
                case 5:
                    if (field.b != 8) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        // The flag is raised only after a successful int read, so an unsecurePort
                        // sent with the wrong type byte stays unset.
                        this.unsecurePort = iprot.i();
                        this.__isset_bit_vector[0] = true;
                        break;
                    }
                case 6:
                    if (field.b != 8) {
                        TProtocolUtil.a(iprot, field.b);
                        break;
                    } else {
                        this.securePort = iprot.i();
                        this.__isset_bit_vector[1] = true;
                        break;
                    }
                default:
                    TProtocolUtil.a(iprot, field.b);
                    break;
            }
            iprot.g();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // validate runs before anything is written, so a check placed there would stop an invalid
        // Route before any bytes reach oprot.
        validate();
        oprot.K(new TStruct("Route"));
        if (this.hardwareAddr != null) {
            oprot.x(hardwareAddrFieldDesc);
            oprot.J(this.hardwareAddr);
            oprot.y();
        }
        if (this.ipv4 != null) {
            oprot.x(ipv4FieldDesc);
            oprot.J(this.ipv4);
            oprot.y();
        }
        if (this.ipv6 != null) {
            oprot.x(ipv6FieldDesc);
            oprot.J(this.ipv6);
            oprot.y();
        }
        if (this.uri != null) {
            oprot.x(uriFieldDesc);
            oprot.J(this.uri);
            oprot.y();
        }
        // Ports are tested by flag, not by value. A set port of 0 is still written, while an unset
        // port is not, whatever number it holds.
        if (isSetUnsecurePort()) {
            oprot.x(unsecurePortFieldDesc);
            oprot.B(this.unsecurePort);
            oprot.y();
        }
        if (isSetSecurePort()) {
            oprot.x(securePortFieldDesc);
            oprot.B(this.securePort);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }

    public Route(Route other) {
        // Copying the whole flag array makes port presence identical to the source's.
        System.arraycopy(other.__isset_bit_vector, 0, this.__isset_bit_vector, 0, other.__isset_bit_vector.length);
        // The strings are shared rather than duplicated, which is enough because String is
        // immutable. This copy's fields end up null exactly when the source's are.
        if (other.hardwareAddr != null) {
            this.hardwareAddr = other.hardwareAddr;
        }
        if (other.ipv4 != null) {
            this.ipv4 = other.ipv4;
        }
        if (other.ipv6 != null) {
            this.ipv6 = other.ipv6;
        }
        if (other.uri != null) {
            this.uri = other.uri;
        }
        // Ports are copied whatever their flags, so an unset port also keeps its stored number.
        this.unsecurePort = other.unsecurePort;
        this.securePort = other.securePort;
    }

    /**
     * Returns a new Route built by the copy constructor, so later changes to the copy's fields or
     * flags do not affect this instance.
     */
    public Route deepCopy() {
        return new Route(this);
    }

    public String getHardwareAddr() {
        return this.hardwareAddr;
    }

    public void setHardwareAddr(String hardwareAddr) {
        this.hardwareAddr = hardwareAddr;
    }

    /**
     * Same effect as setHardwareAddr(null); write then omits field 1.
     */
    public void unsetHardwareAddr() {
        this.hardwareAddr = null;
    }

    public String getIpv4() {
        return this.ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    /**
     * Presence for ipv4 is only a non-null check, so after setIpv4(null) this returns false.
     */
    public boolean isSetIpv4() {
        return this.ipv4 != null;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }

    public int getUnsecurePort() {
        return this.unsecurePort;
    }

    /**
     * Also marks the port present. No method here marks it absent again.
     */
    public void setUnsecurePort(int unsecurePort) {
        this.unsecurePort = unsecurePort;
        this.__isset_bit_vector[0] = true;
    }

    /**
     * Reads only the flag. The stored number may be non-zero while this returns false, for example
     * after a direct assignment to the public field.
     */
    public boolean isSetUnsecurePort() {
        return this.__isset_bit_vector[0];
    }

    public int getSecurePort() {
        return this.securePort;
    }

    /**
     * Sets flag index 1, so securePort is written, compared and hashed from then on.
     */
    public void setSecurePort(int securePort) {
        this.securePort = securePort;
        this.__isset_bit_vector[1] = true;
    }

    public boolean isSetSecurePort() {
        return this.__isset_bit_vector[1];
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * After uri is set to null, write omits field 4 and equalsRoute treats uri as absent.
     */
    public void unsetUri() {
        this.uri = null;
    }

    /**
     * Has no checks, so read and write accept any mix of present and absent fields.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        // Lists only present fields, joined by ", " with the help of the first flag. For example,
        // a Route with only unsecurePort 80 and securePort 443 set prints as
        // Route(unsecurePort:80, securePort:443), and an empty one prints as Route().
        StringBuffer sb = new StringBuffer("Route(");
        boolean first = true;
        if (this.hardwareAddr != null) {
            sb.append("hardwareAddr:");
            if (this.hardwareAddr == null) {
                sb.append("null");
            } else {
                sb.append(this.hardwareAddr);
            }
            first = false;
        }
        if (this.ipv4 != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("ipv4:");
            if (this.ipv4 == null) {
                sb.append("null");
            } else {
                sb.append(this.ipv4);
            }
            first = false;
        }
        if (this.ipv6 != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("ipv6:");
            if (this.ipv6 == null) {
                sb.append("null");
            } else {
                sb.append(this.ipv6);
            }
            first = false;
        }
        if (this.uri != null) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("uri:");
            if (this.uri == null) {
                sb.append("null");
            } else {
                sb.append(this.uri);
            }
            first = false;
        }
        if (isSetUnsecurePort()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("unsecurePort:");
            sb.append(this.unsecurePort);
            first = false;
        }
        if (isSetSecurePort()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("securePort:");
            sb.append(this.securePort);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    @Override
    public boolean equals(Object that) {
        // Null or any non-Route object is unequal. A Route is compared field by field in
        // equalsRoute.
        if (that == null) {
            return false;
        }
        if (that instanceof Route) {
            return equalsRoute((Route) that);
        }
        return false;
    }

    /**
     * A field pair makes the Routes unequal when only one side has the field, or when both have it
     * with different values. A field absent on both sides is skipped. For example, two Routes
     * whose unsecurePort holds 80 and 0, with flag index 0 unset on both, compare equal because
     * the stored numbers are never read.
     */
    public boolean equalsRoute(Route oth) {
        if (oth == null) {
            return false;
        }
        boolean this_present_hardwareAddr = this.hardwareAddr != null;
        boolean that_present_hardwareAddr = oth.hardwareAddr != null;
        if ((this_present_hardwareAddr || that_present_hardwareAddr) && (!this_present_hardwareAddr || !that_present_hardwareAddr || !this.hardwareAddr.equals(oth.hardwareAddr))) {
            return false;
        }
        boolean this_present_ipv4 = this.ipv4 != null;
        boolean that_present_ipv4 = oth.ipv4 != null;
        if ((this_present_ipv4 || that_present_ipv4) && (!this_present_ipv4 || !that_present_ipv4 || !this.ipv4.equals(oth.ipv4))) {
            return false;
        }
        boolean this_present_ipv6 = this.ipv6 != null;
        boolean that_present_ipv6 = oth.ipv6 != null;
        if ((this_present_ipv6 || that_present_ipv6) && (!this_present_ipv6 || !that_present_ipv6 || !this.ipv6.equals(oth.ipv6))) {
            return false;
        }
        boolean this_present_uri = this.uri != null;
        boolean that_present_uri = oth.uri != null;
        if ((this_present_uri || that_present_uri) && (!this_present_uri || !that_present_uri || !this.uri.equals(oth.uri))) {
            return false;
        }
        boolean this_present_unsecurePort = this.__isset_bit_vector[0];
        boolean that_present_unsecurePort = oth.__isset_bit_vector[0];
        if ((this_present_unsecurePort || that_present_unsecurePort) && (!this_present_unsecurePort || !that_present_unsecurePort || this.unsecurePort != oth.unsecurePort)) {
            return false;
        }
        boolean this_present_securePort = this.__isset_bit_vector[1];
        boolean that_present_securePort = oth.__isset_bit_vector[1];
        if ((this_present_securePort || that_present_securePort) && (!this_present_securePort || !that_present_securePort || this.securePort != oth.securePort)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For each field, the presence flag is fed in first and the value only when the field is
        // present. This follows the same order and rules as equalsRoute, so two Routes it accepts
        // feed the builder the same sequence.
        org.apache.thrift.a_2 builder = new org.apache.thrift.a_2();
        boolean present_hardwareAddr = this.hardwareAddr != null;
        builder.i(present_hardwareAddr);
        if (present_hardwareAddr) {
            builder.g(this.hardwareAddr);
        }
        boolean present_ipv4 = this.ipv4 != null;
        builder.i(present_ipv4);
        if (present_ipv4) {
            builder.g(this.ipv4);
        }
        boolean present_ipv6 = this.ipv6 != null;
        builder.i(present_ipv6);
        if (present_ipv6) {
            builder.g(this.ipv6);
        }
        boolean present_uri = this.uri != null;
        builder.i(present_uri);
        if (present_uri) {
            builder.g(this.uri);
        }
        boolean present_unsecurePort = this.__isset_bit_vector[0];
        builder.i(present_unsecurePort);
        if (present_unsecurePort) {
            builder.e(this.unsecurePort);
        }
        boolean present_securePort = this.__isset_bit_vector[1];
        builder.i(present_securePort);
        if (present_securePort) {
            builder.e(this.securePort);
        }
        return builder.s();
    }
}
