/*
 * Server transport whose accept wraps each accepted connection in a server-side handshake
 * transport before returning it.
 */
package bridge.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class BridgeClientTransport extends DelegatingTransport {

	public BridgeClientTransport(TServerTransport wrapped) {
		super(wrapped);
	}

	@Override
	protected TTransport createTransport() throws TTransportException {
		TTransport transport = delegate.accept();
		HandshakeTransport client = new HandshakeTransport(transport);
		// Opening the server-side handshake reads the peer's device record, so accept does not
		// return until that record has been read.
		client.open();
		return client;
	}
}
