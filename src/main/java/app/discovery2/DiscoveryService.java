/*
 * Declares the discovery operations that DiscoveryClient carries out as remote request and reply
 * calls. Every method throws TException, so callers must handle transport and protocol failures,
 * as well as server errors that arrive as TApplicationException, a TException subclass.
 */
package app.discovery2;

import java.util.List;

import org.apache.thrift.TException;

public interface DiscoveryService {

	List<Device2> getKnownDevices(DeviceFilter filter) throws TException;

	/**
	 * These parameter names differ from those in DiscoveryClient, explorer and src against id and
	 * stype. Only order and type carry over to the implementation.
	 */
	DeviceCallback registerCallback(String explorer, String addr, int flags, short src, int port) throws TException;

	void deregisterDataExporter(Service2 service) throws TException;

	List<String> getAvailableExplorers() throws TException;

	void verifyConnectivity(List<Device2> device) throws TException;

	List<Service2> getServicesByDevice(Device2 device) throws TException;

	void searchAll(Service2 service, List<String> routes, boolean used) throws TException;

	void deregisterCallback(DeviceCallback registrarListener) throws TException;

	ConnectionInfo getConnectionInfo2(String deviceId) throws TException;

	String getAppId(String proxyId) throws TException;

	void cymerenConsumerInit(String id) throws TException;

	List<DeviceServices> getDevicesAndAllExplorerRoutes() throws TException;

	void search(Service2 service, List<String> routes) throws TException;

	void removeRegistrarListener(DeviceCallback registrarListener) throws TException;

	void cancelSearch(List<String> routes) throws TException;

	Device2 getDevice(String serial) throws TException;

	void addRegistrarListener(DeviceCallback registrarListener) throws TException;

	void setDiscoverable(boolean enable, int time, List<String> routes) throws TException;

	void clearDiscoveredCache() throws TException;

	Service2 registerService(Service2 service, List<String> routes) throws TException;

	/**
	 * The parameter is named id, but it takes a whole Service2, not an identifier string.
	 */
	void deregisterService(Service2 id) throws TException;

	List<Service2> getFilteredServices(DeviceFilter filter) throws TException;

	List<Service2> getLocalRegisteredServices() throws TException;

	ConnectionInfo getConnectionInfo(String serial) throws TException;

	List<DeviceServices> getAllServices() throws TException;

	void registerDataExporter(Service2 service, List<String> routes) throws TException;

}
