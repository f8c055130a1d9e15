/*
 * Defines the Thrift wire messages and the client and server plumbing for four discovery
 * callbacks: serviceAdded, serviceRemoved, searchComplete and discoveryComplete. CallbackClient
 * sends each call as a CALL message header, the matching Args struct and a flush. Only
 * discoveryComplete then blocks to read a reply, checking it for an exception and a matching
 * sequence id before reading the empty DiscoveryCompleteResult. CallbackProcessor does the
 * reverse: it reads the header, chooses the Args type by method name, decodes it, invokes a
 * CallbackListener, and writes a REPLY only for discoveryComplete. Both sides share the Args read
 * and write methods, so field ids and types stay consistent.
 */
package app.discovery2;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Callback messages used to stay updated on the devices and services
 * available.
 */
public class CallbackMessages {

	/**
	 * Empty reply body for discoveryComplete; it carries no fields, so the reply only signals that
	 * the listener's handler returned.
	 */
	public static final class DiscoveryCompleteResult implements
			java.io.Serializable {
		/**
		 * Consumes a result struct while keeping nothing: every field up to the STOP marker is
		 * skipped, so a reply with extra fields is still read to its end and the stream stays
		 * aligned for the next message.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				TProtocolUtil.skip(iprot, field.type);
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			return;
		}

		/**
		 * Writes a struct with no fields, only the STOP marker, under the name
		 * discoveryComplete_result.
		 */
		public void write(TProtocol oprot) throws TException {

			oprot.writeStructBegin(new TStruct("discoveryComplete_result"));

			oprot.writeFieldStop();
			oprot.writeStructEnd();
			return;
		}
	}

	/**
	 * Argument struct for discoveryComplete, carrying explorerId as field 1 of type STRING.
	 */
	public static final class DiscoveryCompleteArgs implements
			java.io.Serializable {

		/**
		 * Field header written before explorerId; its id 1 and STRING type must agree with the
		 * case that read checks.
		 */
		private static final TField explorerIdField = new TField(
				"explorerId", TType.STRING, (short) 1);
		public String explorerId;

		/**
		 * Keeps field 1 only when it arrives as a STRING. A field 1 of another type, and any other
		 * id, is skipped. If field 1 never arrives, explorerId keeps its prior value, which is
		 * null on a freshly constructed instance.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				switch (field.id) {
				case 1:
					if (field.type == TType.STRING) {
						explorerId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			return;
		}

		/**
		 * A null explorerId is left out of the struct entirely, so a reader decoding into a fresh
		 * instance gets null back.
		 */
		public void write(TProtocol oprot) throws TException {

			oprot.writeStructBegin(new TStruct("discoveryComplete_args"));

			if (explorerId != null) {
				oprot.writeFieldBegin(explorerIdField);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
			return;
		}

		public DiscoveryCompleteArgs(String explorerId) {

			this.explorerId = explorerId;
		}

		/**
		 * No-arg constructor used by the processor, which creates an empty instance and then calls
		 * read to fill it.
		 */
		public DiscoveryCompleteArgs() {
		}
	}

	/**
	 * Argument struct for searchComplete, laid out like DiscoveryCompleteArgs with explorerId as
	 * STRING field 1, but written under the name searchComplete_args.
	 */
	public static final class SearchCompleteArgs implements java.io.Serializable {

		private static final TField explorerIdField = new TField(
				"explorerId", TType.STRING, (short) 1);
		public String explorerId;

		/**
		 * Same decoding rule as the other Args types: only field 1 with type STRING is kept, and
		 * everything else is skipped until STOP.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				switch (field.id) {
				case 1:
					if (field.type == TType.STRING) {
						explorerId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			return;
		}

		public void write(TProtocol oprot) throws TException {

			oprot.writeStructBegin(new TStruct("searchComplete_args"));

			if (explorerId != null) {
				oprot.writeFieldBegin(explorerIdField);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
			return;
		}

		public SearchCompleteArgs(String explorerId) {

			this.explorerId = explorerId;
		}

		public SearchCompleteArgs() {
		}
	}

	/**
	 * Argument struct for serviceRemoved: device is field 1 and description is field 2, both
	 * nested structs, and explorerId is field 3, a STRING.
	 */
	public static final class ServiceRemovedArgs implements java.io.Serializable {

		private static final TField deviceField = new TField("device",
				TType.STRUCT, (short) 1);
		public Device2 device;
		private static final TField descriptionField = new TField(
				"descriprion", TType.STRUCT, (short) 2);
		public Service2 description;
		private static final TField explorerIdField = new TField(
				"explorerId", TType.STRING, (short) 3);
		public String explorerId;

		/**
		 * Nested structs are decoded by creating a new Device2 or Service2 and letting it read
		 * itself from the same protocol. The nested reader must consume exactly its own struct for
		 * this loop to resume at the next field header. Ids 1 and 2 must arrive as STRUCT and id 3
		 * as STRING; mismatched types and unknown ids are skipped.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				switch (field.id) {
				case 1:
					if (field.type == TType.STRUCT) {
						device = new Device2();
						device.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRUCT) {
						description = new Service2();
						description.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.STRING) {
						explorerId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			return;
		}

		/**
		 * Each non-null member is written as a field header, its body and a field end. Null
		 * members are omitted, so a reader sees them as absent and leaves them null.
		 */
		public void write(TProtocol oprot) throws TException {

			oprot.writeStructBegin(new TStruct("serviceRemoved_args"));

			if (device != null) {
				oprot.writeFieldBegin(deviceField);
				device.write(oprot);
				oprot.writeFieldEnd();
			}

			if (description != null) {
				oprot.writeFieldBegin(descriptionField);
				description.write(oprot);
				oprot.writeFieldEnd();
			}

			if (explorerId != null) {
				oprot.writeFieldBegin(explorerIdField);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
			return;
		}

		public ServiceRemovedArgs(Device2 device, Service2 description,
				String explorerId) {

			this.device = device;
			this.description = description;
			this.explorerId = explorerId;
		}

		public ServiceRemovedArgs() {
		}
	}

	/**
	 * Argument struct for serviceAdded; its field ids, types and names match ServiceRemovedArgs,
	 * and it differs only in the struct name serviceAdded_args.
	 */
	public static final class ServiceAddedArgs implements java.io.Serializable {

		private static final TField deviceField = new TField("device",
				TType.STRUCT, (short) 1);
		public Device2 device;
		private static final TField descriptionField = new TField(
				"descriprion", TType.STRUCT, (short) 2);
		public Service2 description;
		private static final TField explorerIdField = new TField(
				"explorerId", TType.STRING, (short) 3);
		public String explorerId;

		/**
		 * Decodes exactly like ServiceRemovedArgs.read: STRUCT ids 1 and 2 become a fresh Device2
		 * and Service2, and STRING id 3 becomes explorerId.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == TType.STOP) {
					break;
				}
				switch (field.id) {
				case 1:
					if (field.type == TType.STRUCT) {
						device = new Device2();
						device.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRUCT) {
						description = new Service2();
						description.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.STRING) {
						explorerId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
			return;
		}

		public void write(TProtocol oprot) throws TException {

			oprot.writeStructBegin(new TStruct("serviceAdded_args"));

			if (device != null) {
				oprot.writeFieldBegin(deviceField);
				device.write(oprot);
				oprot.writeFieldEnd();
			}

			if (description != null) {
				oprot.writeFieldBegin(descriptionField);
				description.write(oprot);
				oprot.writeFieldEnd();
			}

			if (explorerId != null) {
				oprot.writeFieldBegin(explorerIdField);
				oprot.writeString(explorerId);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
			return;
		}

		public ServiceAddedArgs(Device2 device, Service2 description,
				String explorerId) {

			this.device = device;
			this.description = description;
			this.explorerId = explorerId;
		}

		public ServiceAddedArgs() {
		}
	}

	/**
	 * Callbacks a listener receives; CallbackProcessor calls these with decoded arguments, and
	 * CallbackClient implements them by forwarding each call over the wire.
	 */
	public interface CallbackListener {

		public void serviceRemoved(Device2 device, Service2 description,
				String explorerId) throws TException;

		public void discoveryComplete(String explorerId) throws TException;

		public void searchComplete(String explorerId) throws TException;

		public void serviceAdded(Device2 device, Service2 description,
				String explorerId) throws TException;

	}

	/**
	 * sequenceId is a plain field updated with no locking, so calls on one instance should come
	 * from one thread at a time.
	 */
	public static class CallbackClient implements TServiceClient, CallbackListener {

		public CallbackClient(TProtocol iprot, TProtocol oprot) {
			input = iprot;
			output = oprot;
		}

		protected TProtocol input;
		protected TProtocol output;

		@Override
		public TProtocol getInputProtocol() {
			return input;
		}

		@Override
		public TProtocol getOutputProtocol() {
			return output;
		}
		/**
		 * Counter stamped on each outgoing CALL. It starts at 0 and is pre-incremented, so the
		 * first call sends 1. After two serviceAdded calls (1 and 2), discoveryComplete sends 3
		 * and accepts only a reply carrying 3.
		 */
		protected int sequenceId;

		/**
		 * Writes and flushes the message and reads nothing back, matching the processor, which
		 * writes no reply for serviceRemoved.
		 */
		@Override
		public void serviceRemoved(Device2 device, Service2 description,
				String explorerId) throws TException {
			output.writeMessageBegin(new TMessage("serviceRemoved",
					TMessageType.CALL, ++sequenceId));

			ServiceRemovedArgs args = new ServiceRemovedArgs(device,
					description, explorerId);
			args.write(output);
			output.writeMessageEnd();
			output.getTransport().flush();
		}

		/**
		 * The only round-trip callback: after sending, it blocks on input until the listener's
		 * reply arrives.
		 */
		@Override
		public void discoveryComplete(String explorerId) throws TException {
			output.writeMessageBegin(new TMessage("discoveryComplete",
					TMessageType.CALL, ++sequenceId));

			DiscoveryCompleteArgs args = new DiscoveryCompleteArgs(
					explorerId);
			args.write(output);
			output.writeMessageEnd();
			output.getTransport().flush();

			// An EXCEPTION reply carries a TApplicationException body, which is read fully and the
			// message closed before throwing, so input is left at the next message boundary.
			TMessage msg = input.readMessageBegin();
			if (msg.type == TMessageType.EXCEPTION) {
				TApplicationException x = TApplicationException
						.read(input);
				input.readMessageEnd();
				throw x;
			}
			// The exception check comes first, so an error reply is thrown whatever its seqid. A
			// normal reply whose seqid differs from the one just sent is rejected here before its
			// body is read.
			if (msg.seqid != sequenceId) {
				throw new TApplicationException(
						TApplicationException.BAD_SEQUENCE_ID,
						"discoveryComplete failed: out of sequence response");
			}

			// Reading the empty result consumes the body up to STOP, so the next readMessageBegin
			// starts cleanly.
			DiscoveryCompleteResult result = new DiscoveryCompleteResult();
			result.read(input);
			input.readMessageEnd();
			return;
		}

		/**
		 * Like serviceRemoved and serviceAdded, sent without waiting for a reply.
		 */
		@Override
		public void searchComplete(String explorerId) throws TException {
			output.writeMessageBegin(new TMessage("searchComplete",
					TMessageType.CALL, ++sequenceId));

			SearchCompleteArgs args = new SearchCompleteArgs(explorerId);
			args.write(output);
			output.writeMessageEnd();
			output.getTransport().flush();
			return;
		}

		@Override
		public void serviceAdded(Device2 device, Service2 description,
				String explorerId) throws TException {
			output.writeMessageBegin(new TMessage("serviceAdded",
					TMessageType.CALL, ++sequenceId));

			ServiceAddedArgs args = new ServiceAddedArgs(device, description,
					explorerId);
			args.write(output);
			output.writeMessageEnd();
			output.getTransport().flush();
			return;
		}

		/**
		 * The single-protocol form uses the same protocol for reading and writing.
		 */
		public static class CallbackClientFactory implements
				TServiceClientFactory<CallbackClient> {
			@Override
			public CallbackClient getClient(TProtocol prot) {
				return new CallbackClient(prot, prot);
			}

			@Override
			public CallbackClient getClient(TProtocol iprot, TProtocol oprot) {
				return new CallbackClient(iprot, oprot);
			}
		}

	}

	public static class CallbackProcessor<I extends CallbackListener>
			implements TProcessor {

		public CallbackProcessor(CallbackListener handler) {
			this.handler = handler;
		}

		private CallbackListener handler;

		@Override
		public boolean process(TProtocol iprot, TProtocol oprot)
				throws TException {
			// Passing null tells dispatch to read the message header itself.
			return dispatch(iprot, oprot, null);
		}

		/**
		 * Returns true after handling a known or unknown method, and false only after a
		 * TProtocolException. Any other TException, including one the handler throws, propagates
		 * to the caller with no reply written.
		 */
		public boolean dispatch(TProtocol iprot, TProtocol oprot,
				TMessage msg) throws TException {
			if (msg == null) {
				msg = iprot.readMessageBegin();
			}
			// Saved so both normal and error replies echo the caller's sequence id.
			int seqid = msg.seqid;
			try {
				// For serviceAdded, serviceRemoved and searchComplete the args are read and the
				// message closed before the handler runs, and no reply is written afterwards.
				if (msg.name.equals("serviceAdded")) {
					ServiceAddedArgs args = new ServiceAddedArgs();
					args.read(iprot);
					iprot.readMessageEnd();

					handler.serviceAdded(args.device, args.description,
							args.explorerId);
				} else if (msg.name.equals("serviceRemoved")) {
					ServiceRemovedArgs args = new ServiceRemovedArgs();
					args.read(iprot);
					iprot.readMessageEnd();

					handler.serviceRemoved(args.device, args.description,
							args.explorerId);
				} else if (msg.name.equals("searchComplete")) {
					SearchCompleteArgs args = new SearchCompleteArgs();
					args.read(iprot);
					iprot.readMessageEnd();

					handler.searchComplete(args.explorerId);
				} else if (msg.name.equals("discoveryComplete")) {
					DiscoveryCompleteArgs args = new DiscoveryCompleteArgs();
					args.read(iprot);
					iprot.readMessageEnd();

					// Only discoveryComplete replies: a REPLY header with the request's seqid and
					// an empty result, written after the handler returns, so the blocked client
					// resumes only once the handler has finished. If the handler throws, no reply
					// is written.
					DiscoveryCompleteResult result = new DiscoveryCompleteResult();
					handler.discoveryComplete(args.explorerId);
					oprot.writeMessageBegin(new TMessage("discoveryComplete",
							TMessageType.REPLY, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else {
					// An unknown name still has its argument struct skipped and the message
					// closed, so the next message can be read. The caller gets an UNKNOWN_METHOD
					// reply; a call named foo receives "Invalid method name: 'foo'".
					TProtocolUtil.skip(iprot, TType.STRUCT);
					iprot.readMessageEnd();
					TApplicationException x = new TApplicationException(
							TApplicationException.UNKNOWN_METHOD,
							"Invalid method name: '" + msg.name + "'");
					oprot.writeMessageBegin(new TMessage(msg.name,
							TMessageType.EXCEPTION, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				
			} catch (TProtocolException e) {
				// Closes the input message, then sends a PROTOCOL_ERROR exception with the
				// parser's text and the original seqid. This reply is written even for callbacks
				// that normally get none.
				iprot.readMessageEnd();
				TApplicationException x = new TApplicationException(
						TApplicationException.PROTOCOL_ERROR,
						e.getMessage());
				oprot.writeMessageBegin(new TMessage(msg.name,
						(byte) TMessageType.EXCEPTION, seqid));
				x.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
				
				return false;
			}

			return true;
		}

	}

}
