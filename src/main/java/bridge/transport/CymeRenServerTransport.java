/*
 * Applies the channel name, data-channel flag and reliability flag fixed at construction to every
 * connection the delegate accepts. A connection that fails to open is closed before its error
 * propagates, while an unexpected failure closes the delegate server transport itself.
 */
package bridge.transport;

import com.amazon.whisperlink.exception.WPTException;

import cymeren.util.Log2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Wraps each connection accepted by the delegate in a CymeRenTransport and opens it on the
 * configured channel before returning it.
 */
public class CymeRenServerTransport extends DelegatingTransport {
    protected String channelName;
    protected boolean dataChannel;
    protected boolean reliable;

    /**
     * Both the data-channel and reliability flags stay false with this constructor.
     */
    public CymeRenServerTransport(TServerTransport delegate, String channelName) {
        this(delegate, null, channelName, false);
    }

    /**
     * The data-channel flag is assigned after delegating because the four-argument constructor
     * does not take it.
     */
    public CymeRenServerTransport(TServerTransport delegate, String channelName, boolean dataChannel, boolean reliable) {
        this(delegate, null, channelName, reliable);
        this.dataChannel = dataChannel;
    }

    public CymeRenServerTransport(TServerTransport delegate, CardBinding card, String channel, boolean reliable) {
        super(delegate);
        this.channelName = channel;
        this.reliable = reliable;
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        Log2.debug("TCymeRenServerTransport", "WL Transport AcceptImpl chan=" + this.channelName);
        try {
            CymeRenTransport trans = new CymeRenTransport(this.delegate.accept(), null, this.channelName, this.reliable);
            // A wrapper that fails to open is closed before the error leaves, so no half-opened
            // connection is returned; a WPTException keeps its type code when rethrown.
            try {
                trans.openInternal(this.dataChannel);
                return trans;
            } catch (WPTException e) {
                Log2.warning("TCymeRenServerTransport", "Fail to open TCymeRenTransport during TCymeRenServerTransport accept", e);
                trans.close();
                throw new WPTException(e.getType(), e);
            } catch (TTransportException e2) {
                Log2.warning("TCymeRenServerTransport", "Fail to open TCymeRenTransport during TCymeRenServerTransport accept", e2);
                trans.close();
                throw new TTransportException(e2);
            }
        } catch (WPTException e3) {
            throw e3;
        } catch (TTransportException e4) {
            throw e4;
        } catch (Exception e5) {
            Log2.error("TCymeRenServerTransport", "Problem accepting connection", e5);
            try {
                this.delegate.close();
            } catch (Exception e6) {
            }
            throw new TTransportException(e5);
        }
    }
}
