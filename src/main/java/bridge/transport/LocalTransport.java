/*
 * Carries an address and nothing else: opening and closing do nothing, it always reports open, and
 * any read or write throws. A static registry shared across the process maps addresses to
 * arbitrary objects that other code registers, looks up and removes by the same key.
 */
package bridge.transport;

import java.util.Hashtable;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class LocalTransport extends TTransport {
    /**
     * Hashtable synchronizes each call and rejects null keys and values with a
     * NullPointerException.
     */
    private static final Hashtable<String, Object> registry = new Hashtable();
    private String address;

    public LocalTransport(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    public static Object lookup(String address) {
        // Returns null when nothing is registered under the address.
        return registry.get(address);
    }

    public static void unregister(String address) {
        registry.remove(address);
    }

    public static void register(String address, Object reg) {
        registry.put(address, reg);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void open() throws TTransportException {
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws TTransportException {
        throw new TTransportException("Should not be read!!");
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws TTransportException {
        throw new TTransportException("Should not be written to!!");
    }
}
