/*
 * Client side of a remote registrar service with two calls, servicesUpdate and refreshComplete,
 * each returning a boolean. Each Client method numbers its request with the next seqid, writes a
 * message header and an args struct to oprot, then reads the reply from iprot and decodes a result
 * struct. The args classes here only write and the result classes only read, matching that one
 * direction. A reply yields a value only when it is not an exception message, carries the seqid
 * just sent, and its result struct recorded a success field.
 */
package app.discovery2;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class RegistrarService {
    /**
     * The client holds no lock, and seqid is its only per-call state. A reply is accepted only if
     * it carries the number of the most recent request made on this instance.
     */
    public static class Client implements org.apache.thrift.j_2, Iface {
        protected TProtocol iprot;
        protected TProtocol oprot;
        /**
         * Starts at 0, so the first request carries 1. After Integer.MAX_VALUE the increment wraps
         * to a negative number, which is still the same value that is sent and then checked.
         */
        protected int seqid;

        public static class ClientFactory implements org.apache.thrift.k_2<Client> {
            @Override
            public Client a(TProtocol prot) {
                // Passes the one protocol object as both iprot and oprot, so requests and replies
                // go through the same object.
                return new Client(prot, prot);
            }
        }

        public Client(TProtocol iprot, TProtocol oprot) {
            this.iprot = iprot;
            this.oprot = oprot;
        }

        @Override // app.discovery2.RegistrarService.Iface
        public boolean servicesUpdate(Map<String, String> filter, List<ServiceEndpoint> serviceEndpointList) throws TException {
            // Pre-incrementing means the header written here and the seqid check further down in
            // this call use the same number.
            this.oprot.H(new TMessage("servicesUpdate", (byte) 1, ++this.seqid));
            new ServicesUpdateArgs(filter, serviceEndpointList).write(this.oprot);
            this.oprot.I();
            this.oprot.a().c();
            TMessage msg = this.iprot.o();
            // A reply of message type 3 is decoded as a TApplicationException and rethrown after
            // iprot.p() is called, so the remote error reaches the caller instead of a result.
            if (msg.b == 3) {
                TApplicationException x = TApplicationException.read(this.iprot);
                this.iprot.p();
                throw x;
            } else if (msg.c != this.seqid) {
                throw new TApplicationException(4, "servicesUpdate failed: out of sequence response");
            } else {
                ServicesUpdateResult result = new ServicesUpdateResult();
                result.read(this.iprot);
                this.iprot.p();
                // The result's private flag is readable here because both classes are nested in
                // RegistrarService. A false success cannot be told apart from an absent one, so
                // the flag decides, and a missing field throws code 5.
                if (result.__isset_bit_vector[0]) {
                    return result.success;
                }
                throw new TApplicationException(5, "servicesUpdate failed: unknown result");
            }
        }

        @Override // app.discovery2.RegistrarService.Iface
        public boolean refreshComplete(Map<String, String> filter) throws TException {
            // Follows the same send, check and decode steps as servicesUpdate, with only the
            // filter map as its argument.
            this.oprot.H(new TMessage("refreshComplete", (byte) 1, ++this.seqid));
            new RefreshCompleteArgs(filter).write(this.oprot);
            this.oprot.I();
            this.oprot.a().c();
            TMessage msg = this.iprot.o();
            if (msg.b == 3) {
                TApplicationException x = TApplicationException.read(this.iprot);
                this.iprot.p();
                throw x;
            } else if (msg.c != this.seqid) {
                throw new TApplicationException(4, "refreshComplete failed: out of sequence response");
            } else {
                RefreshCompleteResult result = new RefreshCompleteResult();
                result.read(this.iprot);
                this.iprot.p();
                if (result.__isset_bit_vector[0]) {
                    return result.success;
                }
                throw new TApplicationException(5, "refreshComplete failed: unknown result");
            }
        }
    }

    public interface Iface {
        boolean refreshComplete(Map<String, String> map) throws TException;

        boolean servicesUpdate(Map<String, String> map, List<ServiceEndpoint> list) throws TException;
    }

    /**
     * Argument struct for servicesUpdate. Field 1 is the string filter map and field 2 the list of
     * ServiceEndpoint structs; each is written only when non-null.
     */
    public static final class ServicesUpdateArgs implements Serializable {
        private static final TField filterFieldDesc = new TField("filter", (byte) 13, (short) 1);
        private static final TField serviceEndpointListFieldDesc = new TField("serviceEndpointList", (byte) 15, (short) 2);
        public Map<String, String> filter;
        public List<ServiceEndpoint> serviceEndpointList;

        public ServicesUpdateArgs(Map<String, String> filter2, List<ServiceEndpoint> serviceEndpointList2) {
            this.filter = filter2;
            this.serviceEndpointList = serviceEndpointList2;
        }

        public void write(TProtocol oprot) throws TException {
            oprot.K(new TStruct("servicesUpdate_args"));
            if (this.filter != null) {
                oprot.x(filterFieldDesc);
                // The map header carries the entry count before the pairs. The pairs follow the
                // map's own iteration order, so maps with equal content but different iteration
                // order produce different byte sequences.
                oprot.F(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.J(entry.getKey());
                    oprot.J(entry.getValue());
                }
                oprot.G();
                oprot.y();
            }
            if (this.serviceEndpointList != null) {
                oprot.x(serviceEndpointListFieldDesc);
                // After a header holding the list size, each endpoint writes itself in list order.
                oprot.D(new TList((byte) 12, this.serviceEndpointList.size()));
                for (ServiceEndpoint endpoint : this.serviceEndpointList) {
                    endpoint.write(oprot);
                }
                oprot.E();
                oprot.y();
            }
            oprot.z();
            oprot.L();
        }
    }

    public static final class ServicesUpdateResult implements Serializable {
        /**
         * The success field has id 0, which read matches in case 0.
         */
        private static final TField successFieldDesc = new TField("success", (byte) 2, (short) 0);
        public boolean success;
        /**
         * Index 0 records whether success was read, since a boolean left at its default of false
         * looks the same as a false that was sent.
         */
        private boolean[] __isset_bit_vector = new boolean[1];

        public void read(TProtocol iprot) throws TException {
            iprot.t();
            while (true) {
                TField f = iprot.f();
                if (f.b == 0) {
                    iprot.u();
                    return;
                }
                switch (f.c) {
                    case 0:
                        // Only a success field with type byte 2 is taken. A mismatched type or any
                        // other id is skipped and leaves the flag false.
                        if (f.b != 2) {
                            TProtocolUtil.a(iprot, f.b);
                            break;
                        } else {
                            this.success = iprot.c();
                            this.__isset_bit_vector[0] = true;
                            break;
                        }
                    default:
                        TProtocolUtil.a(iprot, f.b);
                        break;
                }
                iprot.g();
            }
        }
    }

    /**
     * Argument struct for refreshComplete, with the filter map as field 1; the field is omitted
     * entirely when the map is null.
     */
    public static final class RefreshCompleteArgs implements Serializable {
        private static final TField filterFieldDesc = new TField("filter", (byte) 13, (short) 1);
        public Map<String, String> filter;

        public RefreshCompleteArgs(Map<String, String> filter2) {
            this.filter = filter2;
        }

        public void write(TProtocol oprot) throws TException {
            oprot.K(new TStruct("refreshComplete_args"));
            if (this.filter != null) {
                oprot.x(filterFieldDesc);
                oprot.F(new TMap((byte) 11, (byte) 11, this.filter.size()));
                for (Map.Entry<String, String> entry : this.filter.entrySet()) {
                    oprot.J(entry.getKey());
                    oprot.J(entry.getValue());
                }
                oprot.G();
                oprot.y();
            }
            oprot.z();
            oprot.L();
        }
    }

    /**
     * Same layout and read rules as ServicesUpdateResult: a boolean success with id 0, and a flag
     * set only when that field arrives with type byte 2.
     */
    public static final class RefreshCompleteResult implements Serializable {
        private static final TField successFieldDesc = new TField("success", (byte) 2, (short) 0);
        public boolean success;
        private boolean[] __isset_bit_vector = new boolean[1];

        public void read(TProtocol iprot) throws TException {
            iprot.t();
            while (true) {
                TField f = iprot.f();
                if (f.b == 0) {
                    iprot.u();
                    return;
                }
                switch (f.c) {
                    case 0:
                        if (f.b != 2) {
                            TProtocolUtil.a(iprot, f.b);
                            break;
                        } else {
                            // Setting the flag right after the value lets the Client tell a
                            // returned false from a reply with no success field.
                            this.success = iprot.c();
                            this.__isset_bit_vector[0] = true;
                            break;
                        }
                    default:
                        TProtocolUtil.a(iprot, f.b);
                        break;
                }
                iprot.g();
            }
        }
    }
}
