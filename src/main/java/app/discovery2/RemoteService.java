/*
 * Declares the eleven remote calls of the discovery service. They are shared by the client stub,
 * which sends each one over Thrift, and by the processor, which decodes requests and forwards them
 * to an implementation of this interface. Every method may throw TException, the Thrift base type
 * that covers both transport failures and TApplicationException errors reported by the peer.
 */
package app.discovery2;

import java.util.List;

public interface RemoteService {

    public void remoteServicesLost(DeviceInfo deviceInfo, List<ConnectionCallback> services, String explorerId) throws org.apache.thrift.TException;

    public void remoteServicesFound(DeviceInfo deviceInfo, List<ConnectionCallback> services, String explorerId) throws org.apache.thrift.TException;

    public void deregisterUserListener(PlaylistRepository listener) throws org.apache.thrift.TException;

    public PlaylistRepository getDataExporterFor(String dataProvider) throws org.apache.thrift.TException;

    public DeviceInfo getFullDeviceInfo() throws org.apache.thrift.TException;

    public ConnectionCallback getLocalService(String name) throws org.apache.thrift.TException;

    public DeviceServices getDeviceServicesBySid(String sid) throws org.apache.thrift.TException;

    public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws org.apache.thrift.TException;

    public DeviceServices getDeviceServices() throws org.apache.thrift.TException;

    public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws org.apache.thrift.TException;

    public void registerUserListener(PlaylistRepository listener, boolean returnUserinfo) throws org.apache.thrift.TException;

}
