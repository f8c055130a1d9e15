/*
 * Forwards every client transport call to a wrapped transport, so subclasses override only the
 * calls they change. Close, flush and isOpen accept a null delegate and do nothing or report
 * closed; the buffer, read and write calls use the delegate without a null check. Read turns an
 * end-of-file exception into -1, while readAll lets the exception reach the caller.
 */
package bridge.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class DelegatingClientTransport extends TTransport {

    /**
     * Protected so subclasses can build protocols over the wrapped transport and read or write it
     * directly.
     */
    protected TTransport delegate;

    protected DelegatingClientTransport(TTransport transport) {
        delegate = transport;
    }

    @Override
    public void close() {
        if(delegate == null) {
            return;
        }
        // Flushing first pushes out any buffered writes before the wrapped transport closes, and a
        // failed flush is ignored so the close still happens.
        try {
            delegate.flush();
        } catch (Exception ignore) {
        }
        delegate.close();
    }

    @Override
    public void consumeBuffer(int len) {
        delegate.consumeBuffer(len);
    }

    @Override
    public void flush() throws TTransportException {
        if(delegate == null) {
            return;
        }
        delegate.flush();
    }

    @Override
    public byte[] getBuffer() {
        return delegate.getBuffer();
    }

    @Override
    public int getBufferPosition() {
        return delegate.getBufferPosition();
    }

    @Override
    public int getBytesRemainingInBuffer() {
        return delegate.getBytesRemainingInBuffer();
    }

    @Override
    public boolean isOpen() {
        if(delegate == null) {
            return false;
        }
        return delegate.isOpen();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
		try {
			return delegate.read(buf, off, len);
		} catch (TTransportException e) {
			/*
			 * END_OF_FILE is reported as -1.
			 */
			if (e.getType() == TTransportException.END_OF_FILE) {
				return -1;
			}
			throw e;
		}
	}

    @Override
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
		// A short read ends in END_OF_FILE, which reaches the caller as an exception, so a partly
		// filled buffer is never returned.
		return delegate.readAll(buf, off, len);
	}

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        delegate.write(buf, off, len);
    }

}
