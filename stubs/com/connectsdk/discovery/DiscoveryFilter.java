// Stand-in for ConnectSDK's DiscoveryFilter (not served by any registry here): which service id a
// discovery provider reports for which searched service type.
package com.connectsdk.discovery;

public class DiscoveryFilter {

    private final String serviceId;
    private final String serviceFilter;

    public DiscoveryFilter(String serviceId, String serviceFilter) {
        this.serviceId = serviceId;
        this.serviceFilter = serviceFilter;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceFilter() {
        return serviceFilter;
    }

    @Override
    public String toString() {
        return "DiscoveryFilter[" + serviceId + ", " + serviceFilter + "]";
    }
}
