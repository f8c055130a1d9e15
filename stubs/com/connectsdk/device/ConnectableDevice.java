// Stand-in for ConnectSDK's ConnectableDevice (not served by any registry here): a device found
// on the network with the services it offers. Connecting connects each service and then tells
// the listeners the device is ready; a device with no service fails to connect.
package com.connectsdk.device;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {

    private final String id;
    private ServiceDescription serviceDescription;
    private final List<DeviceService> services = new CopyOnWriteArrayList<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private DeviceService.PairingType pairingType;

    public ConnectableDevice(ServiceDescription description) {
        this.serviceDescription = description;
        this.id = description != null && description.getUUID() != null ? description.getUUID() : UUID.randomUUID().toString();
    }

    public String getId() {
        return id;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getIpAddress() {
        return serviceDescription == null ? null : serviceDescription.getIpAddress();
    }

    public String getFriendlyName() {
        return serviceDescription == null ? null : serviceDescription.getFriendlyName();
    }

    public String getModelName() {
        return serviceDescription == null ? null : serviceDescription.getModelName();
    }

    public void addService(DeviceService service) {
        DeviceService old = getServiceByName(service.getServiceName());
        if (old != null) {
            services.remove(old);
        }
        services.add(service);
    }

    public void removeService(DeviceService service) {
        services.remove(service);
    }

    public List<DeviceService> getServices() {
        return new ArrayList<>(services);
    }

    public DeviceService getServiceByName(String name) {
        for (DeviceService service : services) {
            if (service.getServiceName().equals(name)) {
                return service;
            }
        }
        return null;
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are told onDeviceReady as soon as connect() has been called on each service,
     * without waiting for any service to report that it connected, unlike ConnectSDK, which
     * reports readiness only once its services are connected.
     */
    public void connect() {
        if (services.isEmpty()) {
            ServiceCommandError error = new ServiceCommandError(0, "No service to connect to");
            for (ConnectableDeviceListener listener : listeners) {
                listener.onConnectionFailed(this, error);
            }
            return;
        }
        for (DeviceService service : services) {
            service.connect();
        }
        for (ConnectableDeviceListener listener : listeners) {
            listener.onDeviceReady(this);
        }
    }

    public void disconnect() {
        for (DeviceService service : services) {
            service.disconnect();
        }
        for (ConnectableDeviceListener listener : listeners) {
            listener.onDeviceDisconnected(this);
        }
    }

    @Override
    public String toString() {
        return "ConnectableDevice[" + getFriendlyName() + ", " + getIpAddress() + ", " + services + "]";
    }
}
