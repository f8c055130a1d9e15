/*
 * Channel that reaches remote devices. It builds plain or secure client transports from a channel
 * config and gives plain or secure server transports. It also converts between routes, connection
 * ids and descriptive strings, and reports whether it is connected. The ordering inherited from
 * Channel2 lets callers keep these channels in sorted sets and pick the first one.
 */
package bridge.transport;

import app.discovery2.Route;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import util.PlaylistRepository;

public interface ExternalChannel extends Channel2 {

	TTransport createTransport(ChannelConfig config) throws TTransportException;

	TTransport createSecureTransport(ChannelConfig config) throws TTransportException;

	void setListener(PlaylistRepository playlistRepo);

	TServerTransport getPlainTransport() throws TTransportException;
	
	TServerTransport getSecureTransport() throws TTransportException;

	boolean isConnected();

	Route getRoute() throws TTransportException;
	Route resolveRoute(String connectionId, TTransport transport);
	
	Route lookupRoute(String connectionId) throws TTransportException;
	
	String describeRoute(Route route);

	String describeTransport(TServerTransport transport, boolean isSecured) throws TTransportException;

    String getConnectionInfo(TTransport currentConnection) throws TTransportException;

}
