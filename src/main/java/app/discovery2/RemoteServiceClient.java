/*
 * Client stub for RemoteService that turns each interface call into one synchronous Thrift request
 * and reply. Each method numbers its request with the next value of sequenceId, fills the matching
 * argument holder and writes it to outputProtocol. It then reads the reply from inputProtocol,
 * rethrows a remote TApplicationException, rejects a reply whose sequence number differs, and
 * decodes the result holder. Methods that return a value hand back the decoded success field,
 * while void methods only consume the reply. Because sequenceId is shared, each call must read its
 * reply before the next call on the same client sends.
 */
package app.discovery2;

import java.util.List;

import org.apache.thrift.TException;

public class RemoteServiceClient implements org.apache.thrift.TServiceClient, RemoteService {
    /**
     * Lets Thrift code that only knows TServiceClientFactory create this client from a single
     * protocol.
     */
    public static class Factory implements org.apache.thrift.TServiceClientFactory<RemoteServiceClient> {
        public Factory() {}

        @Override
        public RemoteServiceClient getClient(org.apache.thrift.protocol.TProtocol prot) {
            // The same protocol object serves as both input and output, so requests and replies
            // share one underlying transport.
            return new RemoteServiceClient(prot, prot);
        }
    }

    /**
     * The two protocols may be the same object, as the Factory passes them, or separate ones for
     * split read and write channels.
     */
    public RemoteServiceClient(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) {
        inputProtocol = iprot;
        outputProtocol = oprot;
    }

    /**
     * Starts at 0 and is pre-incremented per request, so the first call sends 1 and the second
     * sends 2. Each reply must echo the number of the call waiting for it. After Integer.MAX_VALUE
     * the counter wraps to Integer.MIN_VALUE, which still matches as long as the server echoes it.
     */
    protected int sequenceId;

    /**
     * Fixed at construction; every method writes through outputProtocol and reads through
     * inputProtocol, never the other way round.
     */
    protected org.apache.thrift.protocol.TProtocol inputProtocol = null;
    protected org.apache.thrift.protocol.TProtocol outputProtocol = null;

    @Override
    public void remoteServicesLost(DeviceInfo deviceInfo, List<ConnectionCallback> services, String explorerId) throws TException {
        // The message name must equal the string the processor compares against. The number is
        // taken before any byte is written, so a failed write still uses one up.
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("remoteServicesLost", (byte) 1, ++sequenceId));
        // The processor decodes this call's arguments with the same FragmentUtils type, so both
        // sides must keep its field layout in step.
        FragmentUtils args = new FragmentUtils();
        args.deviceInfo = deviceInfo;
        args.services = services;
        args.explorerId = explorerId;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        // The reply is read immediately after the request, on the calling thread, before the
        // method can return.
        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        // An exception message from the peer carries a TApplicationException in place of the
        // result struct; it is decoded from the stream and thrown to the caller.
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        // A reply numbered differently from the request, for example 4 while sequenceId is 5, is
        // rejected with BAD_SEQUENCE_ID before its body is read.
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "remoteServicesLost failed: out of sequence response");
        }
        // ButtonSizeConfig is the result holder the processor writes for this call. Reading it
        // consumes the reply body even though nothing is returned.
        ButtonSizeConfig result = new ButtonSizeConfig();
        result.read(inputProtocol);
        inputProtocol.p();
        return;
    }

    @Override
    public void remoteServicesFound(DeviceInfo deviceInfo, List<ConnectionCallback> services, String explorerId) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("remoteServicesFound", (byte) 1, ++sequenceId));
        // Same exchange as remoteServicesLost, but with RemoteServicesFoundArgs and
        // RemoteServicesFoundResult as the holders.
        RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
        args.deviceInfo = deviceInfo;
        args.services = services;
        args.explorerId = explorerId;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "remoteServicesFound failed: out of sequence response");
        }
        // The reply body is read even though the method returns nothing, so its bytes are not left
        // on the input ahead of the next reply.
        RemoteServicesFoundResult result = new RemoteServicesFoundResult();
        result.read(inputProtocol);
        inputProtocol.p();
        return;
    }

    @Override
    public void deregisterUserListener(PlaylistRepository listener) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("deregisterUserListener", (byte) 1, ++sequenceId));
        DeregisterUserListenerArgs args = new DeregisterUserListenerArgs();
        // A null listener is allowed here. DeregisterUserListenerArgs then writes no field, and
        // the server decodes a null listener.
        args.listener = listener;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "deregisterUserListener failed: out of sequence response");
        }
        // DeregisterUserListenerResult reads and drops every field, so any reply body is accepted.
        DeregisterUserListenerResult result = new DeregisterUserListenerResult();
        result.read(inputProtocol);
        inputProtocol.p();
        return;
    }

    @Override
    public PlaylistRepository getDataExporterFor(String dataProvider) throws TException {
        // From here on the calls return a value, and each one follows the same send, check and
        // decode steps as above.
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDataExporterFor", (byte) 1, ++sequenceId));
        GetDataExporterForArgs args = new GetDataExporterForArgs();
        args.dataProvider = dataProvider;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getDataExporterFor failed: out of sequence response");
        }
        GetDataExporterForResult result = new GetDataExporterForResult();
        result.read(inputProtocol);
        inputProtocol.p();
        // A null success means the reply held no value, which is reported as MISSING_RESULT;
        // callers never receive null from this method.
        if (result.success != null) {
            return result.success;
        }
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getDataExporterFor failed: unknown result");
    }

    @Override
    public DeviceInfo getFullDeviceInfo() throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getFullDeviceInfo", (byte) 1, ++sequenceId));
        // No arguments are sent, but the empty GetFullDeviceInfoArgs struct is still written so
        // the request has a body for the processor to read.
        GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getFullDeviceInfo failed: out of sequence response");
        }
        // FooterBinding is the result holder for this call, the same type the processor fills for
        // getFullDeviceInfo.
        FooterBinding result = new FooterBinding();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getFullDeviceInfo failed: unknown result");
    }

    @Override
    public ConnectionCallback getLocalService(String name) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getLocalService", (byte) 1, ++sequenceId));
        GetLocalServiceArgs args = new GetLocalServiceArgs();
        // The name is passed through as given; the processor hands the decoded value straight to
        // getLocalService on its handler.
        args.name = name;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getLocalService failed: out of sequence response");
        }
        GetLocalServiceResult result = new GetLocalServiceResult();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        // Reached only when the reply decoded without error but carried no success value.
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getLocalService failed: unknown result");
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDeviceServicesBySid", (byte) 1, ++sequenceId));
        GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs();
        // The sid travels as given, and the processor hands the decoded value straight to
        // getDeviceServicesBySid on its handler.
        args.sid = sid;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getDeviceServicesBySid failed: out of sequence response");
        }
        GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getDeviceServicesBySid failed: unknown result");
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getCurrentUserInfo", (byte) 1, ++sequenceId));
        GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs();
        // The flag is a primitive boolean, so unlike the object arguments elsewhere it always has
        // a value to set on the holder.
        args.returnUserinfo = returnUserinfo;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getCurrentUserInfo failed: out of sequence response");
        }
        GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getCurrentUserInfo failed: unknown result");
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDeviceServices", (byte) 1, ++sequenceId));
        // As with getFullDeviceInfo, an empty argument struct is sent.
        GetDeviceServicesArgs args = new GetDeviceServicesArgs();
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "getDeviceServices failed: out of sequence response");
        }
        GetDeviceServicesResult result = new GetDeviceServicesResult();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getDeviceServices failed: unknown result");
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("exchangeDeviceServices", (byte) 1, ++sequenceId));
        ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs();
        // ExchangeDeviceServicesArgs writes each of these only when non-null. A null explorerId
        // therefore reaches the server as absent and is decoded as null there.
        args.deviceServices = deviceServices;
        args.explorerId = explorerId;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "exchangeDeviceServices failed: out of sequence response");
        }
        ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
        result.read(inputProtocol);
        inputProtocol.p();
        if (result.success != null) {
            return result.success;
        }
        // A null success from the reply surfaces here as an exception, never as a null return.
        throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "exchangeDeviceServices failed: unknown result");
    }

    @Override
    public void registerUserListener(PlaylistRepository listener, boolean returnUserinfo) throws TException {
        outputProtocol.writeMessageBegin(new org.apache.thrift.protocol.TMessage("registerUserListener", (byte) 1, ++sequenceId));
        RegisterUserListenerArgs args = new RegisterUserListenerArgs();
        args.listener = listener;
        // The listener and the flag travel together in one RegisterUserListenerArgs. The reply
        // carries no value, so only its arrival and its sequence number are checked.
        args.returnUserinfo = returnUserinfo;
        args.write(outputProtocol);
        outputProtocol.I();
        outputProtocol.a().c();

        org.apache.thrift.protocol.TMessage msg = inputProtocol.o();
        if (msg.b == org.apache.thrift.protocol.TMessageType.EXCEPTION) {
            org.apache.thrift.TApplicationException x = org.apache.thrift.TApplicationException.read(inputProtocol);
            inputProtocol.p();
            throw x;
        }
        if (msg.c != sequenceId) {
            throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.BAD_SEQUENCE_ID, "registerUserListener failed: out of sequence response");
        }
        RegisterUserListenerResult result = new RegisterUserListenerResult();
        result.read(inputProtocol);
        inputProtocol.p();
        return;
    }
}
