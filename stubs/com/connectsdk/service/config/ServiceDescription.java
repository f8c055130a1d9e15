// Stand-in for ConnectSDK's ServiceDescription (not served by any registry here): what discovery
// learnt about one service on one device.
package com.connectsdk.service.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDescription implements Cloneable {

    private String UUID;
    private String serviceFilter;
    private String ipAddress;
    private int port;
    private String friendlyName;
    private String modelName;
    private String modelNumber;
    private String modelDescription;
    private String manufacturer;
    private String applicationURL;
    private List<String> serviceList;
    private Map<String, List<String>> responseHeaders;
    private String locationXML;
    private String serviceURI;
    private long lastDetection;
    private String serviceID;

    public String getUUID() { return UUID; }
    public void setUUID(String uuid) { this.UUID = uuid; }
    public String getServiceFilter() { return serviceFilter; }
    public void setServiceFilter(String serviceFilter) { this.serviceFilter = serviceFilter; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getModelNumber() { return modelNumber; }
    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
    public String getModelDescription() { return modelDescription; }
    public void setModelDescription(String modelDescription) { this.modelDescription = modelDescription; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getApplicationURL() { return applicationURL; }
    public void setApplicationURL(String applicationURL) { this.applicationURL = applicationURL; }
    public List<String> getServiceList() { return serviceList; }
    public void setServiceList(List<String> serviceList) { this.serviceList = serviceList; }
    public Map<String, List<String>> getResponseHeaders() { return responseHeaders; }
    public void setResponseHeaders(Map<String, List<String>> responseHeaders) { this.responseHeaders = responseHeaders; }
    public String getLocationXML() { return locationXML; }
    public void setLocationXML(String locationXML) { this.locationXML = locationXML; }
    public String getServiceURI() { return serviceURI; }
    public void setServiceURI(String serviceURI) { this.serviceURI = serviceURI; }
    public long getLastDetection() { return lastDetection; }
    public void setLastDetection(long lastDetection) { this.lastDetection = lastDetection; }
    public String getServiceID() { return serviceID; }
    public void setServiceID(String serviceID) { this.serviceID = serviceID; }

    @Override
    public ServiceDescription clone() {
        try {
            ServiceDescription copy = (ServiceDescription) super.clone();
            copy.serviceList = serviceList == null ? null : new ArrayList<>(serviceList);
            copy.responseHeaders = responseHeaders == null ? null : new HashMap<>(responseHeaders);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ServiceDescription[" + serviceID + ", " + friendlyName + ", " + ipAddress + ":" + port + ", " + UUID + "]";
    }
}
