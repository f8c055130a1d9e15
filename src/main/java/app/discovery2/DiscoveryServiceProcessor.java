/*
 * Serves the discovery service over Thrift: each process call reads one message header, chooses a
 * branch by method name, decodes that method's Args struct, calls the DiscoveryService handler,
 * and writes a REPLY with the same seqid and a Result struct. Methods that return a value store it
 * in result.success before the Result is written; the others write a Result with no success value
 * assigned. Every branch reads and closes the input message before calling the handler, so the
 * stream sits at a message boundary whatever the handler does. Unknown names and protocol errors
 * are answered with an application exception instead of a normal reply.
 */
package app.discovery2;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * Processor that dispatches incoming discovery service calls to a handler.
 */
public class DiscoveryServiceProcessor<I extends DiscoveryService> implements
		TProcessor {
	/**
	 * Receives every decoded call; replies are written only after it returns, so each client call
	 * waits for its handler.
	 */
	private DiscoveryService handler;

	public DiscoveryServiceProcessor(DiscoveryService handler) {
		this.handler = handler;
	}

	/**
	 * Passing null makes dispatch read the message header itself.
	 */
	@Override
	public boolean process(TProtocol input, TProtocol output)
			throws TException {
		return dispatch(input, output, null);
	}

	/**
	 * Accepts a header the caller has already read, or reads one when msg is null. Returns true
	 * for handled and unknown methods and false only after a TProtocolException. Any other
	 * TException, including one the handler throws, propagates with nothing written to output.
	 */
	public boolean dispatch(TProtocol input, TProtocol output, TMessage msg)
			throws TException {
		if (msg == null) {
			msg = input.readMessageBegin();
		}

		// Kept outside the try so the error reply can echo the request's sequence id, letting the
		// client match it to its pending call.
		int seqid = msg.seqid;
		try {
			// Names are matched by exact equals in this chain. A method with no branch here falls
			// through to the UNKNOWN_METHOD reply at the end.
			if (msg.name.equals("registerService")) {
				RegisterServiceArgs args = new RegisterServiceArgs();
				args.read(input);
				input.readMessageEnd();

				// success is filled from the handler's return before the reply header is written,
				// so if the handler throws, no reply header reaches the client.
				RegisterServiceResult result = new RegisterServiceResult();
				result.success = handler.registerService(args.device, args.services);
				output.writeMessageBegin(new TMessage("registerService",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("deregisterService")) {
				DeregisterServiceArgs args = new DeregisterServiceArgs();
				args.read(input);
				input.readMessageEnd();

				DeregisterServiceResult result = new DeregisterServiceResult();
				// deregisterService returns nothing, yet an empty Result is still sent as the
				// REPLY.
				handler.deregisterService(args.service);
				output.writeMessageBegin(new TMessage("deregisterService",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("registerCallback")) {
				RegisterCallbackArgs args = new RegisterCallbackArgs();
				args.read(input);
				input.readMessageEnd();

				RegisterCallbackResult result = new RegisterCallbackResult();
				// All five decoded arguments are passed to the handler as read from the request.
				result.success = handler.registerCallback(args.device,
						args.description, args.channel, args.options, args.flags);
				output.writeMessageBegin(new TMessage("registerCallback",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("deregisterCallback")) {
				DeregisterCallbackArgs args = new DeregisterCallbackArgs();
				args.read(input);
				input.readMessageEnd();

				DeregisterCallbackResult result = new DeregisterCallbackResult();
				handler.deregisterCallback(args.callback);
				output.writeMessageBegin(new TMessage("deregisterCallback",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getLocalRegisteredServices")) {
				GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
				args.read(input);
				input.readMessageEnd();

				GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
				// The method takes no arguments, but its empty Args struct is still read so the
				// input is consumed up to its STOP marker.
				result.success = handler.getLocalRegisteredServices();
				output.writeMessageBegin(new TMessage("getLocalRegisteredServices",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("search")) {
				SearchArgs args = new SearchArgs();
				args.read(input);
				input.readMessageEnd();

				SearchResult result = new SearchResult();
				// search has no return value; the reply is an empty Result sent once the handler
				// returns.
				handler.search(args.filter, args.explorerIds);
				output.writeMessageBegin(new TMessage("search", (byte) TMessageType.REPLY,
						seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("searchAll")) {
				SearchAllArgs args = new SearchAllArgs();
				args.read(input);
				input.readMessageEnd();

				SearchAllResult result = new SearchAllResult();
				// searchAll differs from search only in also passing options.
				handler.searchAll(args.filter, args.explorerIds,
						args.options);
				output.writeMessageBegin(new TMessage("searchAll", (byte) TMessageType.REPLY,
						seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("cancelSearch")) {
				CancelSearchArgs args = new CancelSearchArgs();
				args.read(input);
				input.readMessageEnd();

				CancelSearchResult result = new CancelSearchResult();
				handler.cancelSearch(args.filter);
				output.writeMessageBegin(new TMessage("cancelSearch",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("addRegistrarListener")) {
				AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
				args.read(input);
				input.readMessageEnd();

				AddRegistrarListenerResult result = new AddRegistrarListenerResult();
				// Listener registration and removal are both acknowledged with empty Results.
				handler.addRegistrarListener(args.listener);
				output.writeMessageBegin(new TMessage("addRegistrarListener",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("removeRegistrarListener")) {
				RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
				args.read(input);
				input.readMessageEnd();

				RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
				handler.removeRegistrarListener(args.listener);
				output.writeMessageBegin(new TMessage("removeRegistrarListener",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getKnownDevices")) {
				GetKnownDevicesArgs args = new GetKnownDevicesArgs();
				args.read(input);
				input.readMessageEnd();

				GetKnownDevicesResult result = new GetKnownDevicesResult();
				// The lookup methods from here on follow the value-returning pattern: the
				// handler's answer goes into result.success, then the REPLY is written.
				result.success = handler.getKnownDevices(args.filter);
				output.writeMessageBegin(new TMessage("getKnownDevices",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("verifyConnectivity")) {
				VerifyConnectivityArgs args = new VerifyConnectivityArgs();
				args.read(input);
				input.readMessageEnd();

				VerifyConnectivityResult result = new VerifyConnectivityResult();
				handler.verifyConnectivity(args.device);
				output.writeMessageBegin(new TMessage("verifyConnectivity",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getFilteredServices")) {
				GetFilteredServicesArgs args = new GetFilteredServicesArgs();
				args.read(input);
				input.readMessageEnd();

				GetFilteredServicesResult result = new GetFilteredServicesResult();
				result.success = handler
						.getFilteredServices(args.filter);
				output.writeMessageBegin(new TMessage("getFilteredServices",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getAllServices")) {
				GetAllServicesArgs args = new GetAllServicesArgs();
				args.read(input);
				input.readMessageEnd();

				GetAllServicesResult result = new GetAllServicesResult();
				result.success = handler.getAllServices();
				output.writeMessageBegin(new TMessage("getAllServices",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getServicesByDevice")) {
				GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
				args.read(input);
				input.readMessageEnd();

				GetServicesByDeviceResult result = new GetServicesByDeviceResult();
				result.success = handler.getServicesByDevice(args.device);
				output.writeMessageBegin(new TMessage("getServicesByDevice",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getDevice")) {
				GetDeviceArgs args = new GetDeviceArgs();
				args.read(input);
				input.readMessageEnd();

				GetDeviceResult result = new GetDeviceResult();
				// Looks the device up by args.uuid and places whatever the handler returns in
				// success.
				result.success = handler.getDevice(args.uuid);
				output.writeMessageBegin(new TMessage("getDevice", (byte) TMessageType.REPLY,
						seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
				GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
				args.read(input);
				input.readMessageEnd();

				GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
				result.success = handler.getDevicesAndAllExplorerRoutes();
				output.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getConnectionInfo")) {
				GetConnectionInfoArgs args = new GetConnectionInfoArgs();
				args.read(input);
				input.readMessageEnd();

				GetConnectionInfoResult result = new GetConnectionInfoResult();
				result.success = handler.getConnectionInfo(args.uuid);
				output.writeMessageBegin(new TMessage("getConnectionInfo",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getConnectionInfo2")) {
				GetConnectionInfo2Args args = new GetConnectionInfo2Args();
				args.read(input);
				input.readMessageEnd();

				GetConnectionInfo2Result result = new GetConnectionInfo2Result();
				// getConnectionInfo2 mirrors getConnectionInfo, with its own Args and Result types
				// and message name.
				result.success = handler.getConnectionInfo2(args.uuid);
				output.writeMessageBegin(new TMessage("getConnectionInfo2",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("clearDiscoveredCache")) {
				ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
				args.read(input);
				input.readMessageEnd();

				ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
				// A void handler call with no arguments; only an empty Result goes back.
				handler.clearDiscoveredCache();
				output.writeMessageBegin(new TMessage("clearDiscoveredCache",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getAvailableExplorers")) {
				GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
				args.read(input);
				input.readMessageEnd();

				GetAvailableExplorersResult result = new GetAvailableExplorersResult();
				result.success = handler.getAvailableExplorers();
				output.writeMessageBegin(new TMessage("getAvailableExplorers",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("setDiscoverable")) {
				SetDiscoverableArgs args = new SetDiscoverableArgs();
				args.read(input);
				input.readMessageEnd();

				SetDiscoverableResult result = new SetDiscoverableResult();
				// The discoverable flag, timeout and explorer ids are forwarded unchanged to the
				// handler.
				handler.setDiscoverable(args.discoverable, args.timeout, args.explorerIds);
				output.writeMessageBegin(new TMessage("setDiscoverable",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("registerDataExporter")) {
				RegisterDataExporterArgs args = new RegisterDataExporterArgs();
				args.read(input);
				input.readMessageEnd();

				RegisterDataExporterResult result = new RegisterDataExporterResult();
				// Registration passes the name and the exporter, while deregistration below passes
				// only the name.
				handler.registerDataExporter(args.name, args.exporter);
				output.writeMessageBegin(new TMessage("registerDataExporter",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("deregisterDataExporter")) {
				DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
				args.read(input);
				input.readMessageEnd();

				DeregisterDataExporterResult result = new DeregisterDataExporterResult();
				handler.deregisterDataExporter(args.name);
				output.writeMessageBegin(new TMessage("deregisterDataExporter",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("cymerenConsumerInit")) {
				CymerenConsumerInitArgs args = new CymerenConsumerInitArgs();
				args.read(input);
				input.readMessageEnd();

				CymerenConsumerInitResult result = new CymerenConsumerInitResult();
				handler.cymerenConsumerInit(args.config);
				output.writeMessageBegin(new TMessage("cymerenConsumerInit",
						(byte) TMessageType.REPLY, seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else if (msg.name.equals("getAppId")) {
				GetAppIdArgs args = new GetAppIdArgs();
				args.read(input);
				input.readMessageEnd();

				GetAppIdResult result = new GetAppIdResult();
				// Passes args.sid to the handler and returns its answer in success.
				result.success = handler.getAppId(args.sid);
				output.writeMessageBegin(new TMessage("getAppId", (byte) TMessageType.REPLY,
						seqid));
				result.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			} else {
				// The unknown call's argument struct is skipped whole as one STRUCT and the
				// message closed, keeping the stream aligned for the next call. The reply is an
				// EXCEPTION under the caller's own method name, so a call named ping receives
				// UNKNOWN_METHOD with "Invalid method name: 'ping'".
				TProtocolUtil.skip(input, (byte) TType.STRUCT);
				input.readMessageEnd();
				TApplicationException x = new TApplicationException(
						TApplicationException.UNKNOWN_METHOD,
						"Invalid method name: '" + msg.name + "'");
				output.writeMessageBegin(new TMessage(msg.name,
						(byte) TMessageType.EXCEPTION, msg.seqid));
				x.write(output);
				output.writeMessageEnd();
				output.getTransport().flush();
			}
			
		} catch (TProtocolException e) {
			// Closes the input message, then sends PROTOCOL_ERROR with the parser's text under the
			// request's name and seqid. Returning false marks this message as not processed even
			// though an error reply was sent.
			input.readMessageEnd();
			TApplicationException x = new TApplicationException(
					TApplicationException.PROTOCOL_ERROR,
					e.getMessage());
			output.writeMessageBegin(new TMessage(msg.name,
					(byte) TMessageType.EXCEPTION, seqid));
			x.write(output);
			output.writeMessageEnd();
			output.getTransport().flush();
			
			return false;
		}

		// Reached after any normal reply or an UNKNOWN_METHOD reply.
		return true;
	}
}
