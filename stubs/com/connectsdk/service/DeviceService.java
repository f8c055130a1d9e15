// Stand-in for ConnectSDK's DeviceService (not served by any registry here): one service that a
// discovered device offers, with its connected state and a way to send it commands.
package com.connectsdk.service;

import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.config.ServiceDescription;

public abstract class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    protected ServiceDescription serviceDescription;
    private volatile boolean connected;

    protected DeviceService(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public abstract String getServiceName();

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public abstract void sendCommand(ServiceCommand<?> command);

    @Override
    public String toString() {
        return getServiceName() + "[" + serviceDescription + "]";
    }
}
