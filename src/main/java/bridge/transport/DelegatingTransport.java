/*
 * Server transport that passes listen, close and interrupt to a wrapped server transport and sends
 * accept through createTransport. Subclasses supply the accepted client transport by overriding
 * that hook.
 */
package bridge.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class DelegatingTransport extends TServerTransport {

    protected TServerTransport delegate;

	public DelegatingTransport(TServerTransport wrapped) {
		delegate = wrapped;
	}

	@Override
	public void close() {
		delegate.close();
	}

	@Override
	public void interrupt() {
		delegate.interrupt();
	}

	@Override
	public void listen() throws TTransportException {
		delegate.listen();
	}

	@Override
	protected TTransport acceptImpl() throws TTransportException {
		return createTransport();
	}

    public TServerTransport getDelegate() {
        return delegate;
    }

	protected TTransport createTransport() throws TTransportException {
		// The class can be instantiated, so an accept on an instance that does not override this
		// hook fails here at runtime.
		throw new AbstractMethodError();
	}

}
