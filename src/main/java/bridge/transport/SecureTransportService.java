/*
 * Service contract for session security. It resolves ids from packets, opens sessions for services
 * and binds channels. It negotiates and authenticates over a transport and wraps plain server or
 * client transports into session transports. The authenticate method declares a TException from a
 * separate package, not the Thrift one used by the other methods.
 */
package bridge.transport;

import app.discovery2.Device2;
import app.discovery2.Service2;

import com.amazon.whisperplay.thrift.TException;

import java.util.Map;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import core.ServiceBase;

public interface SecureTransportService extends ServiceBase {

    String resolveId(Object packet);

    Object openSession(Service2 service) throws TTransportException;

    void bindChannel(String channelId) throws TTransportException;

    /**
     * TransportManager passes false, false for channel server transports and true, true for the
     * server transports that host services.
     */
    SessionServerTransport wrapTransport(TServerTransport connector, CardBinding cardBinding, String churchId,
            boolean server, boolean asServer);

    Object negotiate(Device2 localDevice, Service2 service, TTransport transport) throws TTransportException;

    Availability.Result authenticate(TTransport transport, Object securedRequest, String churchId, Map<String, String> headers) throws TException;

    SessionTransport createSecureTransport(TTransport client, String churchId, Service2 service,
            Device2 remoteDevice, Device2 localDevice, String channelId, String name, String remoteId,
            int group, String secretKey, String transactionId, String certificate) throws TTransportException;

    Object buildHeaders(Map<String, String> headers);
}
