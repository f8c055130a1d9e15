/*
 * Server transport that can be started and closed without effect but never yields a connection:
 * every accept attempt ends in the TTransportException below.
 */
package bridge.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class NullServerTransport extends TServerTransport {
    @Override
    public void listen() throws TTransportException {
    }

    @Override
    public void close() {
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        throw new TTransportException("Can't accept connections with this transport.");
    }
}
