// Stand-in for ConnectSDK's DiscoveryManager (not served by any registry here). It runs the
// discovery providers registered with it and turns the services they report into devices: a
// service reported by a provider becomes a service of the device at its IP address, built from
// the DeviceService class registered for the service's id. It finds only what its providers
// report, so with no TV on the network (or in a test that adds none) it finds no device.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager implements DiscoveryProviderListener {

    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final List<DiscoveryProvider> discoveryProviders = new CopyOnWriteArrayList<>();
    private final Map<String, Class<? extends DeviceService>> serviceClasses = new ConcurrentHashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            // Calling this before init throws IllegalStateException here, whereas ConnectSDK
            // throws an Error with the same message.
            throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        }
        return instance;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public List<DiscoveryProvider> getDiscoveryProviders() {
        return new ArrayList<>(discoveryProviders);
    }

    /**
     * The service class must have a static discoveryFilter() and a constructor taking its
     * ServiceDescription; the provider class a constructor taking a Context. One provider of
     * each class is made, also when discovery starts from two threads at once.
     */
    public synchronized void registerDeviceService(Class<? extends DeviceService> deviceClass, Class<? extends DiscoveryProvider> discoveryClass) {
        try {
            DiscoveryFilter filter = (DiscoveryFilter) deviceClass.getMethod("discoveryFilter").invoke(null);
            DiscoveryProvider provider = null;
            for (DiscoveryProvider existing : discoveryProviders) {
                if (existing.getClass() == discoveryClass) {
                    provider = existing;
                }
            }
            if (provider == null) {
                provider = discoveryClass.getConstructor(Context.class).newInstance(context);
                provider.addListener(this);
                discoveryProviders.add(provider);
            }
            serviceClasses.put(filter.getServiceId(), deviceClass);
            provider.addDeviceFilter(filter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot register " + deviceClass + " with " + discoveryClass, e);
        }
    }

    public void start() {
        for (DiscoveryProvider provider : discoveryProviders) {
            provider.start();
        }
    }

    public void stop() {
        for (DiscoveryProvider provider : discoveryProviders) {
            provider.stop();
        }
    }

    @Override
    public void onServiceAdded(DiscoveryProvider provider, ServiceDescription description) {
        Class<? extends DeviceService> serviceClass = serviceClasses.get(description.getServiceID());
        if (serviceClass == null || description.getIpAddress() == null) {
            return;
        }
        DeviceService service;
        try {
            service = serviceClass.getConstructor(ServiceDescription.class).newInstance(description);
        } catch (ReflectiveOperationException e) {
            return;
        }
        ConnectableDevice device = devices.get(description.getIpAddress());
        boolean added = device == null;
        if (added) {
            device = new ConnectableDevice(description);
            devices.put(description.getIpAddress(), device);
        } else {
            device.setServiceDescription(description);
        }
        device.addService(service);
        for (DiscoveryManagerListener listener : listeners) {
            if (added) {
                listener.onDeviceAdded(this, device);
            } else {
                listener.onDeviceUpdated(this, device);
            }
        }
    }

    @Override
    public void onServiceRemoved(DiscoveryProvider provider, ServiceDescription description) {
        ConnectableDevice device = devices.get(String.valueOf(description.getIpAddress()));
        if (device == null) {
            return;
        }
        DeviceService service = device.getServiceByName(description.getServiceID());
        if (service != null) {
            device.removeService(service);
        }
        boolean gone = device.getServices().isEmpty();
        if (gone) {
            devices.remove(description.getIpAddress());
        }
        for (DiscoveryManagerListener listener : listeners) {
            if (gone) {
                listener.onDeviceRemoved(this, device);
            } else {
                listener.onDeviceUpdated(this, device);
            }
        }
    }

    @Override
    public void onServiceDiscoveryFailed(DiscoveryProvider provider, ServiceCommandError error) {
        for (DiscoveryManagerListener listener : listeners) {
            listener.onDiscoveryFailed(this, error);
        }
    }
}
