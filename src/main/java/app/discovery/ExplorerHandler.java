/*
 * Declares the callbacks an explorer handler receives about a transport: connection and
 * disconnection, devices found, and services added or removed. It also exposes explorer info, a
 * service filter, and a boolean check on whether a device should be handled.
 */
package app.discovery;

import app.discovery2.Device2;
import app.discovery2.Service2;

public interface ExplorerHandler {

    void onExplorerConnected(Transport transport);

    void onDeviceFound(Transport transport, Device2 device);

    void onExplorerDisconnected(Transport transport);

    ExplorerInfo getExplorerInfo();

    void onServiceAdded(Transport transport, Service2 service, Device2 device);

    void onServiceRemoved(Transport transport, Service2 service, Device2 device);

    ExplorerFilter getServiceFilter();

    boolean shouldHandleDevice(Transport transport, Device2 device);
}
