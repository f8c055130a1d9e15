package bridge.transport;

import app.discovery2.Device2;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import cymeren.util.Log2;

/**
 * Client transport that exchanges one device record when opened. The client side writes a boolean
 * saying whether a device follows, then the device itself. The server side reads that boolean and,
 * if it is true, reads a device. Both sides use a binary protocol directly over the wrapped
 * transport. Once an exchange succeeds, a flag makes later opens skip it.
 */
public class HandshakeTransport extends DelegatingClientTransport {

    private Device2     device;
    /**
     * True only when the one-argument constructor is used; it decides whether open reads or writes
     * the device.
     */
    private boolean     serverSide;
    private boolean     deviceWritten;
    private boolean     deviceRead;

    public HandshakeTransport(TTransport delegate, Device2 device, boolean isServerSide) {
        super(delegate);
        this.device     = device;
        this.serverSide = isServerSide;
	}

	public HandshakeTransport(TTransport wrapped, Device2 device) {
        this(wrapped, device, false);
    }

    public HandshakeTransport(TTransport wrapped) {
        this(wrapped, null, true);
    }

    private void writeDevice() throws TTransportException {
        if (!deviceWritten) {
            try {
                TProtocol protocol = new TBinaryProtocol(delegate);
                // The flag is sent first so that a null device goes out as a lone false and the
                // reader knows no device follows.
                protocol.writeBool(device != null);
                if (null != device) device.write(protocol);
                // Set only after the whole record is written, so a failed write is attempted again
                // on the next open.
                deviceWritten = true;
            } catch (TException re) {
                Log2.error("TBridgeTransport",
                        "Open Client Error:", re);
                throw new TTransportException("Bad write of Device", re);
            }
        }
    }

    private void readDevice() throws TTransportException {
        if (!deviceRead) {
            try {
                TProtocol protocol = new TBinaryProtocol(delegate);
                boolean hasDevice = protocol.readBool();
                if (hasDevice) {
                    // A new device is created only when the flag is set; otherwise the field keeps
                    // its earlier value, which is null after the server-side constructor.
                    device = new Device2();
                    device.read(protocol);
                }
                deviceRead = true;
            } catch (TException re) {
                Log2.error("TBridgeTransport",
                        "Open Server Error:", re);
                throw new TTransportException("Bad read of Device", re);
            }
        }
    }

    @Override
	public void open() throws TTransportException {
		// Only the client side opens the wrapped transport; the server side expects a connection
		// that is already open.
		if (!delegate.isOpen() && !serverSide) {
            delegate.open();
        }
		if (serverSide) {
			readDevice();
		} else {
			writeDevice();
		}
	}

}
