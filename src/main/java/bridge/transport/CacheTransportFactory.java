/*
 * Supplies an in-process channel whose server side never yields a connection and whose client side
 * only carries an address. Both server-transport methods return one NullServerTransport kept in a
 * static field, so every instance of this class hands out that same object. Each client-transport
 * call builds a new LocalTransport from the host. The channel's options report priority 1, which
 * places it ahead of channels left at the default of 10 when ordered by compareTo.
 */
package bridge.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Channel for in-process calls. Server transports never accept, and client transports keep only
 * the host as a LocalTransport address. The timeout and the secure flag are ignored.
 */
public class CacheTransportFactory implements ServerChannel {
    /**
     * Created on the first server-transport request and then reused by every instance.
     */
    private static NullServerTransport sharedServerTransport;
    private TransportOptions options;

    private static TServerTransport getSharedServerTransport() {
        if (sharedServerTransport == null) {
            sharedServerTransport = new NullServerTransport();
        }
        return sharedServerTransport;
    }

    @Override
    public TServerTransport createServerTransport(String host, int timeout) throws TTransportException {
        return getSharedServerTransport();
    }

    @Override
    public TServerTransport createSecureServerTransport(String host, int timeout) throws TTransportException {
        return getSharedServerTransport();
    }

    @Override
    public TTransport createClientTransport(String host, int timeout) throws TTransportException {
        return new LocalTransport(host);
    }

    @Override
    public TTransport createSecureClientTransport(String host, int timeout) throws TTransportException {
        return new LocalTransport(host);
    }

    @Override
    public void start() {
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public int compareTo(Channel2 other) {
        // Ordering rests on options priority alone: against a channel at the default 10 this gives
        // 1 - 10 = -9.
        return getFilter().compareTo(other.getFilter());
    }

    @Override
    public TransportOptions getFilter() {
        // Built on the first call, so priority 1 is set once and the same options object is
        // returned afterwards.
        if (this.options == null) {
            this.options = new TransportOptions();
            this.options.setPriority(1);
        }
        return this.options;
    }

    @Override
    public String getId() {
        return "cache";
    }
}
