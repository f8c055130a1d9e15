/*
 * Channel that hosts local services. Given a service name and a timeout, it creates plain or
 * secure server transports, plus plain or secure client transports for reaching a named service.
 */
package bridge.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface ServerChannel extends Channel2 {

	TServerTransport createServerTransport(String name, int timeout) throws TTransportException;

	TTransport createClientTransport(String name, int timeout) throws TTransportException;

	TTransport createSecureClientTransport(String name, int timeout) throws TTransportException;

	TServerTransport createSecureServerTransport(String name, int timeout) throws TTransportException;

}
