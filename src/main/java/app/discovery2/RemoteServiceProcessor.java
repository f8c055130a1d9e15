/*
 * Server-side dispatcher that handles one Thrift request per process call. It matches the method
 * name against the eleven RemoteService operations, decodes the argument holder, calls the
 * handler, and writes a reply carrying the request's sequence number. Operations that return a
 * value place the handler's result in the result holder's success field, while void operations
 * send an empty result holder. An unknown name gets an UNKNOWN_METHOD exception reply. A
 * TProtocolException raised inside the dispatch gets a PROTOCOL_ERROR reply and a false return.
 */
package app.discovery2;

public class RemoteServiceProcessor<I extends RemoteService> implements org.apache.thrift.TProcessor {

    /**
     * Every request goes to this one handler, which runs on whatever thread calls process.
     */
    private RemoteService handler;
    public RemoteServiceProcessor(RemoteService handler) {
        this.handler = handler;
    }

    @Override
    public boolean process(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        // Passing null makes the three-argument form read the message header itself.
        return process(iprot, oprot, null);
    }
    /**
     * A non-null msg must be the header just read from iprot, because the arguments are read next
     * without reading another header.
     */
    public boolean process(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.protocol.TProtocol oprot, org.apache.thrift.protocol.TMessage msg) throws org.apache.thrift.TException {
        if (msg==null)
            msg = iprot.o();
        // The sequence number is copied before dispatch so that every reply, the protocol-error
        // one included, echoes the request's number for the client to compare against its counter.
        int seqid = msg.c;
        try {
            // Names are compared exactly and case-sensitively against the strings the client puts
            // in its messages; a mismatch on either side lands in the unknown-method branch.
            if (msg.a.equals("getFullDeviceInfo")) {
                GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
                // Arguments are fully read before the handler runs, so a malformed request fails
                // with a TProtocolException before the handler has any effect.
                args.read(iprot);
                iprot.p();
                FooterBinding result = new FooterBinding();
                // Only TProtocolException is caught below. Any other exception from the handler
                // propagates out of process without a reply being written.
                result.success = handler.getFullDeviceInfo();
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getFullDeviceInfo", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("registerUserListener")) {
                RegisterUserListenerArgs args = new RegisterUserListenerArgs();
                args.read(iprot);
                iprot.p();
                RegisterUserListenerResult result = new RegisterUserListenerResult();
                // A void call still replies with the empty RegisterUserListenerResult, so the
                // client's read of the reply has something to consume.
                handler.registerUserListener(args.listener, args.returnUserinfo);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("registerUserListener", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("deregisterUserListener")) {
                DeregisterUserListenerArgs args = new DeregisterUserListenerArgs();
                args.read(iprot);
                iprot.p();
                DeregisterUserListenerResult result = new DeregisterUserListenerResult();
                // args.listener is null when the request carried no listener field, and it is
                // passed to the handler as such.
                handler.deregisterUserListener(args.listener);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("deregisterUserListener", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("getCurrentUserInfo")) {
                GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs();
                args.read(iprot);
                iprot.p();
                GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
                result.success = handler.getCurrentUserInfo(args.returnUserinfo);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getCurrentUserInfo", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("getLocalService")) {
                GetLocalServiceArgs args = new GetLocalServiceArgs();
                args.read(iprot);
                iprot.p();
                GetLocalServiceResult result = new GetLocalServiceResult();
                result.success = handler.getLocalService(args.name);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getLocalService", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("getDeviceServices")) {
                GetDeviceServicesArgs args = new GetDeviceServicesArgs();
                args.read(iprot);
                iprot.p();
                GetDeviceServicesResult result = new GetDeviceServicesResult();
                result.success = handler.getDeviceServices();
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDeviceServices", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("exchangeDeviceServices")) {
                ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs();
                args.read(iprot);
                iprot.p();
                ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
                // A null explorerId is passed through unchanged, since ExchangeDeviceServicesArgs
                // leaves it null when the field is absent.
                result.success = handler.exchangeDeviceServices(args.deviceServices, args.explorerId);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("exchangeDeviceServices", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("getDeviceServicesBySid")) {
                GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs();
                args.read(iprot);
                iprot.p();
                GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
                result.success = handler.getDeviceServicesBySid(args.sid);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDeviceServicesBySid", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("remoteServicesFound")) {
                RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
                args.read(iprot);
                iprot.p();
                RemoteServicesFoundResult result = new RemoteServicesFoundResult();
                handler.remoteServicesFound(args.deviceInfo, args.services, args.explorerId);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("remoteServicesFound", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("remoteServicesLost")) {
                // remoteServicesLost is decoded with FragmentUtils and answered with
                // ButtonSizeConfig, the same pair the client uses, so the two classes must stay in
                // step on both ends.
                FragmentUtils args = new FragmentUtils();
                args.read(iprot);
                iprot.p();
                ButtonSizeConfig result = new ButtonSizeConfig();
                handler.remoteServicesLost(args.deviceInfo, args.services, args.explorerId);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("remoteServicesLost", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else if (msg.a.equals("getDataExporterFor")) {
                GetDataExporterForArgs args = new GetDataExporterForArgs();
                args.read(iprot);
                iprot.p();
                GetDataExporterForResult result = new GetDataExporterForResult();
                result.success = handler.getDataExporterFor(args.dataProvider);
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage("getDataExporterFor", org.apache.thrift.protocol.TMessageType.REPLY, seqid));
                result.write(oprot);
                oprot.I();
                oprot.a().c();
            } else {
                // The unread arguments of an unknown call are skipped as one struct, moving the
                // input past the whole request before the error reply goes out.
                org.apache.thrift.protocol.TProtocolUtil.skip(iprot, org.apache.thrift.protocol.TType.STRUCT);
                iprot.p();
                org.apache.thrift.TApplicationException x = new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.UNKNOWN_METHOD, "Invalid method name: '"+msg.a+"'");
                // The error reply reuses the request's name and sequence number. The client sees
                // the exception type first and throws the decoded TApplicationException.
                oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage(msg.a, org.apache.thrift.protocol.TMessageType.EXCEPTION, msg.c));
                x.write(oprot);
                oprot.I();
                oprot.a().c();
            }
            // true means the request was answered, including the unknown-method case, which still
            // got a reply.
            return true;
        } catch (org.apache.thrift.protocol.TProtocolException e) {
            iprot.p();
            // The exception's own message becomes the PROTOCOL_ERROR text the client receives.
            org.apache.thrift.TApplicationException x = new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.PROTOCOL_ERROR, e.getMessage());
            // msg.a comes from a header that was read before the try, so a failure while reading
            // the header itself throws out of process and never reaches this branch.
            oprot.writeMessageBegin(new org.apache.thrift.protocol.TMessage(msg.a, org.apache.thrift.protocol.TMessageType.EXCEPTION, seqid));
            x.write(oprot);
            oprot.I();
            oprot.a().c();
            // false tells the caller the request failed at the protocol level, even though an
            // error reply was written.
            return false;
        }
    }

}
